/*
 * Covers group chat: a's text to a three-member group, a member's reply, an album picture, a voice
 * note, and the side panel's member list. The group is created on the stub server and b and c are
 * added under the State lock. Then a logs in through the app, and the chat is opened from an
 * intent carrying a GROUP_CHAT ChatFlagInfo. In the first test, GroupPeers for b and c report what
 * each member is shown. The helpers group and open are reused by J028GroupSendTest.
 */
package com.dorroro.xyx.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.stubserver.State;

import com.dorroro.xyx.bean.common.TransmitData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J026: three members of a group exchange texts; each reaches every member and shows its sender. */
@RunWith(RobolectricTestRunner.class)
public class J026GroupChatTest {

    /** A group of a, b and c; a logged in through the app. */
    static State.Group group(State.User a, State.User b, State.User c, String name) throws Exception {
        // a is the creator. b and c are added directly to the member set afterwards, not through
        // an invite flow.
        State.Group g = GroupApi.get().create(a, name, "", "", "", null, 0);
        State st = TestSupport.server().state;
        // Changes the member set while holding the lock on State, the same monitor the other tests
        // take before reading or changing server state.
        synchronized (st) {
            g.members.add(b.id);
            g.members.add(c.id);
        }
        ChatPeer.appLogin(a);
        return g;
    }

    /** The group chat as GroupAllActivity opens it. */
    static GroupChatActivity open(State.Group g) {
        // Only the group's id and name are copied into the GroupInfo handed to the chat.
        GroupInfo info = new GroupInfo();
        info.setGroupId(g.id);
        info.setName(g.name);
        Intent i = new Intent().putExtra("ChatFlagInfo", new ChatFlagInfo(ChatPattern.GROUP_CHAT, info));
        return Robolectric.buildActivity(GroupChatActivity.class, i).setup().get();
    }

    @Test
    public void j026TextsReachEveryMember() throws Exception {
        State.User a = J029MultiPersonChatTest.user("群甲"), b = J029MultiPersonChatTest.user("群乙"),
                c = J029MultiPersonChatTest.user("群丙");
        // The peers for b and c connect before anything is sent, so their shown lists start empty
        // and the later counts are exact.
        GroupPeer pb = new GroupPeer(b), pc = new GroupPeer(c);
        State.Group g = group(a, b, c, "三人群");
        GroupChatActivity chat = open(g);

        J015ChatTextTest.type(chat, "大家好");
        // Both members must be shown the text once. Content is checked on c's copy and the sender
        // on b's.
        TestSupport.idleUntil(() -> pb.shown().size() == 1 && pc.shown().size() == 1);
        assertEquals("大家好", pc.shown().get(0).getString("Say"));
        assertEquals(a.id, pb.shown().get(0).getUserID());
        // Waits for a's own bubble to reach state 1 before b replies, so the next last bubble is
        // b's.
        TestSupport.idleUntil(() -> J015ChatTextTest.last(chat).getState() == 1);

        // b replies in group g. a must see it as the last bubble with b's nickname, and c as the
        // second shown message with b's id.
        pb.say(g.id, 1, 0, "我是乙");
        TestSupport.idleUntil(() -> "我是乙".equals(J015ChatTextTest.last(chat).getContent()));
        assertEquals("群乙", J015ChatTextTest.last(chat).getNickName());
        TestSupport.idleUntil(() -> pc.shown().size() == 2);
        assertEquals("我是乙", pc.shown().get(1).getString("Say"));
        assertEquals(b.id, pc.shown().get(1).getUserID());

        // a picture picked in the album reaches both as an uploaded URL; b's voice note shows in a's chat
        File pic = new File(chat.getFilesDir(), "g.png");
        // An 8x8 solid blue PNG, written to the app's files directory, stands in as the album
        // pick.
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TransmitData picked = new TransmitData();
        picked.setPaths(new ArrayList<>(Collections.singletonList(pic.getAbsolutePath())));
        // The album pick is simulated by broadcasting ACTION_FLAG with a TransmitData that holds
        // the file's path.
        chat.sendBroadcast(new Intent(GroupChatActivity.ACTION_FLAG).putExtra("transmitData", picked));
        // A third shown message for each member is the upload's arrival.
        TestSupport.idleUntil(() -> pb.shown().size() == 3 && pc.shown().size() == 3);
        // b's copy must be Type 3, and its Say must match c's, so both members got the same
        // uploaded reference.
        assertEquals(3, pb.shown().get(2).getInt32("Type", -1));
        assertEquals(pb.shown().get(2).getString("Say"), pc.shown().get(2).getString("Say"));
        // Stores a small amr payload on the stub upload service. The returned reference goes into
        // the voice message's RS field.
        String voice = TestSupport.server().upload.store("amr", new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2});
        pb.say(g.id, 2, 0, new JSONObject().put("T", 2).put("RS", voice).put("TL", 1).toString());
        // Waits until the last bubble is a received type-2 message, which is b's voice note, and
        // not a's own picture.
        TestSupport.idleUntil(() -> J015ChatTextTest.last(chat).getType() == 2 && !J015ChatTextTest.last(chat).getIsSend());
        assertEquals("群乙", J015ChatTextTest.last(chat).getNickName());
        pb.close();
        pc.close();
    }

    /** J027: a swipe to the left opens the side panel with the members; a member who is no friend opens his page. */
    @Test
    public void j027SidePanelMembers() throws Exception {
        State.User a = J029MultiPersonChatTest.user("边甲"), b = J029MultiPersonChatTest.user("边乙"),
                c = J029MultiPersonChatTest.user("边丙");
        State.Group g = group(a, b, c, "边栏群");
        GroupChatActivity chat = open(g);
        View list = chat.findViewById(R.id.messageListview);
        long t = SystemClock.uptimeMillis();
        // Down at x 400, move to 250, up at 100 within 40 ms, with y drifting by only 4 px: a 300
        // px leftward swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 202, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 204, 0));
        View panel = chat.findViewById(R.id.fl_gca_sideslip_list);
        // The panel must be visible as soon as the touch events have been dispatched, with no
        // idling.
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView members = panel.findViewById(R.id.lv_gca_sideslip_list);
        // The members load later. Three rows are expected, for a, b and c.
        TestSupport.idleUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        int row = 0; // the panel shows heads only
        // Walks rows until c's id is found. There is no bound, so the loop ends only on a match or
        // when getItem fails.
        while (((GroupMemberInfo) members.getAdapter().getItem(row)).getId() != c.id)
            row++;
        // Clicks a view freshly built by the adapter for that row, so the click does not depend on
        // the row being laid out.
        members.performItemClick(members.getAdapter().getView(row, null, members), row, row);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), page.getComponent().getClassName());
        // No befriend call links a and c, so the click opens c's home page, passing c's userid as
        // user_id.
        assertEquals(c.userid, page.getStringExtra("user_id"));
    }
}
