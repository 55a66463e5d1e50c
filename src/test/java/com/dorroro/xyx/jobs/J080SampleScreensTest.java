/*
 * Opens several screens that fill their lists with the app's own built-in rows and checks their
 * row counts and one action each. Each test builds its activity with Robolectric, counts adapter
 * items, then clicks a control and checks a toast, a result code or that the screen is finishing.
 * Only the find-it test creates and logs in a user, because its grid starts from the logged-in
 * user. The tests share no state.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.FindItActivity;
import com.dorroro.xyx.activity.NearByActivity;
import com.dorroro.xyx.activity.ProbablyPersonActivity;
import com.dorroro.xyx.activity.RefereeAddFriendsActivity;
import com.dorroro.xyx.activity.SearchActivity;
import com.dorroro.xyx.activity.service.FollowDynamicActivity;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.fragment.chat.FollowNewsFragment;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The screens of this part that show the code's own sample rows (J080, J081, J087, J088) and find-it (J082). */
@RunWith(RobolectricTestRunner.class)
public class J080SampleScreensTest {

    @Test
    public void j080MayKnowAndGroupRecommendations() {
        Activity may = Robolectric.buildActivity(ProbablyPersonActivity.class).setup().get();
        // The may-know list is expected to hold 8 built-in rows.
        assertEquals(8, ((ListView) may.findViewById(R.id.lv_probably_person_activity)).getAdapter().getCount());
        // This is the same RefereeAddFriendsActivity that J079 opens for phone contacts; setting
        // "flag_name" to the group_recommend string switches it to group recommendations, also
        // with 8 rows.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RefereeAddFriendsActivity.class)
                .putExtra("flag_name", RuntimeEnvironment.getApplication().getString(R.string.group_recommend));
        Activity groups = Robolectric.buildActivity(RefereeAddFriendsActivity.class, start).setup().get();
        assertEquals(8, ((ListView) groups.findViewById(R.id.lv_grup_andstarmap_addfriends_activity)).getAdapter().getCount());
    }

    @Test
    public void j081NearbyFilter() {
        Activity nearby = Robolectric.buildActivity(NearByActivity.class).setup().get();
        assertEquals(40, ((ListView) nearby.findViewById(R.id.lv_nearby_lists)).getAdapter().getCount());
        // Clicking the "all" filter opens a popup. The test takes the latest popup window from the
        // application shadow and looks through its content view's children.
        nearby.findViewById(R.id.ll_nearby_activity_all).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks every TextView child whose text is "只看男生" and skips the rest. If nothing matches,
        // nothing is clicked and the toast assertion below fails.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof TextView && "只看男生".equals(((TextView) menu.getChildAt(i)).getText().toString()))
                menu.getChildAt(i).performClick();
        // The chosen filter is reported by a toast showing the option's own text.
        assertEquals("只看男生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j082FindItStartsWithMe() {
        State.User me = TestSupport.user("13900008201", "米米");
        TestSupport.login(me);
        Activity find = Robolectric.buildActivity(FindItActivity.class).setup().get();
        AdapterView<?> members = find.findViewById(R.id.gv_newmlive_ega_members);
        // The members grid must hold exactly one item, and it must carry the logged-in user's id.
        assertEquals(1, members.getAdapter().getCount());
        assertEquals(me.userid, ((FriendInfo) members.getAdapter().getItem(0)).getUserId());
        find.findViewById(R.id.tv_title_right).performClick(); // "设置": closes with result 0
        // A result code of 0 equals Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(find).getResultCode());
    }

    @Test
    public void j087SearchCategories() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AdapterView<?> kinds = search.findViewById(R.id.gv_search_activity);
        // The search screen offers 8 categories; the first cell is built through getView with no
        // view to reuse, and its label is checked.
        assertEquals(8, kinds.getAdapter().getCount());
        View first = kinds.getAdapter().getView(0, null, kinds);
        assertEquals("聊天记录", ((TextView) first.findViewById(R.id.tv_search_activity)).getText().toString());
        // The back icon calls finish, which makes isFinishing true.
        search.findViewById(R.id.iv_search_activity_back).performClick();
        assertEquals(true, search.isFinishing());
    }

    /** No screen starts these two (the Find tab's "关注动态" opens FollowNewsDynamicActivity): they open alone. */
    @Test
    public void j088FollowDynamicShell() {
        FollowDynamicActivity page = Robolectric.buildActivity(FollowDynamicActivity.class).setup().get();
        // The title bar must show the follow_dynamic string.
        assertEquals(page.getString(R.string.follow_dynamic),
                ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        FollowNewsFragment news = new FollowNewsFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line;
        // with commit() it would only be created after the main looper ran.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        // The news list shows 40 built-in rows, the same count as the nearby list above.
        assertEquals(40, ((ListView) news.getView().findViewById(R.id.lv_follow_news_lists)).getAdapter().getCount());
    }
}
