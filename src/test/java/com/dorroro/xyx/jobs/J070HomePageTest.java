/*
 * Exercises the public personal home page and the community pages reached from it, with two users
 * from the moments test logged in by turns against the stub server. home opens a user's page and
 * waits for its pager adapter. tab switches the pager and finds the attached fragment by class.
 * article writes an article through the owner's own community tab, and articleRowOnHomePage and
 * openArticle let the other user reach it. Each test acts through the UI, then waits through
 * TestSupport.idleUntil until the server state or the shown rows reflect the change.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.stubserver.MomentApi;
import com.dorroro.xyx.stubserver.CommunityApi;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.activity.StarMapCommentActivity;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.fragment.post.MyCommentFragment;
import android.support.v4.app.FragmentActivity;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshListView;
import android.widget.EditText;
import jp.wasabeef.richeditor.RichEditor;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.BtnCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J070 the public personal home page, J068 its moments tab, J071 its articles tab, J073 its interactions tab, J052 its fan groups tab, J072 my posts; J060 an article posted into a star group. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J070HomePageTest {

    /** B opens A's home page as an avatar tap does */
    static Activity home(State.User owner) {
        // The user_id extra selects whose page opens; the logged-in user may be someone else.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class).putExtra("user_id", owner.userid);
        Activity a = Robolectric.buildActivity(PersonalHomePageActivity.class, i).setup().get();
        // The pager's adapter is set only after the page has loaded, so any later tab lookup must
        // wait for it.
        TestSupport.idleUntil(() -> ((ViewPager) a.findViewById(R.id.vp_star_map_chat)).getAdapter() != null);
        return a;
    }

    /** shows tab i and returns its fragment's view */
    static View tab(Activity a, int i) {
        ViewPager p = a.findViewById(R.id.vp_star_map_chat);
        // Idling after setCurrentItem lets the pager create and attach that page's fragment before
        // it is searched for.
        p.setCurrentItem(i);
        shadowOf(a.getMainLooper()).idle();
        // getItem(i) is used only for its class. The first attached fragment of the same class is
        // returned, so two tabs sharing a class would resolve to the earlier one. get() throws if
        // none is attached.
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == ((android.support.v4.app.FragmentPagerAdapter) p.getAdapter()).getItem(i).getClass())
                .findFirst().get().getView();
    }

    @Test
    public void j070FollowFromHomePageAndSeeMoments() throws Exception {
        // A posts one moment with one picture before B looks at A's page.
        State.User[] ab = J063MomentsTest.friends();
        TestSupport.login(ab[0]);
        List<String> paths = new ArrayList<>();
        // The helper writes a picture file with the given colour and returns its path for the
        // post.
        paths.add(J063MomentsTest.picture("h1.png", 0xff123456));
        J063MomentsTest.post("On my home page", paths);
        // The post is handled by started services, which run only here; the next line waits until
        // the server holds the moment.
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> J063MomentsTest.lastMomentOf(ab[0]) != null);
        MomentApi.Moment m = J063MomentsTest.lastMomentOf(ab[0]);

        // The rest of the test runs as B, the viewer of A's page.
        TestSupport.login(ab[1]);
        Activity a = home(ab[0]);
        // The page shows the owner's nickname as set up by the friends helper.
        assertEquals("Alice", ((TextView) a.findViewById(R.id.tv_phpa_nickname)).getText().toString());
        TextView follow = a.findViewById(R.id.tv_phpa_follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        TestSupport.idleUntil(() -> a.getString(R.string.already_follow).equals(follow.getText().toString()));
        // follows maps a follower's id to the set of ids that follower follows, so B's set must
        // now hold A.
        assertTrue(TestSupport.server().state.follows.get(ab[1].id).contains(ab[0].id));

        // J068: the moments tab lists A's moment; B likes it
        ListView lv = tab(a, 0).findViewById(R.id.lv_star_map_channel__list);
        // Exactly one row is expected, because A has posted a single moment.
        TestSupport.idleUntil(() -> J063MomentsTest.rows(lv) == 1);
        // getView with a null convertView builds a fresh row from the adapter, so the click goes
        // through the adapter's own listeners.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("On my home page", ((TextView) row.findViewById(R.id.tv_idf_desc)).getText().toString());
        row.findViewById(R.id.iv_idf_fabulous).performClick();
        // The like is checked on the server's moment object m, which is updated in place.
        TestSupport.idleUntil(() -> m.likes.contains(ab[1].id));

        // a later tap unfollows, and the button reads 关注 again
        ReflectionHelpers.setStaticField(BtnCommonUtil.class, "lastClickTime", 0L);
        follow.performClick();
        TestSupport.idleUntil(() -> a.getString(R.string.follow).equals(follow.getText().toString()));
        // After the unfollow, B's follow set no longer holds A.
        assertTrue(!TestSupport.server().state.follows.get(ab[1].id).contains(ab[0].id));
    }

    /** the owner writes an article from the "+" of the community tab of the owner's home page */
    static CommunityApi.Article article(State.User owner, String title) {
        // The owner opens their own page; tab 2 is the community tab that shows the add icon.
        Activity home = home(owner);
        tab(home, 2);
        home.findViewById(R.id.iv_sm_community_add).performClick();
        // The edit screen is built from the intent the home page started, so it gets whatever
        // target the page chose.
        Activity e = Robolectric.buildActivity(CommunityEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) e.findViewById(R.id.et_community_edit_title)).setText(title);
        ((RichEditor) e.findViewById(R.id.re_community_edit_content)).setHtml("<p>Hello</p>");
        // Sending starts services, which run on the next line; the wait that follows polls the
        // server for the owner's newest article.
        e.findViewById(R.id.tv_title_right).performClick();
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> J063MomentsTest.lastArticleOf(owner) != null);
        return J063MomentsTest.lastArticleOf(owner);
    }

    /** B opens A's home page: its community tab lists A's one article */
    private static ListView articleRowOnHomePage(State.User[] ab) {
        TestSupport.login(ab[1]);
        // PullToRefreshListView wraps a ListView, and the rows are read from the inner refreshable
        // view.
        ListView lv = ((PullToRefreshListView) tab(home(ab[0]), 2).findViewById(R.id.lv_smcc_fragment)).getRefreshableView();
        // One row is expected, because each test's owner has written exactly one article by this
        // point.
        TestSupport.idleUntil(() -> J063MomentsTest.rows(lv) == 1);
        return lv;
    }

    private static Activity openArticle(ListView lv) {
        // The first data row sits after the header views, so the header count gives its position.
        // Clicking the row's container starts the details screen.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.ll_idf_activity_item).performClick();
        // The list's context is the home activity that started the details screen, so the next
        // started intent is read from that activity.
        return Robolectric.buildActivity(CommunityDetailsActivity.class,
                shadowOf((Activity) lv.getContext()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void j071ArticleOnHomePage() throws Exception {
        State.User[] ab = J063MomentsTest.friends();
        TestSupport.login(ab[0]);
        // A writes the article through the UI; art is the server's record, so later likes show up
        // on it.
        CommunityApi.Article art = article(ab[0], "Article on my page");

        ListView lv = articleRowOnHomePage(ab);
        // The article row's position is the header count, because header views come first in the
        // adapter.
        int p = lv.getHeaderViewsCount();
        View row = lv.getAdapter().getView(p, null, lv);
        // On failure, the message lists all of the row's texts.
        assertTrue(J033GroupsTest.texts(row), J033GroupsTest.texts(row).contains("Article on my page"));
        row.findViewById(R.id.iv_idf_fabulous).performClick();
        // The like is recorded on the server's article object, which is polled directly.
        TestSupport.idleUntil(() -> art.likes.contains(ab[1].id));
    }

    /** J069: B opens A's article, comments: the comment comes back as the article's push and shows; B likes it */
    @Test
    public void j069CommentShowsInOpenArticleAndIsLiked() throws Exception {
        State.User[] ab = J063MomentsTest.friends();
        TestSupport.login(ab[0]);
        CommunityApi.Article art = article(ab[0], "Article to discuss");

        ListView lv = articleRowOnHomePage(ab);
        // The details screen is opened by B, the viewer, from A's home page.
        Activity d = openArticle(lv);
        State st = TestSupport.server().state;
        // The watchers map, keyed by category and article id, holds who gets pushes for the
        // article. The test waits until B is in it. The read is locked on the server state, which
        // other threads change.
        TestSupport.idleUntil(() -> {
            synchronized (st) {
                return st.watchers.getOrDefault("categoryid_1|articleid_" + art.id, Collections.emptySet()).contains(ab[1].id);
            }
        });
        // the comment list that the screen asked for on opening has come back: a later answer would replace the push
        ThreadPoolExecutor http = ReflectionHelpers.<PriorityExecutor>getStaticField(HttpTask.class, "HTTP_EXECUTOR").getThreadPoolExecutor();
        TestSupport.idleUntil(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        ((EditText) d.findViewById(R.id.et_port_ntda_message)).setText("Well said");
        // Sending the comment. The new row is expected to arrive as a push to the open screen.
        d.findViewById(R.id.btn_port_ntda_sendButton).performClick();
        ListView replies = d.findViewById(R.id.lv_dda_reply_lists);
        // One reply row shows once the push for B's comment is handled.
        TestSupport.idleUntil(() -> J063MomentsTest.rows(replies) == 1);
        View row = replies.getAdapter().getView(0, null, replies);
        assertEquals("Well said", ((TextView) row.findViewById(R.id.tv_idr_desc)).getText().toString());
        // A fresh comment starts with a like count of "0".
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_idr_fabulous_count)).getText().toString());
        row.findViewById(R.id.ll_idr_fabulous).performClick();
        // The row is rebuilt through the adapter on each poll, because the count only changes
        // after the list re-renders.
        TestSupport.idleUntil(() -> "1".equals(((TextView) replies.getAdapter().getView(0, null, replies)
                .findViewById(R.id.tv_idr_fabulous_count)).getText().toString()));
        // The first comment on the server's article records B's like.
        assertTrue(art.comments.get(0).likes.contains(ab[1].id));
    }

    @Test
    public void j073InteractionsTabFollowsWhomTheOwnerFollows() throws Exception {
        State.User[] ab = J063MomentsTest.friends();
        // The id is a prefix followed by nanoTime modulo 100000 and then the seq counter, so users
        // stay distinct across tests in one JVM. For example, 4217 and seq 3 give "137642173";
        // seq++ yields 3 and then moves on to 4.
        State.User c = TestSupport.user("1376" + System.nanoTime() % 100000 + (J063MomentsTest.seq++), "Cleo");
        synchronized (TestSupport.server().state) {
            // A's follow of the third user is seeded straight into server state, under its lock,
            // without going through any screen.
            TestSupport.server().state.follows.computeIfAbsent(ab[0].id, k -> new java.util.LinkedHashSet<>()).add(c.id);
        }
        TestSupport.login(ab[1]);
        Activity a = home(ab[0]);
        // Tab 4 is the interactions tab; its list shows whom the page owner follows.
        ListView lv = tab(a, 4).findViewById(R.id.lv_sf_follow_person);
        TestSupport.idleUntil(() -> J063MomentsTest.rows(lv) == 1);
        int p = lv.getHeaderViewsCount();
        View row = lv.getAdapter().getView(p, null, lv);
        // The single row is the third user that A follows.
        assertEquals("Cleo", ((TextView) row.findViewById(R.id.tv_follow_recommend_name)).getText().toString());
        row.findViewById(R.id.tv_follow_recommend_addfollow).performClick();
        // B's follow of the third user must reach the server; getOrDefault covers B having no
        // follow set yet.
        TestSupport.idleUntil(() -> TestSupport.server().state.follows.getOrDefault(ab[1].id, Collections.emptySet()).contains(c.id));
        // The row's button then shows the unfollow label, read from a freshly built row.
        TestSupport.idleUntil(() -> "取消关注".equals(((TextView) lv.getAdapter().getView(p, null, lv)
                .findViewById(R.id.tv_follow_recommend_addfollow)).getText().toString()));
    }

    @Test
    public void j052FanGroupCreatedFromHomePage() throws Exception {
        State.User[] ab = J063MomentsTest.friends();
        TestSupport.login(ab[1]);
        Activity a = home(ab[0]);
        // Tab 3 is the fan groups tab; the list is found before the group exists, so the same list
        // is polled later.
        View fans = tab(a, 3);
        ListView lv = fans.findViewById(R.id.lv_fbf_fan_base_lists);
        // The create button becomes visible only after the tab has loaded.
        TestSupport.idleUntil(() -> fans.findViewById(R.id.btn_fbf_create_group).getVisibility() == View.VISIBLE);
        fans.findViewById(R.id.btn_fbf_create_group).performClick();
        Activity create = J033GroupsTest.next(a);
        J033GroupsTest.fill(create, "Alice fans");
        create.findViewById(R.id.tv_title_right).performClick();
        // The create screen finishes itself once the group is created.
        TestSupport.idleUntil(create::isFinishing);
        // row returns the group's position in the list, and a negative value while it is missing.
        TestSupport.idleUntil(() -> J033GroupsTest.row(lv, "Alice fans") >= 0);
        // the new group sits under the fans' groups title, which counts it
        int title = J033GroupsTest.row(lv, "粉丝创建的群(1)");
        // The title row, which carries a count of one, must be present.
        assertTrue(title >= 0);
        assertEquals(title + 1, J033GroupsTest.row(lv, "Alice fans"));

        // A sees it under the fans' groups of A's own page
        TestSupport.login(ab[0]);
        // The owner's own page is opened fresh after the login switch, so it loads with A's view
        // of the fan groups.
        Activity own = home(ab[0]);
        ListView ol = tab(own, 3).findViewById(R.id.lv_fbf_fan_base_lists);
        // Both the counted title row and the group row must show on the owner's page too.
        TestSupport.idleUntil(() -> J033GroupsTest.row(ol, "粉丝创建的群(1)") >= 0 && J033GroupsTest.row(ol, "Alice fans") >= 0);
        // ... and applies to join it
        int p = J033GroupsTest.row(ol, "Alice fans");
        // The apply button sits on the group's own row, found by the name just located.
        ol.getAdapter().getView(p, null, ol).findViewById(R.id.btn_apply_friends).performClick();
        // The request recorded in GroupApi carries A's uid and status 0.
        TestSupport.idleUntil(() -> GroupApi.get().requests.stream().anyMatch(r -> r.uid == ab[0].id && r.status == 0));
    }

    @Test
    public void j072MyTopicsAndMyComments() throws Exception {
        State.User[] ab = J063MomentsTest.friends();
        TestSupport.login(ab[0]);
        // A's article must first show as a topic under A's own posts screen.
        CommunityApi.Article art = article(ab[0], "Topic of Alice");
        // The posts screen starts without an intent; its first page holds the topic list.
        Activity posts = Robolectric.buildActivity(StarMapCommentActivity.class).setup().get();
        // The topic list is looked up inside the view pager's shown page.
        ListView topics = ((PullToRefreshListView) posts.findViewById(R.id.id_viewpager).findViewById(R.id.lv_smcc_fragment)).getRefreshableView();
        TestSupport.idleUntil(() -> J033GroupsTest.row(topics, "Topic of Alice") >= 0);

        // B opens it from A's home page and comments
        ListView lv = articleRowOnHomePage(ab);
        // B opens the article from A's page and comments on it.
        Activity d = openArticle(lv);
        ((EditText) d.findViewById(R.id.et_port_ntda_message)).setText("Good topic");
        d.findViewById(R.id.btn_port_ntda_sendButton).performClick();
        // The comment reaches the server's article before B's own posts screen is opened.
        TestSupport.idleUntil(() -> art.comments.size() == 1);

        // B's posts: the comment under my comments, opening the article again
        Activity mine = Robolectric.buildActivity(StarMapCommentActivity.class).setup().get();
        // The tap switches to the my-comments page; idling lets its fragment attach.
        mine.findViewById(R.id.ll_notice_list_read).performClick();
        shadowOf(mine.getMainLooper()).idle();
        // The comment fragment is found by type among the attached fragments.
        MyCommentFragment f = (MyCommentFragment) ((FragmentActivity) mine).getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof MyCommentFragment).findFirst().get();
        ListView cl = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_smcc_fragment)).getRefreshableView();
        // B has made exactly one comment.
        TestSupport.idleUntil(() -> J063MomentsTest.rows(cl) == 1);
        View row = cl.getAdapter().getView(cl.getHeaderViewsCount(), null, cl);
        assertEquals("Good topic", ((TextView) row.findViewById(R.id.tv_my_comment_content)).getText().toString());
        // The comment row shows the title of the article it belongs to.
        assertEquals("Topic of Alice", ((TextView) row.findViewById(R.id.tv_my_comment_theme_name)).getText().toString());
        row.performClick();
        // A one-element array lets the polling lambda hand the started intent out, since lambdas
        // can only capture effectively final locals.
        Intent[] next = new Intent[1];
        // The click starts the next activity asynchronously, so the test polls until one has been
        // started.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(mine).getNextStartedActivity()) != null);
        assertEquals(CommunityDetailsActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void j060ArticleIntoStarGroup() throws Exception {
        // The star-group owner gets a unique id built the same way as the third user in the
        // interactions test.
        State.User owner = TestSupport.user("1377" + System.nanoTime() % 100000 + (J063MomentsTest.seq++), "Stella");
        TestSupport.login(owner);
        // createStarMap returns the new group's id, which the chat screen needs.
        int id = J054StarMapTest.createStarMap("Stargazers", "个人", "生活/旅行");
        // GroupInfo is built locally with only the id and name, and is passed as the group_info
        // extra.
        GroupInfo info = new GroupInfo();
        info.setGroupId(id);
        info.setName("Stargazers");
        // The chat screen is opened with the group-create action set on the intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StarMapChatActivity.class)
                .setAction("com.dorroro.xyx.activity.GroupCreateGroupActivity").putExtra("group_info", info);
        Activity home = Robolectric.buildActivity(StarMapChatActivity.class, open).setup().get();
        // The add icon becomes visible only after the group screen has loaded.
        TestSupport.idleUntil(() -> home.findViewById(R.id.iv_sm_community_add).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.iv_sm_community_add).performClick();
        Activity e = Robolectric.buildActivity(CommunityEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) e.findViewById(R.id.et_community_edit_title)).setText("Night sky");
        ((RichEditor) e.findViewById(R.id.re_community_edit_content)).setHtml("<p>Stars</p>");
        e.findViewById(R.id.tv_title_right).performClick();
        TestSupport.runStartedServices();
        // The star map API keeps articles as JSON objects; the test waits until the last one's
        // title is the one sent.
        TestSupport.idleUntil(() -> J054StarMapTest.api().articles.size() > 0
                && "Night sky".equals(J054StarMapTest.api().articles.get(J054StarMapTest.api().articles.size() - 1).get("title").getAsString()));

        // the home page's community tab shows it: a row laid out in the list's visible part
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv_smcc_fragment)).getRefreshableView();
        // Each poll advances the main looper by 20 ms so that delayed layout and refresh posts
        // run. The check passes only when the list has height, is shown, and its first laid-out
        // child holds the title — a row that is drawn, not just present in the adapter.
        TestSupport.idleUntil(() -> {
            shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return lv.getChildCount() > 0 && lv.getHeight() > 0 && lv.isShown()
                    && J033GroupsTest.texts(lv.getChildAt(0)).contains("Night sky");
        });
    }
}
