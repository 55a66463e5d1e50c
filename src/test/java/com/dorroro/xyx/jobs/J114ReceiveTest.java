/*
 * Checks offline delivery: a peer client for A sends two texts to B while B is logged out, then
 * B's app logs in. B's conversation list must show a single row from A holding the latest text,
 * with an unread count of 2.
 */
package com.dorroro.xyx.jobs;

import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class J114ReceiveTest {

    /** A's texts sent while B is offline reach B after B logs in: B's conversation list shows the unread count and the last text. */
    @Test
    public void j114OfflineMessagesReachConversationList() throws Exception {
        State.User a = TestSupport.user("13911140001", "甲"), b = TestSupport.user("13911140002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(a);
        peer.say(b.id, "第一句");
        peer.say(b.id, "第二句");
        MainActivity main = ChatPeer.appLogin(b);
        ListView news = main.findViewById(R.id.lv_news_lists);
        // Both texts fold into one conversation row that shows the latest text, so the wait is for
        // exactly one row whose content is the second text.
        TestSupport.idleUntil(() -> news.getChildCount() == 1
                && "第二句".contentEquals(((TextView) news.getChildAt(0).findViewById(R.id.tv_news_content)).getText()));
        assertEquals("甲", ((TextView) news.getChildAt(0).findViewById(R.id.tv_news_from_who)).getText().toString());
        // "2" counts the two texts sent while B was offline.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_main_news_count)).getText().toString());
        peer.close();
    }
}
