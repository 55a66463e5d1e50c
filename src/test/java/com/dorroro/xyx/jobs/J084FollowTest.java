/*
 * Drives the three-tab follow screen against the stub server: recommendations, my follows and my
 * fans. Each list loads asynchronously, so the tests find rows by polling adapters with find. They
 * click buttons on rows built through getView and then wait on the server's follows map. view
 * waits until a fragment of the wanted class has a view and returns its list by a single shared
 * id, so every tab's layout must use lv_follow_recommend. The last test checks that starring a row
 * after an unfollow marks the row that is on screen.
 */
package com.dorroro.xyx.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.FollowActivity;
import com.dorroro.xyx.bean.db.FollowMeFriendInfo;
import com.dorroro.xyx.bean.db.MyFollowFriendInfo;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.fragment.chat.FollowFollowMeFragment;
import com.dorroro.xyx.fragment.chat.FollowMyFollowFragment;
import com.dorroro.xyx.fragment.chat.FollowRecommendFragment;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.Predicate;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J084: follow a recommended user, see and unfollow them in my follows; my fans. */
@RunWith(RobolectricTestRunner.class)
public class J084FollowTest {

    @Test
    public void j084FollowRecommendedThenUnfollow() {
        State.User a = TestSupport.user("13900008401", "阿福"), b = TestSupport.user("13900008402", "贝贝");
        TestSupport.login(a);
        FragmentActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        // The recommendation tab wraps its list in a PullToRefreshListView, and getRefreshableView
        // gives the inner ListView; the other tabs are cast straight to ListView.
        ListView rec = ((PullToRefreshListView) view(follow, FollowRecommendFragment.class)).getRefreshableView();
        // A one-element array lets the lambda record the index it found; -1 means not found, and
        // idleUntil keeps polling until the index is 0 or more.
        int[] at = {-1};
        idleUntil(() -> (at[0] = find(rec.getAdapter(), o -> b.userid.equals(((FollowJsonServerDataMsgList) o).getUserid()))) >= 0);
        // A new row is built at the found index, and its add-follow button is clicked.
        rec.getAdapter().getView(at[0], null, rec).findViewById(R.id.tv_follow_recommend_addfollow).performClick();
        idleUntil(() -> follows(a).contains(b.id));

        ListView mine = (ListView) view(follow, FollowMyFollowFragment.class);
        idleUntil(() -> (at[0] = find(mine.getAdapter(), o -> "贝贝".equals(((MyFollowFriendInfo) o).getFriendName()))) >= 0);
        mine.getAdapter().getView(at[0], null, mine).findViewById(R.id.iv_follow_myfollow_cancelfollow).performClick();
        // The unfollow has to both clear the follow on the server and remove 贝贝's row from my
        // follows.
        idleUntil(() -> !follows(a).contains(b.id)
                && find(mine.getAdapter(), o -> "贝贝".equals(((MyFollowFriendInfo) o).getFriendName())) < 0);
        // back among the recommendations
        idleUntil(() -> find(rec.getAdapter(), o -> b.userid.equals(((FollowJsonServerDataMsgList) o).getUserid())) >= 0);
    }

    @Test
    public void j084FansListShowsTheFollower() {
        State.User c = TestSupport.user("13900008403", "成成"), d = TestSupport.user("13900008404", "丁丁");
        // c follows d through the API before d logs in, so d's fans list has a row to show.
        Friends.call(c, "api/userfollow/follow", "{\"userid\":\"" + d.userid + "\"}");
        TestSupport.login(d);
        FragmentActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        ((ViewPager) follow.findViewById(R.id.pager_follow_activity)).setCurrentItem(2);
        idleUntil(() -> fragment(follow, FollowFollowMeFragment.class) != null);
        ListView fans = (ListView) view(follow, FollowFollowMeFragment.class);
        idleUntil(() -> find(fans.getAdapter(), o -> "成成".equals(((FollowMeFriendInfo) o).getFriendName())) >= 0);
    }

    @Test
    public void j084StarMarksTheRowOnScreenAfterAnUnfollow() {
        State.User e = TestSupport.user("13900008405", "恩恩"), b = TestSupport.user("13900008406", "贝贝"),
                c = TestSupport.user("13900008407", "成成");
        // e follows b and c before logging in, so my follows starts with both rows.
        Friends.call(e, "api/userfollow/follow", "{\"userid\":\"" + b.userid + "\"}");
        Friends.call(e, "api/userfollow/follow", "{\"userid\":\"" + c.userid + "\"}");
        TestSupport.login(e);
        FragmentActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        ListView mine = (ListView) view(follow, FollowMyFollowFragment.class);
        int[] at = {-1};
        idleUntil(() -> (at[0] = find(mine.getAdapter(), o -> "贝贝".equals(((MyFollowFriendInfo) o).getFriendName()))) >= 0
                && find(mine.getAdapter(), o -> "成成".equals(((MyFollowFriendInfo) o).getFriendName())) >= 0);
        mine.getAdapter().getView(at[0], null, mine).findViewById(R.id.iv_follow_myfollow_cancelfollow).performClick();
        idleUntil(() -> find(mine.getAdapter(), o -> "贝贝".equals(((MyFollowFriendInfo) o).getFriendName())) < 0);

        // The index of 成成 is looked up again because removing 贝贝 may have shifted the rows.
        at[0] = find(mine.getAdapter(), o -> "成成".equals(((MyFollowFriendInfo) o).getFriendName()));
        // The long-click listener is called directly with a newly built row view, and position and
        // id are both at[0].
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getAdapter().getView(at[0], null, mine), at[0], at[0]);
        // The tv_news_fragment_istop option in the long-click popup is the one that sets the star.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_news_fragment_istop).performClick();
        // Both checks read adapter position 1, which must be 成成's row with the star set. This ties
        // the star to the row shown after the unfollow, not to a position counted from before it.
        assertTrue(((MyFollowFriendInfo) mine.getAdapter().getItem(1)).isStarFriend());
        assertEquals("成成", ((MyFollowFriendInfo) mine.getAdapter().getItem(1)).getFriendName());
    }

    /**
     * Reads under the state's lock and returns the stored set itself, or an empty set when u
     * follows no one; callers then call contains on the result.
     */
    private static java.util.Set<Integer> follows(State.User u) {
        synchronized (TestSupport.server().state) {
            return TestSupport.server().state.follows.getOrDefault(u.id, Collections.emptySet());
        }
    }

    /**
     * Returns the first fragment of the given type whose view has been created, or null when there
     * is none yet.
     */
    private static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f;
        return null;
    }

    private static android.view.View view(FragmentActivity a, Class<?> type) {
        idleUntil(() -> fragment(a, type) != null);
        // view waits for the fragment first, so the getView() here is not null.
        return fragment(a, type).getView().findViewById(R.id.lv_follow_recommend);
    }

    /**
     * Returns the index of the first item that matches, or -1. A null adapter counts as empty, so
     * a poll that runs before the list has an adapter just gets -1.
     */
    private static int find(ListAdapter adapter, Predicate<Object> p) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (p.test(adapter.getItem(i)))
                return i;
        return -1;
    }
}
