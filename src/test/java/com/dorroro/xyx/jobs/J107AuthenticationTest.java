/*
 * Reaches the authentication screen from the Me tab through MeTabEntries and checks its title. It
 * then opens the identity and skill screens from it, where the identity submit is checked only by
 * its toast.
 */
package com.dorroro.xyx.jobs;

import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.AuthenticationAcitivity;
import com.dorroro.xyx.activity.IdentityActivity;
import com.dorroro.xyx.activity.SkillAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorroro.xyx.jobs.MeTabEntries.meTab;
import static com.dorroro.xyx.jobs.MeTabEntries.open;
import static org.junit.Assert.assertEquals;

/** J107: identity and skill authentication from the Me tab's "认证" entry (toasts only, no back end). */
@RunWith(RobolectricTestRunner.class)
public class J107AuthenticationTest {

    @Test
    public void j107AuthenticationScreens() {
        // Each open starts from the screen passed in, so identity and skill are both reached from
        // auth.
        AuthenticationAcitivity auth = open(meTab(), R.id.tv_authentication_me, AuthenticationAcitivity.class);
        assertEquals(auth.getString(R.string.authentication),
                ((TextView) auth.findViewById(R.id.tv_title_name)).getText().toString());
        IdentityActivity identity = open(auth, R.id.tv_authentication_activity_identity, IdentityActivity.class);
        identity.findViewById(R.id.btn_identity_activity_submitauthentication).performClick();
        assertEquals("提交认证", ShadowToast.getTextOfLatestToast());
        SkillAcitivity skill = open(auth, R.id.tv_authentication_activity_skill, SkillAcitivity.class);
        // The skill screen's title is compared with literal text, not a string resource.
        assertEquals("技能达人认证", ((TextView) skill.findViewById(R.id.tv_title_name)).getText().toString());
    }
}
