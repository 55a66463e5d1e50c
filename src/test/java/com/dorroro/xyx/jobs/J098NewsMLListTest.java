/*
 * Checks that a micro-live just created by a followed user reaches another user's micro-live list,
 * then opens, pins and deletes it there. B's follow of A is written straight into the server
 * state. A's create request is answered directly by the stub's HTTP handler. After B logs in,
 * NewsMLiveLogic's list is loaded, and NewsMLListActivity shows it. Pin and delete go through the
 * long-press popup and are checked both in the adapter and in NewsMLiveLogic's list.
 */
package com.dorroro.xyx.jobs;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.InchatActivity.NewsMLiveLogic;
import com.dorroro.xyx.activity.NewsMLListActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.stubserver.HttpApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J098: a followed user's new micro-life comes to the message tab's micro-life list; open, pin, delete. */
@RunWith(RobolectricTestRunner.class)
public class J098NewsMLListTest {

    @Test
    public void j098MicroLifeListOpenPinDelete() {
        State.User a = TestSupport.user("13800098001", "Ann"), b = TestSupport.user("13800098002", "Bob");
        State st = TestSupport.server().state;
        // The follows map is keyed by B's id and A is added to B's set. The write holds the
        // state's lock, as live() in the micro-live test does.
        synchronized (st) {
            st.follows.computeIfAbsent(b.id, k -> new LinkedHashSet<>()).add(a.id);
        }
        // A creates it (the app's request, as CreateMicroLiveActivity sends it) while B is away; the list keeps
        // micro-lives that began less than 12 hours ago
        long now = System.currentTimeMillis() / 1000;
        // Times here are in seconds. begain is now and end is 3600 later, so the live began well
        // within the 12-hour window. A code of 0 is what the test requires from the stub's answer.
        assertEquals(0, TestSupport.server().http.answer(HttpApi.PREFIX + "microlive/mlive/createmlive",
                "{\"userid\":\"" + a.userid + "\",\"data\":{\"head\":{\"title\":\"创建微直播\"},\"msg\":{\"pic\":\"http://127.0.0.1/p.png\","
                        + "\"title\":\"周末读书\",\"range\":\"sssss\",\"begain\":" + now + ",\"end\":" + (now + 3600) + "}}}").get("code").getAsInt());

        TestSupport.login(b);
        // The list fills asynchronously after login, so the test waits for exactly one entry
        // before building the screen.
        idleUntil(() -> NewsMLiveLogic.getNewsMLList() != null && NewsMLiveLogic.getNewsMLList().size() == 1);
        NewsMLListActivity list = Robolectric.buildActivity(NewsMLListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsMLListActivity.class)).setup().get();
        ListView lv = list.findViewById(R.id.lv_news_microlive_list);
        // Footer views are subtracted so that only real rows are counted.
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());

        // The click starts GroupChatActivity, and the ChatFlagInfo it carries names the live.
        lv.performItemClick(null, 0, 0);
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("周末读书", ((ChatFlagInfo) room.getSerializableExtra("ChatFlagInfo")).getMicroLiveInfo().getName());

        // The long-click listener is called directly, with the list passed as both parent and
        // view. The popup's top item then pins the first entry.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv, 0, 0);
        popup().findViewById(R.id.tv_news_fragment_istop).performClick();
        assertTrue(NewsMLiveLogic.getNewsMLList().get(0).isTop());

        // On the second long press the same popup item reads the cancel-top string, which shows
        // the popup reflects the pinned state. Delete removes the row from the adapter at once,
        // while the shared list ends up null or empty later.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv, 0, 0);
        assertEquals(list.getString(R.string.cancel_top), ((TextView) popup().findViewById(R.id.tv_news_fragment_istop)).getText().toString());
        popup().findViewById(R.id.tv_news_fragment_delete_chatlog).performClick();
        assertEquals(0, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        idleUntil(() -> NewsMLiveLogic.getNewsMLList() == null || NewsMLiveLogic.getNewsMLList().isEmpty());
    }

    /**
     * Returns the content of the latest popup and reads it again on each call, so a newly shown
     * popup is picked up. If no popup has been shown, this throws.
     */
    static android.view.View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }
}
