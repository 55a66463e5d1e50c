/*
 * Robolectric tests that drive the app's real screens against an in-process stub server to check
 * moments and articles end to end. Helpers make fresh befriended users and small PNG files, start
 * the release screen as the album would, and read back what the server stored while holding its
 * state lock. Each test logs in as one user and posts, runs the started services so the upload
 * actually happens, and polls with idleUntil until the server holds the result. It then logs in as
 * another user and opens list or detail screens, often built from the intent the previous screen
 * started. The looper is paused, so queued work runs only when the test idles it.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.DynamicDetailsActivity;
import com.dorroro.xyx.activity.FollowNewsDynamicActivity;
import com.dorroro.xyx.activity.NewThingsActivity;
import com.dorroro.xyx.activity.NewThingsDetailsActivity;
import com.dorroro.xyx.activity.TimeAxisActivity;
import com.dorroro.xyx.activity.TimeAxisCommentActivity;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.bean.db.newthings.NewThingsDatas;
import com.dorroro.xyx.xutils.db.DbHelper;
import org.xutils.ex.DbException;
import com.dorroro.xyx.activity.CollectionActivity;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.stubserver.CommunityApi;
import com.dorroro.xyx.utils.ConstantAdresses;
import jp.wasabeef.richeditor.RichEditor;
import org.json.JSONObject;
import com.dorroro.xyx.stubserver.MomentApi;
import com.dorroro.xyx.stubserver.State;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J063-J066: moments posted with pictures, seen, liked and commented by a friend; J060/J118, J069, J074: an article written, posted in the background and collected. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J063MomentsTest {

    /**
     * Suffix appended to every generated phone number so two users made in the same nanoTime tick
     * still differ; shared by all tests in the class and never reset.
     */
    static int seq;

    /** A and B, friends, with fresh phone numbers. */
    static State.User[] friends() {
        // n is in 0..99999, so numbers also vary between runs; with n = 4217 and seq at 0, A gets
        // "137142170" and B gets "137242171".
        long n = System.nanoTime() % 100000;
        State.User a = TestSupport.user("1371" + n + (seq++), "Alice"), b = TestSupport.user("1372" + n + (seq++), "Bob");
        // The friendship must exist before either user logs in, so friend lists and feeds loaded
        // later already include the other.
        TestSupport.server().state.befriend(a.id, b.id);
        return new State.User[]{a, b};
    }

    /** The list's rows with data (without the load-more footer) */
    static int rows(ListView lv) {
        // The adapter's count includes a footer whose item is null, so only non-null items are
        // counted. The null check in the loop condition makes a list without an adapter yield 0
        // instead of throwing.
        int n = 0;
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) != null)
                n++;
        return n;
    }

    /**
     * Writes an 8x8 PNG filled with one ARGB colour into the app cache dir and returns its path. A
     * file of the same name is overwritten, and try-with-resources closes the stream so the file
     * is complete before anything reads it.
     */
    static String picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** A's release screen as the album starts it with the picked pictures; types the text and sends. */
    static Activity post(String text, List<String> paths) {
        // Delegates with whoSee null, so the who-can-see step is skipped and the moment keeps the
        // screen's default audience.
        return post(text, paths, null);
    }

    /** whoSee: the list RoleActivity hands back for "who can see" (null: not chosen) */
    static Activity post(String text, List<String> paths, String whoSee) {
        // The picked paths travel in a TransmitData extra named "transmitData", together with the
        // action the release screen checks.
        TransmitData t = new TransmitData();
        t.setPaths(paths);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReleaseNewThingsActivity.class).setAction("RELEASE_NEWTHINGS_FLAG");
        i.putExtra("transmitData", t);
        Activity a = Robolectric.buildActivity(ReleaseNewThingsActivity.class, i).setup().get();
        // Clicking the who-can-see row starts an activity for result. The test takes the recorded
        // intent and feeds back result code 2 with the JSON under "json_data", as if that screen
        // had answered.
        if (whoSee != null) {
            a.findViewById(R.id.ll_release_newthings_who_see).performClick();
            Intent role = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(role, 2, new Intent().putExtra("json_data", whoSee));
        }
        ((EditText) a.findViewById(R.id.et_rnta_content)).setText(text);
        // The title's right button sends. Sending with text starts a service that does the upload,
        // which the tests run later with runStartedServices.
        a.findViewById(R.id.tv_title_right).performClick();
        // Under PAUSED mode, work the click posted to the main looper runs only here.
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    static MomentApi.Moment lastMomentOf(State.User u) {
        // Holds the server state's lock while scanning the shared moment map, the same lock the
        // tests take when they change state directly.
        synchronized (TestSupport.server().state) {
            MomentApi.Moment last = null;
            // The last match in iteration order wins. The tests treat that order as posting order,
            // so this gives the newest moment of the user.
            for (MomentApi.Moment m : MomentApi.M.moments.values())
                if (m.uid == u.id)
                    last = m;
            return last;
        }
    }

    static MomentApi.Moment firstMomentOf(State.User u) {
        synchronized (TestSupport.server().state) {
            // Counterpart of lastMomentOf that returns the earliest match;
            // j064MomentForPickedFriendsOnly uses it to reach the first of two moments.
            for (MomentApi.Moment m : MomentApi.M.moments.values())
                if (m.uid == u.id)
                    return m;
            return null;
        }
    }

    @Test
    public void j064PostMomentWithTwoPictures() throws Exception {
        State.User[] ab = friends();
        TestSupport.login(ab[0]);
        List<String> paths = new ArrayList<>();
        paths.add(picture("m1.png", 0xffff0000));
        paths.add(picture("m2.png", 0xff00ff00));
        // A first send with empty text; the assertion below checks that no service was started, so
        // nothing was uploaded.
        post("", paths);
        assertNull("empty text is refused", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        post("Sunny day", paths);
        // Runs the upload service the second send started; the lambda then polls until the server
        // has a moment for A.
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastMomentOf(ab[0]) != null);
        MomentApi.Moment m = lastMomentOf(ab[0]);
        assertEquals("Sunny day", m.describe);
        assertEquals(2, m.resource.getAsJsonArray("images").size());
        String url = m.resource.getAsJsonArray("images").get(1).getAsJsonObject().get("url").getAsString();
        // The image URL's last path segment must be a key in the server's file map, so the picture
        // was really uploaded: ".../x.png" is looked up as "x.png".
        assertTrue(url, TestSupport.server().state.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void j064PostTextOnlyMoment() throws Exception {
        State.User[] ab = friends();
        TestSupport.login(ab[0]);
        // An empty path list still posts; the server's images array exists with size 0 rather than
        // being absent.
        post("Just words", new ArrayList<>());
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastMomentOf(ab[0]) != null);
        assertEquals("Just words", lastMomentOf(ab[0]).describe);
        assertEquals(0, lastMomentOf(ab[0]).resource.getAsJsonArray("images").size());
    }

    @Test
    public void j063FriendSeesAndLikesMoment() throws Exception {
        State.User[] ab = friends();
        TestSupport.login(ab[0]);
        List<String> paths = new ArrayList<>();
        paths.add(picture("n1.png", 0xff0000ff));
        post("Hello B", paths);
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastMomentOf(ab[0]) != null);
        MomentApi.Moment m = lastMomentOf(ab[0]);

        TestSupport.login(ab[1]);
        Activity list = Robolectric.buildActivity(NewThingsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_newthings_lists);
        TestSupport.idleUntil(() -> rows(lv) > 0);
        // Passing null as convertView builds a fresh row from the adapter's current data, which is
        // why later checks call getView again instead of reusing this row.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Hello B", ((TextView) row.findViewById(R.id.tv_newthings_desc)).getText().toString());

        // The first click likes. The wait ends when a freshly built row shows "1", after which the
        // server's like set must hold B.
        row.findViewById(R.id.iv_newthings_fabulous).performClick();
        TestSupport.idleUntil(() -> "1".equals(((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_newthings_fabulous_count)).getText().toString()));
        assertTrue(m.likes.contains(ab[1].id));
        // A second click on a freshly built row toggles the like off, and the test waits until the
        // server's set is empty.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_newthings_fabulous).performClick();
        TestSupport.idleUntil(() -> m.likes.isEmpty());
    }

    @Test
    public void j063PushedMomentsShowOnce() throws Exception {
        State.User[] ab = friends();
        TestSupport.login(ab[0]);
        List<String> paths = new ArrayList<>();
        paths.add(picture("o1.png", 0xff884422));
        // Each post is awaited until the newest server moment carries that text, so the two
        // moments are stored in order and "Second" is last.
        for (String text : new String[]{"First", "Second"}) {
            post(text, paths);
            TestSupport.runStartedServices();
            TestSupport.idleUntil(() -> lastMomentOf(ab[0]) != null && text.equals(lastMomentOf(ab[0]).describe));
        }
        // B's two pushes come one after the other: once the second is stored, so is the first, as often as it will be
        TestSupport.login(ab[1]);
        // Key under which B's local database stores the pushed moment; it is built from the second
        // moment's id.
        String second = "newthings_" + lastMomentOf(ab[0]).id;
        TestSupport.idleUntil(() -> {
            try {
                return DbHelper.getChatInfoDatabase(null).selector(NewThingsDatas.class).where("newthings_id", "=", second).count() > 0;
            } catch (DbException e) {
                // The selector throws a checked DbException, which the lambda cannot throw, so it
                // is rethrown unchecked and fails the wait.
                throw new IllegalStateException(e);
            }
        });
        Activity list = Robolectric.buildActivity(NewThingsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_newthings_lists);
        TestSupport.idleUntil(() -> rows(lv) > 0);
        // Two moments must give exactly two rows, whether each came from a push, from the list
        // load, or from both.
        assertEquals(2, rows(lv));
    }

    @Test
    public void j066CommentReplyAndTimeAxis() throws Exception {
        State.User[] ab = friends();
        TestSupport.login(ab[0]);
        List<String> paths = new ArrayList<>();
        paths.add(picture("t1.png", 0xffffff00));
        post("On my axis", paths);
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastMomentOf(ab[0]) != null);
        MomentApi.Moment m = lastMomentOf(ab[0]);

        // B opens the moment from the list and comments
        TestSupport.login(ab[1]);
        Activity list = Robolectric.buildActivity(NewThingsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_newthings_lists);
        TestSupport.idleUntil(() -> rows(lv) > 0);
        // Clicking the row only records the started intent; the test builds the details screen
        // from that intent itself.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_newthings_activity_item).performClick();
        Activity detail = Robolectric.buildActivity(NewThingsDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.et_ntda_message)).setText("Nice one");
        detail.findViewById(R.id.btn_ntda_send).performClick();
        // The wait ends once the server stores B's comment on A's moment.
        TestSupport.idleUntil(() -> m.comments.size() == 1);

        // A's time axis shows the moment; A opens it and replies to B's comment
        TestSupport.login(ab[0]);
        Intent ti = new Intent(RuntimeEnvironment.getApplication(), TimeAxisActivity.class).putExtra("user_id", ab[0].userid);
        Activity axis = Robolectric.buildActivity(TimeAxisActivity.class, ti).setup().get();
        ListView al = axis.findViewById(R.id.lv_tac_list);
        TestSupport.idleUntil(() -> rows(al) > 0);
        // Clicks position 0 with no view and id 0; the axis screen then starts the details screen
        // through an intent the test picks up.
        al.performItemClick(null, 0, 0);
        Activity dd = Robolectric.buildActivity(DynamicDetailsActivity.class, shadowOf(axis).getNextStartedActivity()).setup().get();
        ListView rl = dd.findViewById(R.id.lv_dda_reply);
        TestSupport.idleUntil(() -> rows(rl) == 1);
        // Clicking the head of B's comment row makes that comment the reply target, so the next
        // send is a reply; the assertion below checks that the second comment's parent id is the
        // first one's id.
        rl.getAdapter().getView(0, null, rl).findViewById(R.id.ll_idr_head).performClick();
        ((EditText) dd.findViewById(R.id.et_dda_message)).setText("Thanks B");
        dd.findViewById(R.id.btn_dda_send).performClick();
        TestSupport.idleUntil(() -> m.comments.size() == 2);
        assertEquals(m.comments.get(0).id, m.comments.get(1).pcommentid);

        // Built with no extras while A is logged in; exactly one row, holding the reply text, is
        // expected.
        Activity replies = Robolectric.buildActivity(TimeAxisCommentActivity.class).setup().get();
        ListView cl = replies.findViewById(R.id.lv_time_axis_comment_activity);
        TestSupport.idleUntil(() -> rows(cl) == 1);
        assertEquals("Thanks B", ((TextView) cl.getAdapter().getView(0, null, cl).findViewById(R.id.tv_item_tac_content)).getText().toString());
    }

    @Test
    public void j064MomentForPickedFriendsOnly() throws Exception {
        State.User[] ab = friends();
        State.User c = TestSupport.user("1373" + System.nanoTime() % 100000 + (seq++), "Carol");
        TestSupport.server().state.befriend(ab[0].id, c.id);
        TestSupport.login(ab[0]);
        List<String> paths = new ArrayList<>();
        paths.add(picture("p1.png", 0xff00ffff));
        // The JSON names one group whose friendInfos list only Carol's id, so the first moment is
        // limited to Carol.
        post("For Carol", paths, "[{\"title\":\"部分可见\",\"count\":2,\"selected\":true,\"mGroupingInfoBeans\":"
                + "[{\"id\":-1,\"name\":\"\",\"select\":false,\"friendInfos\":[{\"id\":" + c.id + ",\"friendName\":\"Carol\"}]}]}]");
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastMomentOf(ab[0]) != null);
        post("For all", paths);
        TestSupport.runStartedServices();
        // lastMomentOf is already non-null from the first post, so the wait keys on the new text
        // instead.
        TestSupport.idleUntil(() -> "For all".equals(lastMomentOf(ab[0]).describe));
        // The first moment's range must list only Carol: with c.id = 42 the friendlist prints as
        // "[42]".
        assertEquals("[" + c.id + "]", String.valueOf(firstMomentOf(ab[0]).range.get("friendlist")));

        // B looks at A's time axis: only the moment for all
        TestSupport.login(ab[1]);
        Intent ti = new Intent(RuntimeEnvironment.getApplication(), TimeAxisActivity.class).putExtra("user_id", ab[0].userid);
        Activity axis = Robolectric.buildActivity(TimeAxisActivity.class, ti).setup().get();
        ListView al = axis.findViewById(R.id.lv_tac_list);
        TestSupport.idleUntil(() -> rows(al) > 0);
        // B is A's friend but not in the picked list, so only the moment for all may appear.
        assertEquals(1, rows(al));
        assertEquals("For all", ((TextView) al.getAdapter().getView(0, null, al).findViewById(R.id.tv_item_axis_desc)).getText().toString());
    }

    /**
     * Same scan as lastMomentOf, over the stub server's article map.
     */
    static CommunityApi.Article lastArticleOf(State.User u) {
        synchronized (TestSupport.server().state) {
            CommunityApi.Article last = null;
            for (CommunityApi.Article a : CommunityApi.A.articles.values())
                if (a.uid == u.id)
                    last = a;
            return last;
        }
    }

    @Test
    public void j060WriteArticleAndFriendCollectsIt() throws Exception {
        State.User[] ab = friends();
        TestSupport.login(ab[0]);
        String pic = picture("a1.png", 0xff336699);
        // the home page's "+" starts the editor for the user's own community
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CommunityEditActivity.class)
                .putExtra("id", ab[0].userid).putExtra("upload_path", ConstantAdresses.PERSONAL_CREATE_COMMUNITY);
        Activity e = Robolectric.buildActivity(CommunityEditActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.et_community_edit_title)).setText("My first article");
        ((RichEditor) e.findViewById(R.id.re_community_edit_content)).setHtml("<p>Hello</p><img src=\"file://" + pic + "\" alt=\"picture\">");
        e.findViewById(R.id.tv_title_right).performClick();
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastArticleOf(ab[0]) != null);
        CommunityApi.Article a = lastArticleOf(ab[0]);
        assertEquals("My first article", a.title);
        assertTrue(a.content, a.content.contains("http://") && !a.content.contains("file://"));

        // B opens it from a list (the list hands over the item and its author) and collects it
        TestSupport.login(ab[1]);
        // Builds by hand the item and author a list would pass; the article's stored content is
        // JSON whose "desc" field becomes the article text.
        DynamicServerDataMsgContentArray item = new DynamicServerDataMsgContentArray();
        item.setMomentsid(a.id);
        item.setCategory_id(CommunityApi.PERSONAL);
        item.setDescribe(a.title);
        NewThingsListMsgContentResource res = new NewThingsListMsgContentResource();
        res.setType(1);
        res.setImages(new ArrayList<>());
        item.setResource(res);
        item.setArticleContent(new JSONObject(a.content).getString("desc"));
        NewThingsListMsgSenduser author = new NewThingsListMsgSenduser();
        author.setId(ab[0].id);
        author.setUserid(ab[0].userid);
        author.setNickname(ab[0].nickname());
        item.setUser(author);
        Intent di = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailsActivity.class)
                .putExtra("item_details", item).putExtra("user_info", author);
        Activity d = Robolectric.buildActivity(CommunityDetailsActivity.class, di).setup().get();
        // Opening the details screen counts one click on the server, and the wait requires exactly
        // one.
        TestSupport.idleUntil(() -> a.clicks == 1);
        // The collection button is waited on until enabled, since a click on a disabled view would
        // not collect.
        TestSupport.idleUntil(() -> d.findViewById(R.id.iv_port_ntda_collection).isEnabled());
        d.findViewById(R.id.iv_port_ntda_collection).performClick();
        // Collections are kept per user; B's must now hold exactly this one article.
        TestSupport.idleUntil(() -> MomentApi.collections(ab[1].id).size() == 1);

        Activity col = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView lv = col.findViewById(R.id.lv_star_map_channel__list);
        TestSupport.idleUntil(() -> rows(lv) == 1);
        assertEquals("My first article", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_idf_desc)).getText().toString());
        // Collecting adds nothing to the author's own collections.
        assertFalse(MomentApi.collections(ab[0].id).size() > 0);
    }

    @Test
    public void j067FollowerSeesMomentInFollowFeed() throws Exception {
        long n = System.nanoTime() % 100000;
        State.User a = TestSupport.user("1374" + n + (seq++), "Ann"), b = TestSupport.user("1375" + n + (seq++), "Ben");
        // B follows A through the follows map, keyed by follower, with no friendship; the lock
        // guards the shared state while it changes.
        synchronized (TestSupport.server().state) {
            TestSupport.server().state.follows.computeIfAbsent(b.id, k -> new java.util.LinkedHashSet<>()).add(a.id);
        }
        TestSupport.login(a);
        List<String> paths = new ArrayList<>();
        paths.add(picture("f1.png", 0xffff00ff));
        post("Followed news", paths);
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastMomentOf(a) != null);

        TestSupport.login(b);
        Activity feed = Robolectric.buildActivity(FollowNewsDynamicActivity.class).setup().get();
        ListView lv = feed.findViewById(R.id.lv_star_map_channel__list);
        TestSupport.idleUntil(() -> rows(lv) > 0);
        // Rows in the follow feed are the server's moment items, so the first one's describe must
        // be A's text.
        assertEquals("Followed news", ((DynamicServerDataMsgContentArray) lv.getAdapter().getItem(0)).getDescribe());
    }
}
