/*
 * Checks the user card activity, opened two ways: from a QR-scan intent carrying a user id, and by
 * tapping a member in a group's member list. The first test seeds b's profile and a follow from a
 * to b, logs in as a and waits for b's name to load. It then checks phone, region, number and
 * pictures, and sends a friend request. The second test builds groups through J033GroupsTest
 * helpers, follows b from the card and sets b's group nickname through the input dialog, checking
 * the stub server after each step. Both first post one moment for b through moment, so the card's
 * picture strip has exactly one item.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupMemberActivity;
import com.dorroro.xyx.activity.GroupPageAcitivity;
import com.dorroro.xyx.activity.PersonalInformationExhibitionActivity;
import com.dorroro.xyx.stubserver.GroupApi;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J083: the user card (as a scanned QR code, or a group's member list, opens it): profile, time axis, friend, follow, group card. */
@RunWith(RobolectricTestRunner.class)
public class J083UserCardTest {

    @Test
    public void j083CardShowsProfileAndAddsFriend() {
        State.User a = TestSupport.user("13900008301", "艾米"), b = TestSupport.user("13900008302", "鲍勃");
        // The "aera" object's "site" is what the card shows as the region (杭州); "xyxn" is shown as
        // "星易讯号: 8302".
        b.profile.add("aera", json("site", "杭州"));
        b.profile.addProperty("xyxn", "8302");
        // The follows map is changed under the state's lock, the same lock J084's follows helper
        // takes to read it. computeIfAbsent creates a's set on first use, so a already follows b
        // before the card opens.
        synchronized (TestSupport.server().state) {
            TestSupport.server().state.follows.computeIfAbsent(a.id, k -> new java.util.LinkedHashSet<>()).add(b.id);
        }
        moment(b);
        TestSupport.login(a);
        // The action QRCodeScanResultUtil.ACTIVITY_FLAG marks the card as opened from a scan,
        // setClass names the activity, and "user_id" carries b's phone-number userid.
        Intent card = new Intent(QRCodeScanResultUtil.ACTIVITY_FLAG)
                .setClass(RuntimeEnvironment.getApplication(), PersonalInformationExhibitionActivity.class)
                .putExtra("user_id", b.userid);
        Activity activity = Robolectric.buildActivity(PersonalInformationExhibitionActivity.class, card).setup().get();
        TextView name = activity.findViewById(R.id.tv_piea_name);
        // The profile is fetched from the stub server after setup, so the test waits for the name
        // before it reads the other fields.
        idleUntil(() -> "鲍勃".equals(name.getText().toString()));
        assertEquals(b.userid, ((TextView) activity.findViewById(R.id.tv_piea_phone_number)).getText().toString());
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.tv_piea_region)).getText().toString());
        assertEquals("星易讯号: 8302", ((TextView) activity.findViewById(R.id.tv_piea_starmap_number)).getText().toString());
        assertEquals(1, ((AdapterView<?>) activity.findViewById(R.id.v_piea_pictures)).getAdapter().getCount());

        Button add = activity.findViewById(R.id.btn_piea_add_friend);
        // a and b are not made friends in this test, so the button offers to add b.
        assertEquals("添加好友", add.getText().toString());
        add.performClick();
        idleUntil(() -> FriendApi.get().requests.stream().anyMatch(r -> r.from == a.id && r.to == b.id));
    }

    /** b posts a moment with a picture, as b's client does */
    static void moment(State.User b) {
        // Publishes as b through the moments endpoint, with one image at index 0 pointing at the
        // local address. Each card test counts exactly this one picture.
        Friends.call(b, "newsfeed/moments/publishMS", "{\"describe\":\"Lake\",\"range\":{\"mode\":3},"
                + "\"resource\":{\"type\":1,\"images\":[{\"index\":0,\"url\":\"http://127.0.0.1/files/lake.png\"}]}}");
    }

    @Test
    public void j083GroupMemberCardFollowsAndSetsGroupCard() throws Exception {
        // g ("Readers") is created by a with b as a member. The second group, "Hikers", is created
        // by b and is the one group the card's group strip is expected to show.
        State.User a = J033GroupsTest.user("Ann"), b = J033GroupsTest.user("Bob");
        State.Group g = J033GroupsTest.group(a, "Readers", b);
        J033GroupsTest.group(b, "Hikers");
        // Unlike the first test, a and b are friends here.
        TestSupport.server().state.befriend(a.id, b.id);
        moment(b);
        TestSupport.login(a);
        Activity members = J033GroupsTest.open(J033GroupsTest.intent(GroupMemberActivity.class, GroupPageAcitivity.ACTION)
                .putExtra("user_info", J033GroupsTest.head(g)));
        ListView lv = members.findViewById(R.id.lv_gma_member_lists);
        J033GroupsTest.click(lv, "成员");
        J033GroupsTest.click(lv, "Bob");
        // J033GroupsTest.next builds the card activity from the intent that the member list
        // started.
        Activity card = J033GroupsTest.next(members);
        TextView name = card.findViewById(R.id.tv_piea_name);
        TestSupport.idleUntil(() -> "Bob".equals(name.getText().toString()));
        assertEquals(1, ((AdapterView<?>) card.findViewById(R.id.v_piea_pictures)).getAdapter().getCount());
        assertEquals(1, ((AdapterView<?>) card.findViewById(R.id.v_piea_group_pictures)).getAdapter().getCount());

        card.findViewById(R.id.tv_piea_bottom_add_follow).performClick();
        // getOrDefault with an empty set keeps the poll from failing before a has any follows at
        // all.
        TestSupport.idleUntil(() -> TestSupport.server().state.follows.getOrDefault(a.id, java.util.Collections.emptySet()).contains(b.id));

        View setCard = card.findViewById(R.id.ll_piea_setting_card);
        // On a card opened from the group's member list, the set-card row must be visible.
        assertEquals(View.VISIBLE, setCard.getVisibility());
        setCard.performClick();
        // The nickname dialog is a popup window: the test types into its input box and then
        // presses its confirm button.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.tv_content_inputbox_dailog)).setText("Bobby");
        dialog.findViewById(R.id.tv_sure_inputbox_dailog).performClick();
        TestSupport.idleUntil(() -> "Bobby".equals(name.getText().toString()));
        // The new nickname must show on the card and also be stored by the stub GroupApi as b's
        // nickname in g.
        assertTrue("Bobby".equals(GroupApi.get().infoOf(g.id).nicknames.get(b.id)));
    }
}
