/*
 * Exercises the per-chat settings opened from a chat's title button: pin, mute and clear history.
 * Their effects are observed on the main screen's conversation list and unread badge. Two friends
 * each send one text, so the list starts with two rows, newest first, and two unread. The chat
 * with a is opened, its settings screen is built from the captured intent, and each option is
 * toggled in turn. After each toggle the test waits on the row order, the badge count and, last,
 * an empty reloaded chat.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.ChatPersonalSettingActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J024ChatSettingTest {

    /**
     * Lists the sender names of the laid-out conversation rows in display order. Each row is cast
     * and read through tv_news_from_who, so a row without that view throws.
     */
    static List<String> rows(ListView news) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < news.getChildCount(); i++)
            r.add(((TextView) news.getChildAt(i).findViewById(R.id.tv_news_from_who)).getText().toString());
        return r;
    }

    /** From the chat's "+": pin moves the conversation to the top, mute drops its count, clear history removes it. */
    @Test
    public void j024PinMuteClearHistory() throws Exception {
        State.User me = TestSupport.user("13900240001", "我"), a = TestSupport.user("13900240002", "甲"),
                c = TestSupport.user("13900240003", "丙");
        TestSupport.server().state.befriend(me.id, a.id);
        TestSupport.server().state.befriend(me.id, c.id);
        ChatPeer peerA = new ChatPeer(a), peerC = new ChatPeer(c);
        MainActivity main = ChatPeer.appLogin(me);
        ListView news = main.findViewById(R.id.lv_news_lists);
        TextView count = main.findViewById(R.id.tv_main_news_count);
        peerA.say(me.id, "甲的话");
        // a's conversation must be on screen before c speaks, so the order later depends only on
        // arrival.
        TestSupport.idleUntil(() -> rows(news).equals(List.of("甲")));
        // The short sleep keeps the two arrival times apart, so c's conversation sorts strictly
        // above a's.
        Thread.sleep(5);
        peerC.say(me.id, "丙的话");
        // Newest first, so c is above a. The main badge totals two unread.
        TestSupport.idleUntil(() -> rows(news).equals(List.of("丙", "甲")) && "2".contentEquals(count.getText()));

        GroupChatActivity chat = J015ChatTextTest.openChat(a);
        // Waits for a's single text to load into the chat before the title button is used.
        TestSupport.idleUntil(() -> J015ChatTextTest.messages(chat).getCount() == 1);
        chat.findViewById(R.id.iv_title_add).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatPersonalSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Built from the captured intent, so the settings screen gets the chat's extras. The name
        // check confirms that it belongs to a.
        Activity screen = Robolectric.buildActivity(ChatPersonalSettingActivity.class, settings).setup().get();
        assertEquals("甲", ((TextView) screen.findViewById(R.id.tv_cpsa_name)).getText().toString());

        screen.findViewById(R.id.cb_cpsa_chat_top).performClick();
        // Pinning puts a's conversation above c's, even though c's text is newer.
        TestSupport.idleUntil(() -> rows(news).equals(List.of("甲", "丙")));
        screen.findViewById(R.id.cb_cpsa_no_disturb).performClick();
        // After muting, the main badge goes from 2 to 1.
        TestSupport.idleUntil(() -> "1".contentEquals(count.getText()));
        // the muted row keeps no count badge
        assertEquals(View.INVISIBLE, news.getChildAt(0).findViewById(R.id.bv_news_counts).getVisibility());

        screen.findViewById(R.id.tv_cpsa_delete_chatlog).performClick();
        // The clear action asks for confirmation in a popup, taken as the latest popup right after
        // the click.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        dialog.findViewById(R.id.tv_cpsa_chatlog_clear).performClick();
        // Clearing history removes a's conversation from the list and leaves only c.
        TestSupport.idleUntil(() -> rows(news).equals(List.of("丙")));
        GroupChatActivity again = J015ChatTextTest.openChat(a);
        Thread.sleep(300); // 本地记录在后台线程读出
        // Idling the main looper delivers the background read's result to the adapter before it is
        // counted. The sleep only gives that read time to finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, J015ChatTextTest.messages(again).getCount());
        peerA.close();
        peerC.close();
    }
}
