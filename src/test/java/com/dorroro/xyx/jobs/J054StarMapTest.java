package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupCreateGroupActivity;
import com.dorroro.xyx.activity.SetupActivity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.StarMapChannelActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.StarMapIntroductionPageActivity;
import android.support.v4.view.ViewPager;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.stubserver.StarMapApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J054-J062: the star-map hub, joined star groups, discovery, channels, star-group home and introduction. */
@RunWith(RobolectricTestRunner.class)
public class J054StarMapTest {

    /** A 1x1 PNG for the star group's avatar. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    static StarMapApi api() {
        return StarMapApi.of(TestSupport.server());
    }

    /** Logs u in (TestSupport.login switches account as the settings screen does). */
    static void loginAs(State.User u) {
        TestSupport.login(u);
    }

    /** Opens the hub as the contacts tab does ("我的星图"). */
    static StarMapActivity hub() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StarMapActivity.class).setAction(ContactsTabFragment.ACTION);
        return Robolectric.buildActivity(StarMapActivity.class, i).setup().get();
    }

    /** Creates a star group through the hub's "+" and the create screen; returns its id. */
    static int createStarMap(String name, String type, String label) throws Exception {
        StarMapActivity hub = hub();
        hub.findViewById(R.id.iv_title_add).performClick();
        Intent create = shadowOf(hub).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(GroupCreateGroupActivity.class, create).setup().get();
        ((EditText) a.findViewById(R.id.et_gcg_group_name)).setText(name);
        a.findViewById(R.id.ll_gcg_group_type).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, GroupCreateGroupActivity.RESULT_CODE_GROUP_TYPE,
                new Intent().putExtra("et_content", type));
        a.findViewById(R.id.ll_gcga_create_grouplabel).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, GroupCreateGroupActivity.RESULT_CODE_GROUP_LABEL,
                new Intent().putStringArrayListExtra("label_names", new ArrayList<>(Arrays.asList(label))));
        File png = File.createTempFile("head", ".png");
        Files.write(png.toPath(), PNG);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        a.findViewById(R.id.iv_gcg_group_head).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 4, new Intent().setData(Uri.fromFile(png)));
        java.lang.reflect.Field head = GroupCreateGroupActivity.class.getDeclaredField("headUrl");
        head.setAccessible(true);
        TestSupport.idleUntil(() -> {
            try {
                return head.get(a) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        int before = api().starmaps.size();
        a.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idleUntil(() -> a.isFinishing());
        assertEquals(before + 1, api().starmaps.size());
        return before + 1;
    }

    @Test
    public void j054OpenHubOnJoinTabAndCreate() throws Exception {
        loginAs(TestSupport.user("13800540001", "星主"));
        StarMapActivity hub = hub();
        assertEquals(1, ((android.support.v4.view.ViewPager) hub.findViewById(R.id.vp_star_map_chat)).getCurrentItem());
        int id = createStarMap("足球迷", "个人", "体育/足球");
        StarMapApi.StarMap m = api().starmaps.get(id);
        assertEquals("足球迷", m.name);
        assertEquals(Arrays.asList("体育/足球"), m.labels);
        assertTrue(m.avatarurl.startsWith("http://"));
    }

    /** Lets the screen lay out and draw what arrived. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The names shown in the joined star groups' grid. */
    static List<String> joinedNames(StarMapActivity hub) {
        GridView grid = hub.findViewById(R.id.dgv_watch_fragment);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(text(grid.getChildAt(i), R.id.tv_item_sma_name));
        return names;
    }

    static void touch(View v, int action, View at, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void j056JoinedStarGroupsDragToReorder() throws Exception {
        State.User u = TestSupport.user("13800560001", "排序者");
        loginAs(u);
        createStarMap("甲团", "个人", "娱乐/明星");
        createStarMap("乙团", "组织", "娱乐/音乐");
        StarMapActivity hub = hub();
        TestSupport.idleUntil(() -> {
            settle();
            return joinedNames(hub).size() == 2;
        });
        assertEquals(Arrays.asList("甲团", "乙团"), joinedNames(hub));
        GridView grid = hub.findViewById(R.id.dgv_watch_fragment);
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0), down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1), down);
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1), down);
        TestSupport.idleUntil(() -> api().joined.get(u.id).get(0) == 2);
        StarMapActivity again = hub();
        TestSupport.idleUntil(() -> {
            settle();
            return joinedNames(again).size() == 2;
        });
        assertEquals(Arrays.asList("乙团", "甲团"), joinedNames(again));
    }

    @Test
    public void j057DiscoverByCategoryAndFollow() throws Exception {
        loginAs(TestSupport.user("13800570001", "创建者"));
        createStarMap("篮球圈", "个人", "体育/篮球");
        int tech = createStarMap("数码控", "媒体", "科技/数码");
        State.User b = TestSupport.user("13800570002", "新人");
        loginAs(b);
        StarMapActivity hub = hub();
        ListView left = hub.findViewById(R.id.lv_star_map_find), right = hub.findViewById(R.id.lv_star_map_find__list);
        List<String> categories = new ArrayList<>();
        TestSupport.idleUntil(() -> {
            settle();
            categories.clear();
            for (int i = 0; i < left.getChildCount(); i++)
                categories.add(text(left.getChildAt(i), R.id.tv_item_star_map_find_list));
            return categories.contains("体育") && categories.contains("科技");
        });
        left.getChildAt(categories.indexOf("科技")).findViewById(R.id.ll_star_map_find_navigation_list).performClick();
        settle();
        assertEquals("更多科技星团频道", ((TextView) right.getChildAt(0)).getText().toString());
        View item = right.getChildAt(1);
        assertEquals("数码", text(item, R.id.tv_ismf_item_title));
        assertEquals("数码控", text(item, R.id.tv_ismf_list_name));
        assertEquals("有1人已关注", text(item, R.id.tv_ismf_list_counts));
        item.findViewById(R.id.tv_ismf_list_addfollow).performClick();
        TestSupport.idleUntil(() -> {
            settle();
            return right.getChildAt(1).findViewById(R.id.tv_ismf_list_alreadyfollow).getVisibility() == View.VISIBLE;
        });
        assertTrue(api().starmaps.get(tech).followers.contains(b.id));
        assertEquals(Arrays.asList(tech), api().joined.get(b.id));
    }

    /** Opens the hub's discovery and shows the category's star groups; returns the right-hand list. */
    static ListView discover(StarMapActivity hub, String category) {
        ListView left = hub.findViewById(R.id.lv_star_map_find);
        int[] at = {-1};
        TestSupport.idleUntil(() -> {
            settle();
            for (int i = 0; i < left.getChildCount(); i++)
                if (category.equals(text(left.getChildAt(i), R.id.tv_item_star_map_find_list)))
                    at[0] = i;
            return at[0] >= 0;
        });
        left.getChildAt(at[0]).findViewById(R.id.ll_star_map_find_navigation_list).performClick();
        settle();
        return hub.findViewById(R.id.lv_star_map_find__list);
    }

    @Test
    public void j058ChannelsOneTabPerLabelAndFollow() throws Exception {
        loginAs(TestSupport.user("13800580001", "美食家"));
        int food = createStarMap("吃货团", "企业", "生活/美食");
        State.User c = TestSupport.user("13800580002", "路人");
        loginAs(c);
        StarMapActivity hub = hub();
        ListView right = discover(hub, "生活");
        right.performItemClick(right.getChildAt(0), 0, 0);
        Intent channel = shadowOf(hub).getNextStartedActivity();
        StarMapChannelActivity a = Robolectric.buildActivity(StarMapChannelActivity.class, channel).setup().get();
        ViewPager pager = a.findViewById(R.id.pager_follow_activity);
        TestSupport.idleUntil(() -> {
            settle();
            return pager.getAdapter() != null && a.findViewById(R.id.lv_star_map_channel__list) != null;
        });
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("美食", pager.getAdapter().getPageTitle(0));
        assertEquals("旅行", pager.getAdapter().getPageTitle(1));
        ListView list = a.findViewById(R.id.lv_star_map_channel__list);
        View item = list.getChildAt(0);
        assertEquals("企业", text(item, R.id.tv_ismf_item_title));
        assertEquals("吃货团", text(item, R.id.tv_ismf_list_name));
        item.findViewById(R.id.tv_ismf_list_addfollow).performClick();
        TestSupport.idleUntil(() -> api().starmaps.get(food).followers.contains(c.id));
    }

    @Test
    public void j059HomeFollowAndDailySignIn() throws Exception {
        loginAs(TestSupport.user("13800590001", "团长"));
        int id = createStarMap("篮球之家", "组织", "体育/篮球");
        State.User b = TestSupport.user("13800590002", "球迷");
        loginAs(b);
        StarMapActivity hub = hub();
        ListView right = discover(hub, "体育");
        int row = -1;
        for (int i = 1; i < right.getChildCount(); i++)
            if ("篮球之家".equals(text(right.getChildAt(i), R.id.tv_ismf_list_name)))
                row = i;
        right.performItemClick(right.getChildAt(row), row, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        StarMapChatActivity home = Robolectric.buildActivity(StarMapChatActivity.class, open).setup().get();
        TextView follow = home.findViewById(R.id.tv_smca_follow_btn), sign = home.findViewById(R.id.tv_smca_sign_btn);
        TestSupport.idleUntil(() -> follow.isEnabled());
        assertEquals("篮球之家", ((TextView) home.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("成员: 1", ((TextView) home.findViewById(R.id.tv_smca_members)).getText().toString());
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_sm_community_add).getVisibility());
        follow.performClick();
        TestSupport.idleUntil(() -> sign.getVisibility() == View.VISIBLE);
        assertTrue(api().starmaps.get(id).followers.contains(b.id));
        sign.performClick();
        TextView days = home.findViewById(R.id.tv_smca_sign_days);
        TestSupport.idleUntil(() -> days.getVisibility() == View.VISIBLE);
        assertEquals("已签到1天", days.getText().toString());
        // opened again, the day shows as signed and the member count has grown
        StarMapChatActivity again = Robolectric.buildActivity(StarMapChatActivity.class, open).setup().get();
        TextView days2 = again.findViewById(R.id.tv_smca_sign_days);
        TestSupport.idleUntil(() -> days2.getVisibility() == View.VISIBLE);
        assertEquals("成员: 2", ((TextView) again.findViewById(R.id.tv_smca_members)).getText().toString());
        assertEquals(1, api().starmaps.get(id).signins.get(b.id).size());
    }

    @Test
    public void j061IntroductionShowsMembersAndLeaving() throws Exception {
        State.User owner = TestSupport.user("13800610001", "创团人");
        loginAs(owner);
        int id = createStarMap("旅行者", "个人", "生活/旅行");
        State.User b = TestSupport.user("13800610002", "背包客");
        loginAs(b);
        StarMapActivity hub = hub();
        ListView right = discover(hub, "生活");
        for (int i = 1; i < right.getChildCount(); i++)
            if ("旅行者".equals(text(right.getChildAt(i), R.id.tv_ismf_list_name)))
                right.getChildAt(i).findViewById(R.id.tv_ismf_list_addfollow).performClick();
        TestSupport.idleUntil(() -> api().starmaps.get(id).followers.contains(b.id));
        StarMapActivity joined = hub();
        TestSupport.idleUntil(() -> {
            settle();
            return joinedNames(joined).contains("旅行者");
        });
        GridView grid = joined.findViewById(R.id.dgv_watch_fragment);
        int at = joinedNames(joined).indexOf("旅行者");
        grid.performItemClick(grid.getChildAt(at), at, 0);
        StarMapChatActivity home = Robolectric.buildActivity(StarMapChatActivity.class,
                shadowOf(joined).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.iv_title_add).performClick();
        Activity intro = Robolectric.buildActivity(StarMapIntroductionPageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView exit = intro.findViewById(R.id.tv_smipa_exit_starmap);
        TestSupport.idleUntil(() -> exit.getVisibility() == View.VISIBLE);
        assertEquals("旅行者", ((TextView) intro.findViewById(R.id.tv_smipa_name)).getText().toString());
        assertEquals("1 ＞", ((TextView) intro.findViewById(R.id.tv_smipa_administrator_count)).getText().toString());
        assertEquals("1 ＞", ((TextView) intro.findViewById(R.id.tv_smipa_fans_count)).getText().toString());
        assertEquals("退出“旅行者”", exit.getText().toString());
        exit.performClick();
        TestSupport.idleUntil(intro::isFinishing);
        assertTrue(!api().starmaps.get(id).followers.contains(b.id));
        StarMapActivity after = hub();
        TestSupport.idleUntil(() -> {
            settle();
            return !joinedNames(after).isEmpty() || api().joined.get(b.id).isEmpty();
        });
        settle();
        assertTrue(!joinedNames(after).contains("旅行者"));
    }

    @Test
    public void j055WatchFeedShowsArticlesOfJoinedGroups() throws Exception {
        State.User owner = TestSupport.user("13800550001", "写手");
        loginAs(owner);
        int id = createStarMap("影迷会", "媒体", "娱乐/影视");
        api().addArticle(id, owner.id, "本周新片", "{\"isVideo\":false,\"desc\":\"<p>好看</p>\"}");
        StarMapActivity hub = Robolectric.buildActivity(StarMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StarMapActivity.class)).setup().get();
        assertEquals(0, ((ViewPager) hub.findViewById(R.id.vp_star_map_chat)).getCurrentItem());
        TestSupport.idleUntil(() -> {
            settle();
            return hub.findViewById(R.id.tv_idf_desc) != null;
        });
        assertEquals("本周新片", ((TextView) hub.findViewById(R.id.tv_idf_desc)).getText().toString());
        assertEquals("来自星团: 影迷会", ((TextView) hub.findViewById(R.id.tv_idf_from_starmap_from)).getText().toString());
    }
}
