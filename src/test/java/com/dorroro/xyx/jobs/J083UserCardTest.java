package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.PersonalInformationExhibitionActivity;
import com.dorroro.xyx.stubserver.FriendApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static org.junit.Assert.assertEquals;

/** J083: the user card (as a scanned QR code opens it) shows B's profile and applies to be friends. */
@RunWith(RobolectricTestRunner.class)
public class J083UserCardTest {

    @Test
    public void j083CardShowsProfileAndAddsFriend() {
        State.User a = TestSupport.user("13900008301", "艾米"), b = TestSupport.user("13900008302", "鲍勃");
        b.profile.add("aera", json("site", "杭州"));
        b.profile.addProperty("xyxn", "8302");
        TestSupport.login(a);
        Intent card = new Intent(QRCodeScanResultUtil.ACTIVITY_FLAG)
                .setClass(RuntimeEnvironment.getApplication(), PersonalInformationExhibitionActivity.class)
                .putExtra("user_id", b.userid);
        Activity activity = Robolectric.buildActivity(PersonalInformationExhibitionActivity.class, card).setup().get();
        TextView name = activity.findViewById(R.id.tv_piea_name);
        idleUntil(() -> "鲍勃".equals(name.getText().toString()));
        assertEquals(b.userid, ((TextView) activity.findViewById(R.id.tv_piea_phone_number)).getText().toString());
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.tv_piea_region)).getText().toString());
        assertEquals("星易讯号: 8302", ((TextView) activity.findViewById(R.id.tv_piea_starmap_number)).getText().toString());

        Button add = activity.findViewById(R.id.btn_piea_add_friend);
        assertEquals("添加好友", add.getText().toString());
        add.performClick();
        idleUntil(() -> FriendApi.get().requests.stream().anyMatch(r -> r.from == a.id && r.to == b.id));
    }
}
