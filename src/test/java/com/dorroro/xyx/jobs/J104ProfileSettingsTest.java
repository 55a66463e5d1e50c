/*
 * Covers the profile, avatar, settings, authentication and chat log screens under Robolectric,
 * each test starting from StartSteps.freshInstall. Edits go through the screens' popups and
 * pickers. The results are checked on the stub server's State.User and, for the profile, on a
 * newly built screen that loads them again.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.AuthenticationAcitivity;
import com.dorroro.xyx.activity.IdentityActivity;
import com.dorroro.xyx.activity.LogDetialActivity;
import com.dorroro.xyx.activity.PersonalInformationActivity;
import com.dorroro.xyx.activity.SetupActivity;
import com.dorroro.xyx.activity.SkillAcitivity;
import com.dorroro.xyx.activity.my.ChangeHeadActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.stubserver.HttpApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.dorroro.xyx.jobs.StartSteps.text;
import static com.dorroro.xyx.jobs.StartSteps.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J104-J108: personal information, avatar, settings, authentication, chat log. */
@RunWith(RobolectricTestRunner.class)
public class J104ProfileSettingsTest {

    /**
     * Counter behind loggedIn's phone numbers. Pre-increment makes the first suffix 001, and %03d
     * pads up to 999, after which the number grows a digit.
     */
    private static int seq;

    @Before
    public void freshInstall() {
        StartSteps.freshInstall();
    }

    /**
     * Creates a user with the next number and logs it in, so tests in this class never share an
     * account.
     */
    private static State.User loggedIn(String nickname) {
        State.User u = TestSupport.user("13900042" + String.format("%03d", ++seq), nickname);
        TestSupport.login(u);
        return u;
    }

    /**
     * The region name sits under the profile's aera object as site.
     */
    private static String site(State.User u) {
        return HttpApi.str(u.profile.getAsJsonObject("aera"), "site");
    }

    @Test
    public void j104EditNameSignatureAndRegionAndSeeThemAgain() {
        State.User u = loggedIn("Hal");
        // Set on the stub profile before the screen opens, so the loaded xyxn label must show it.
        u.profile.addProperty("xyxn", "X104");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // Waiting for the loaded name makes sure the screen holds the server's profile before any
        // edit.
        TestSupport.idleUntil(() -> "Hal".equals(text(info, R.id.tv_personal_ia_name)));
        assertEquals("X104", text(info, R.id.tv_personal_ia_xyxn));
        info.findViewById(R.id.ll_personal_ia_name).performClick();
        StartSteps.typeInPopup("Hal Two");
        info.findViewById(R.id.ll_personal_ia_signature).performClick();
        StartSteps.typeInPopup("hello there");
        info.findViewById(R.id.ll_personal_information_regin).performClick();
        StartSteps.pickRegion(info, "成都");
        TestSupport.idleUntil(() -> "成都".equals(text(info, R.id.tv_personal_ia_area)));
        // The edits are checked on the stub user itself, so each one must have been sent, not only
        // shown.
        assertEquals("Hal Two", u.nickname());
        assertEquals("hello there", HttpApi.str(u.profile, "signature"));
        assertEquals("成都", site(u));

        // A second screen must load the saved values again, which shows they were stored and not
        // only kept in the first screen.
        Activity again = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        TestSupport.idleUntil(() -> "成都".equals(text(again, R.id.tv_personal_ia_area)));
        assertEquals("Hal Two", text(again, R.id.tv_personal_ia_name));
        assertEquals("hello there", text(again, R.id.tv_personal_ia_signature));
    }

    @Test
    public void j105NewAvatarGoesThroughTheUploadAndComesBackByItsUrl() throws Exception {
        State.User u = loggedIn("Ida");
        ChangeHeadActivity head = Robolectric.buildActivity(ChangeHeadActivity.class).setup().get();
        head.findViewById(R.id.iv_change_head_activity).performClick();
        // The picture chooser is answered with StartSteps.picked(). The screen's private headUrl
        // field becomes non-null once the pick is handled, and it is polled here by reflection.
        shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                StartSteps.picked());
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(head, "headUrl") != null);
        head.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idleUntil(head::isFinishing);

        // The saved avatar must be both the user's small avatar URL and ZYXApplication.head_url,
        // and fetching it must give back the exact PNG bytes that were picked.
        String url = u.avatarSmall();
        assertEquals(url, ZYXApplication.head_url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(StartSteps.PNG, in.readAllBytes());
        }
    }

    @Test
    public void j106SettingsEditTheNicknameAndShowTheVersion() {
        State.User u = loggedIn("Ivy");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        TestSupport.idleUntil(() -> "Ivy".equals(text(setup, R.id.tv_xyx_num)));
        setup.findViewById(R.id.tv_xyx_num).performClick();
        StartSteps.typeInPopup("Ivy Two");
        TestSupport.idleUntil(() -> "Ivy Two".equals(text(setup, R.id.tv_xyx_num)));
        assertEquals("Ivy Two", u.nickname());

        setup.findViewById(R.id.ll_xyx_version_update).performClick();
        // The version check answers with a toast, which is awaited by its text.
        TestSupport.idleUntil(() -> "当前版本 1.0，已是最新版本".equals(toast()));

        // A second screen open below settings shows that exit finishes other activities too, not
        // only the settings screen.
        Activity below = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        setup.findViewById(R.id.ll_exit_system).performClick();
        assertTrue(setup.isFinishing() && below.isFinishing());
    }

    @Test
    public void j107AuthenticationEntries() {
        Activity auth = Robolectric.buildActivity(AuthenticationAcitivity.class).setup().get();
        auth.findViewById(R.id.tv_authentication_activity_identity).performClick();
        assertEquals(IdentityActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        auth.findViewById(R.id.tv_authentication_activity_skill).performClick();
        assertEquals(SkillAcitivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // The enterprise entry is checked only by the toast it shows.
        auth.findViewById(R.id.tv_authentication_activity_enterprise).performClick();
        assertEquals("界面未确定  at AuthenticationAcitivity", toast());
        Activity identity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        identity.findViewById(R.id.btn_identity_activity_submitauthentication).performClick();
        assertEquals("提交认证", toast());
    }

    @Test
    public void j108ChatLogIsShownAndCleared() {
        // Built without setup() because it serves only as the Context for the file helpers.
        Activity app = Robolectric.buildActivity(AuthenticationAcitivity.class).get();
        // The log file is created and appended through CommonUtils. The title's right button must
        // then empty both the view and the file.
        File log = CommonUtils.writeFileToSdcard(app, "log_chat", "log_chat.txt");
        CommonUtils.writeDataToFile(log, "    login  :  ok", true);
        Activity logs = Robolectric.buildActivity(LogDetialActivity.class).setup().get();
        assertTrue(text(logs, R.id.tv_log_detail).contains("login  :  ok"));
        logs.findViewById(R.id.tv_title_right).performClick();
        assertEquals("", text(logs, R.id.tv_log_detail));
        assertEquals(0, log.length());
    }
}
