/*
 * Covers adding friends: searching by nickname or id and applying, refusing an empty keyword,
 * showing a pending request in new friends, agreeing or refusing, and the server's rules for
 * requests. Requests made by users who are not on screen go straight to the API through
 * Friends.call and Friends.code. The logged-in user acts through the screens. handle opens a
 * request's detail page from the new friends list and clicks one of its buttons; indexOf, search
 * and idleUntil are small lookup, input and waiting helpers.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.AddFriendsActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.HandleApplyFriendsDetailActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.NewFriendsActivity;
import com.dorroro.xyx.bean.adapter.SearchInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.stubserver.FriendApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J009 contacts list, J076 search and apply, J077 new friends, J078 agree / refuse. */
@RunWith(RobolectricTestRunner.class)
public class J076FriendsTest {

    @Test
    public void j076SearchByPhoneAndNicknameAndApply() {
        // Each user gets a fixed id and nickname, so the searches below have known keys.
        State.User a = TestSupport.user("13900007601", "李雷"), b = TestSupport.user("13900007602", "韩梅梅");
        TestSupport.login(a);
        // The intent carries NewFriendsActivity's action, and useridary holds a list with A's own
        // userid.
        Intent start = new Intent(NewFriendsActivity.ACTIVITY_ACTION).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), AddFriendsActivity.class);
        start.putExtra("useridary", new ArrayList<>(Arrays.asList(a.userid)));
        Activity add = Robolectric.buildActivity(AddFriendsActivity.class, start).setup().get();
        ListView lv = add.findViewById(R.id.lv_add_friends_lists);

        search(add, "韩梅");
        // The search answers asynchronously; two items are expected, and the match is the second
        // one.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("韩梅梅", ((SearchInfo) lv.getAdapter().getItem(1)).getNickname());
        // The second search uses B's userid instead of the nickname, and again yields two items.
        search(add, b.userid);
        idleUntil(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("韩梅梅", ((TextView) row.findViewById(R.id.tv_nearby_content)).getText().toString());
        row.findViewById(R.id.btn_apply_friends).performClick();
        // Applying finishes the add screen with result code 2.
        idleUntil(add::isFinishing);
        assertEquals(2, shadowOf(add).getResultCode());
        // The server records the request from A to B in the waiting state.
        assertEquals("waiting", FriendApi.get().requests.stream()
                .filter(r -> r.from == a.id && r.to == b.id).findFirst().get().state);
    }

    @Test
    public void j076EmptyKeywordRefused() {
        TestSupport.login(TestSupport.user("13900007603", "王五"));
        Activity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        // Searching with an empty field shows a toast and sets no adapter.
        add.findViewById(R.id.iv_addfriends_search).performClick();
        assertEquals(add.getString(R.string.edittext_no_empty), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) add.findViewById(R.id.lv_add_friends_lists)).getAdapter());
    }

    @Test
    public void j077NewFriendRequestShownWithItsState() {
        State.User a = TestSupport.user("13900007701", "赵六"), b = TestSupport.user("13900007702", "钱七");
        MainActivity main = TestSupport.login(b);
        main.findViewById(R.id.tv_main_contacts).performClick();
        // A's request is sent straight to the API while B has the contacts tab open, so it reaches
        // B as a push.
        Friends.call(a, "api/userfriend/applyfriend", "{\"userid\":\"" + b.userid + "\"}");
        // the push reaches the contacts tab: the new-friend badge shows
        idleUntil(() -> main.findViewById(R.id.bv_new_friends_contacts) != null
                && main.findViewById(R.id.bv_new_friends_contacts).getVisibility() == View.VISIBLE);

        Activity nf = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView lv = nf.findViewById(R.id.lv_new_friends_lists);
        // Exactly one pending request is listed, the one from A.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_newfriends_name)).getText().toString());
        // A pending request shows its state button with the label asking whether to agree.
        assertEquals("是否同意对方", ((TextView) row.findViewById(R.id.btn_newfriends_state)).getText().toString());
    }

    @Test
    public void j078AgreeOneRefuseAnotherAndJ009ContactsShowTheFriend() {
        State.User a = TestSupport.user("13900007801", "安娜"), b = TestSupport.user("13900007802", "伯特"),
                c = TestSupport.user("13900007803", "陈晨");
        // Both requests are sent before B logs in, so B's new friends list already holds both.
        Friends.call(a, "api/userfriend/applyfriend", "{\"userid\":\"" + b.userid + "\"}");
        Friends.call(c, "api/userfriend/applyfriend", "{\"userid\":\"" + b.userid + "\"}");
        MainActivity main = TestSupport.login(b);

        // C is refused first, then A is agreed to; each handle call waits until the detail page
        // finishes.
        handle(c, R.id.tv_unagree_examine);
        handle(a, R.id.tv_agree_examine);
        // Agreeing adds A to B's friends asynchronously; refusing leaves C out on both sides.
        idleUntil(() -> TestSupport.server().state.friendsOf(b.id).contains(a.id));
        assertFalse(TestSupport.server().state.friendsOf(b.id).contains(c.id));
        assertFalse(TestSupport.server().state.friendsOf(c.id).contains(b.id));

        // J009: the contacts tab lists A under its letter
        main.findViewById(R.id.tv_main_contacts).performClick();
        idleUntil(() -> main.findViewById(R.id.listView) != null);
        ListView lv = main.findViewById(R.id.listView);
        // The index must be above 0, because the row before A is the letter heading.
        idleUntil(() -> indexOf(lv.getAdapter(), "安娜") > 0);
        int i = indexOf(lv.getAdapter(), "安娜");
        // The heading row is itself a FriendInfo whose name is the letter.
        assertEquals("A", ((FriendInfo) lv.getAdapter().getItem(i - 1)).getFriendName());
        // The refused user does not appear in the contacts list at all.
        assertEquals(-1, indexOf(lv.getAdapter(), "陈晨"));
        lv.getAdapter().getView(i, null, lv).performClick(); // opens the chat with A
        // Tapping a friend's row starts the group chat activity.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void j078RulesOfRequests() {
        State.User a = TestSupport.user("13900007811", "甲"), b = TestSupport.user("13900007812", "乙");
        String toB = "{\"userid\":\"" + b.userid + "\"}", toA = "{\"userid\":\"" + a.userid + "\"}";
        // A nonzero code means the server refused the request; agreeing with no request pending is
        // refused.
        assertTrue(Friends.code(b, "api/userfriend/agreefriend", toA) != 0);       // nothing to agree to
        assertTrue(Friends.code(a, "api/userfriend/applyfriend", "{\"userid\":\"" + a.userid + "\"}") != 0); // oneself
        Friends.call(a, "api/userfriend/applyfriend", toB);
        Friends.call(b, "api/userfriend/agreefriend", toA);
        assertTrue(Friends.code(a, "api/userfriend/applyfriend", toB) != 0);       // already friends
        // A search keyword made only of blanks is refused by the server too.
        assertTrue(Friends.code(a, "esearch/search/newfriend", "{\"search\":\" \"}") != 0);
    }

    /** B opens the applicant's row in new friends and clicks agree or refuse. */
    private static void handle(State.User applicant, int button) {
        Activity nf = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView lv = nf.findViewById(R.id.lv_new_friends_lists);
        // The array lets the polling lambda store the found index; if the applicant appears more
        // than once, the last match is kept.
        int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
                if (applicant.userid.equals(((FollowJsonServerDataMsgList) lv.getAdapter().getItem(i)).getUserid()))
                    at[0] = i;
            return at[0] >= 0;
        });
        // Tapping the state button opens the detail page for that request.
        lv.getAdapter().getView(at[0], null, lv).findViewById(R.id.btn_newfriends_state).performClick();
        Intent next = shadowOf(nf).getNextStartedActivity();
        assertEquals(HandleApplyFriendsDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(HandleApplyFriendsDetailActivity.class, next).setup().get();
        // The detail text names the applicant, which confirms the right row was opened.
        assertTrue(((TextView) detail.findViewById(R.id.tv_info)).getText().toString().contains(applicant.nickname()));
        detail.findViewById(button).performClick();
        // The detail page finishes after agree or refuse, so the test waits for that.
        idleUntil(detail::isFinishing);
    }

    private static int indexOf(ListAdapter adapter, String name) {
        // A null adapter gives -1. Items that are not FriendInfo are skipped, and the first
        // matching name wins.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof FriendInfo && name.equals(((FriendInfo) adapter.getItem(i)).getFriendName()))
                return i;
        return -1;
    }

    private static void search(Activity add, String key) {
        ((EditText) add.findViewById(R.id.et_addfriends_activity)).setText(key);
        add.findViewById(R.id.iv_addfriends_search).performClick();
    }

    private static void idleUntil(java.util.function.BooleanSupplier c) {
        // Forwards to the shared polling helper, which idles until the condition holds.
        TestSupport.idleUntil(c);
    }
}
