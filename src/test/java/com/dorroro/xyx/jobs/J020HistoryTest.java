/*
 * Checks that a chat shows only the newest 10 messages and that pulling the list down loads the
 * rest. The friend sends m1 to m12 before the chat is opened, and the main screen's badge must
 * read "12". The chat then holds m3 to m12. After scrolling to the top, the test sends a downward
 * drag of touch events to the ReFlashListView and expects all 12 messages, with m1 first.
 */
package com.dorroro.xyx.jobs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.view.ReFlashListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class J020HistoryTest {

    /** A chat opens with its last 10 messages; pulling the list down loads the older ones. */
    @Test
    public void j020PullLoadsOlderMessages() throws Exception {
        State.User me = TestSupport.user("13900200001", "我"), a = TestSupport.user("13900200002", "甲");
        TestSupport.server().state.befriend(me.id, a.id);
        ChatPeer peer = new ChatPeer(a);
        MainActivity main = ChatPeer.appLogin(me);
        // Twelve messages are sent; the newest ten (12 - 10 + 1 = 3 onward) are expected when the
        // chat opens.
        for (int i = 1; i <= 12; i++)
            peer.say(me.id, "m" + i);
        TextView count = main.findViewById(R.id.tv_main_news_count);
        TestSupport.idleUntil(() -> "12".contentEquals(count.getText()));

        GroupChatActivity chat = J015ChatTextTest.openChat(a);
        TestSupport.idleUntil(() -> J015ChatTextTest.messages(chat).getCount() == 10);
        assertEquals("[m3, m4, m5, m6, m7, m8, m9, m10, m11, m12]", J021MessageMenuTest.texts(chat).toString());

        ReFlashListView list = chat.findViewById(R.id.messageListview);
        // The pull only starts from the top of the list, so the test scrolls to position 0 and
        // waits until it is shown.
        list.setSelection(0);
        TestSupport.idleUntil(() -> list.getFirstVisiblePosition() == 0);
        long t = SystemClock.uptimeMillis();
        // DOWN at y 10, then MOVE events at y 30, 50 and so on up to 390, then UP at y 400, with
        // each event time offset by its y value.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 400; y += 20)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
        TestSupport.idleUntil(() -> J015ChatTextTest.messages(chat).getCount() == 12);
        assertEquals("m1", J021MessageMenuTest.texts(chat).get(0));
        peer.close();
    }
}
