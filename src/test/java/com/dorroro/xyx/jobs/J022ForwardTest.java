/*
 * Checks forwarding from a chat's long-press menu. a sends a text to b, picks 转发 on that bubble,
 * and chooses friend c in the forward screen. A ChatPeer for c must then receive the same text
 * with a as its sender. Chat helpers come from J015ChatTextTest and the menu helper from
 * J021MessageMenuTest.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.ForwardAcitity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J022ForwardTest {

    /** Long-press "转发" on a text to B, pick the third friend C: C receives the text. */
    @Test
    public void j022ForwardReachesThirdFriend() throws Exception {
        State.User a = TestSupport.user("13900220001", "甲"), b = TestSupport.user("13900220002", "乙"),
                c = TestSupport.user("13900220003", "丙");
        TestSupport.server().state.befriend(a.id, b.id);
        TestSupport.server().state.befriend(a.id, c.id);
        ChatPeer peerB = new ChatPeer(b), peerC = new ChatPeer(c);
        MainActivity main = ChatPeer.appLogin(a);
        main.findViewById(R.id.tv_main_contacts).performClick(); // 联系人页取回好友列表
        GroupChatActivity chat = J015ChatTextTest.openChat(b);
        J015ChatTextTest.type(chat, "转给丙");
        // Waiting for b's copy makes sure the bubble exists and was sent before the menu is opened
        // on it.
        TestSupport.idleUntil(() -> peerB.received.size() == 1);
        J021MessageMenuTest.menu(chat, "转给丙", "转发");

        // Under Robolectric the forward screen is not started for real. The started intent is
        // captured, checked, and used to build the activity, so the screen gets the same extras.
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardAcitity.class.getName(), forward.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ForwardAcitity.class, forward).setup().get();
        ListView friends = screen.findViewById(R.id.lv_forward_gama_members);
        // Like the menu helper, this searches only laid-out children and retries until c's row
        // shows up once the friend list loads. The row's click result decides success.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < friends.getChildCount(); i++) {
                View row = friends.getChildAt(i);
                TextView name = row.findViewById(R.id.tv_item_gama_lists);
                if (name != null && "丙".contentEquals(name.getText()))
                    return row.performClick();
            }
            return false;
        });
        // The title's right-hand button sends the text to the picked friend.
        screen.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idleUntil(() -> peerC.received.size() == 1);
        assertEquals("转给丙", peerC.received.get(0).getString("Say"));
        // c must see a, not b, as the sender of the forwarded copy.
        assertEquals(a.id, peerC.received.get(0).getUserID());
        peerB.close();
        peerC.close();
    }
}
