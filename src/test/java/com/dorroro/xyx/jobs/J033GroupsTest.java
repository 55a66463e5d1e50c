/*
 * Drives the group screens end to end against a stub back end: creating, listing, joining,
 * reviewing, administering, grouping and leaving groups. Most tests build their state directly on
 * the back end with group() and fresh users from user(), log one user in, and open the screen
 * under test with open(). They then follow the app from screen to screen, using next() to build
 * whatever the current screen starts and back() to return its result. The main looper is paused,
 * so each step waits with TestSupport.idleUntil or idles the looper explicitly. Results are
 * checked in the server's State and GroupApi records and in the views.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupAllActivity;
import com.dorroro.xyx.activity.GroupPageAcitivity;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.ToastManager;

import android.widget.Button;
import android.widget.CheckBox;

import android.support.v4.app.FragmentActivity;

import com.dorroro.xyx.activity.ExamineActivity;
import com.dorroro.xyx.activity.GroupAddAdministratorAcitity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.GroupFrameSetAdministratorActivity;
import com.dorroro.xyx.activity.GroupFrameSettingActivity;
import com.dorroro.xyx.activity.GroupMemberActivity;
import com.dorroro.xyx.activity.ConversationManageConfigActivity;
import com.dorroro.xyx.activity.RoleCreateActivity;
import com.dorroro.xyx.activity.GroupApplicationActivity;
import com.dorroro.xyx.activity.OrganizationalStructureActivity;
import com.dorroro.xyx.activity.PacketManagementActivity;
import com.dorroro.xyx.activity.RankingListActivity;
import com.dorroro.xyx.activity.RecommendGroupPageAcitivity;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.stubserver.HttpApi;
import com.dorroro.xyx.xutils.db.DbHelper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J033-J053: groups created, listed, joined, reviewed, administered, grouped and left through their screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J033GroupsTest {

    /**
     * One counter shared by the whole class; it feeds user names, picture file names and the ids
     * of packets and requests. It is static, so it keeps counting across the tests of one run.
     */
    static int seq;

    static State.User user(String name) {
        // The account name is "1388", then nanoTime mod 100000, then the counter. For example,
        // 4321 and seq 7 give "138843217", so repeated calls get varying accounts.
        return TestSupport.user("1388" + System.nanoTime() % 100000 + (seq++), name);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) {
        try {
            // Looks up the activity class by the name in the intent's component and runs the full
            // setup lifecycle with that same intent, so the screen sees its extras and action.
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named by the intent that cannot be loaded fails the test at once instead of
            // returning null.
            throw new IllegalStateException(e);
        }
    }

    /** The screen the activity starts next (after the back end answered). */
    static <T extends Activity> T next(Activity from) {
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns. That is why the loop stores the
        // intent instead of reading it twice.
        TestSupport.idleUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(i[0]);
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void back(Activity from, Activity to) {
        // Waits until the screen has called finish, so its result code and data are final.
        TestSupport.idleUntil(from::isFinishing);
        // The finished screen's own starting intent is handed over as the request, and Robolectric
        // matches it to the startActivityForResult call made by the other screen.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void click(AbsListView lv, String text) {
        // Waits for the row to appear, which also covers an adapter that is still null. The row's
        // position is then looked up again after the wait.
        TestSupport.idleUntil(() -> row(lv, text) >= 0);
        int p = row(lv, text);
        // The row's view is built freshly from the adapter, because the row may not be laid out;
        // the position is also passed as the id.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        // Runs whatever the click posted to the main looper before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int row(AbsListView lv, String text) {
        // With no adapter yet this returns -1, the same as "not found", so callers keep waiting.
        if (lv.getAdapter() == null)
            return -1;
        // Compares by substring against all the row's texts joined together, and the first
        // matching row wins. "Ben" would therefore also match a row reading "Benny".
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (texts(lv.getAdapter().getView(p, null, lv)).contains(text))
                return p;
        return -1;
    }

    static String texts(View v) {
        // Any TextView subclass, such as Button or EditText, gives its text plus "|". A row with
        // "Chess club" and "3" becomes "Chess club|3|".
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Nested AdapterViews are skipped, so a list inside a row adds nothing to that row's text.
        if (v instanceof android.view.ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static Uri picture() throws Exception {
        // The counter in the file name makes each call write a new file in the cache directory.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group" + seq++ + ".png");
        // An 8×8 ARGB bitmap filled with one opaque colour is enough for the upload path.
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG ignores the quality argument. The stream is closed by try-with-resources before
            // the Uri is returned.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Types the name, picks the first type, the label 运动/跑步 and an avatar, as the creating user does. */
    static void fill(Activity create, String name) throws Exception {
        ((EditText) create.findViewById(R.id.et_gcg_group_name)).setText(name);

        create.findViewById(R.id.ll_gcg_group_type).performClick();
        // The type screen is built from the intent that the create screen started. Its first row
        // is picked, and back() returns the choice.
        Activity type = next(create);
        ListView types = type.findViewById(R.id.lv_group_type_activity);
        types.performItemClick(types.getChildAt(0), 0, 0);
        back(type, create);

        create.findViewById(R.id.ll_gcga_create_grouplabel).performClick();
        Activity label = next(create);
        ListView tree = label.findViewById(R.id.lv_gla_label_lists);
        // The labels are clicked in this order. click waits for each row, so the second row only
        // has to exist by the time the first click has been handled.
        click(tree, "运动");
        click(tree, "跑步");
        // The label screen's title button confirms the choice, and back() then delivers it to the
        // create screen.
        label.findViewById(R.id.tv_title_right).performClick();
        back(label, create);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        create.findViewById(R.id.iv_gcg_group_head).performClick();
        Intent[] album = new Intent[1];
        // Waits for the image-picking intent and answers it with result code 4 and the generated
        // picture's Uri.
        TestSupport.idleUntil(() -> (album[0] = shadowOf(create).getNextStartedActivity()) != null);
        shadowOf(create).receiveResult(album[0], 4, new Intent().setData(picture()));
        // the upload's thread keeps the address that the back end answers; saving needs it
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(create, "headUrl") != null);
    }

    /** A creates a group from the group list: name, type, a label, an avatar; lands on its page. */
    static GroupPageAcitivity createGroup(String name) throws Exception {
        // Starts from the group list, as the user does; its title "+" opens the create screen.
        Activity all = open(new Intent(RuntimeEnvironment.getApplication(), GroupAllActivity.class));
        all.findViewById(R.id.iv_title_add).performClick();
        Activity create = next(all);
        fill(create, name);
        // Saving starts the new group's page, and next() builds it once the back end has answered.
        create.findViewById(R.id.tv_title_right).performClick();
        return next(create);
    }

    @Test
    public void j034CreateGroupWithLabelAndAvatar() throws Exception {
        State.User a = user("Ann");
        TestSupport.login(a);
        GroupPageAcitivity page = createGroup("Runners");
        // a is a new user, so the only server group that contains a is the one just created.
        State.Group g = TestSupport.server().state.groups.values().stream().filter(x -> x.members.contains(a.id)).findFirst().get();
        assertEquals("Runners", g.name);
        // The avatar address comes from the upload that fill() waited for, not from the local
        // file.
        assertTrue(g.avatarurl.startsWith("http:"));
        // The label is stored as a "parent/child" path, matching the two rows clicked in fill().
        assertEquals(Arrays.asList("运动/跑步"), GroupApi.get().infoOf(g.id).labels);
        TextView name = page.findViewById(R.id.tv_gpa_group_name);
        assertEquals("Runners", name.getText().toString());
    }

    /** A group made on the back end as creating it through the app would (J034 drives that). */
    static State.Group group(State.User owner, String name, State.User... members) throws Exception {
        // The group gets type "兴趣", an empty avatar, the about text "about <name>" and the label
        // "兴趣/读书". The last argument is 0 here, while j047 passes a parent group's id in that
        // place.
        State.Group g = GroupApi.get().create(owner, name, "兴趣", "", "about " + name, Arrays.asList("兴趣/读书"), 0);
        for (State.User m : members)
            g.members.add(m.id);
        return g;
    }

    static Intent intent(Class<?> c, String action) {
        // An explicit intent carrying the action string, which the tests take from the screen that
        // would normally start the target.
        return new Intent(RuntimeEnvironment.getApplication(), c).setAction(action);
    }

    static GroupPageAcitivity page(State.Group g) {
        // Only the id and name are filled in, so the page has to fetch everything else from the
        // back end.
        GroupInfo info = new GroupInfo();
        info.setGroupId(g.id);
        info.setName(g.name);
        GroupPageAcitivity page = open(intent(GroupPageAcitivity.class, GroupChatActivity.ACTIVITY_ACTION).putExtra("group_info", info));
        // The account label is empty until the back end has answered, so the test waits on its
        // text to know the page is loaded.
        TestSupport.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_gpa_group_accout)).getText().length() > 0);
        return page;
    }

    static GroupPageMsgHead head(State.Group g) {
        // The header object holds just the group's id and name and is passed as the "user_info"
        // extra.
        GroupPageMsgHead h = new GroupPageMsgHead();
        h.setGroupid(g.id);
        h.setName(g.name);
        return h;
    }

    @Test
    public void j033ListGroupsByGroupingAndMoveOut() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Chess club");
        GroupApi.Packet p = new GroupApi.Packet();
        // The counter makes this packet's id differ from those of other tests.
        p.id = 900000 + seq++;
        p.name = "Weekend";
        p.groups.add(g.id);
        // The packet goes straight into a's list on the server, so the group list shows the
        // "Weekend" grouping when it loads.
        GroupApi.get().packets(a.id).add(p);
        TestSupport.login(a);
        Activity all = open(new Intent(RuntimeEnvironment.getApplication(), GroupAllActivity.class));
        ListView lv = all.findViewById(R.id.lv_gaa_groups);
        // The section header is clicked first, then the group row is waited for and clicked.
        click(lv, "我创建的群");
        click(lv, "Chess club");
        // Read at once, because click() has already idled the looper after the item click.
        Intent chat = shadowOf(all).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(g.id, ((ChatFlagInfo) chat.getSerializableExtra("ChatFlagInfo")).getMgGroupInfo().getGroupId());

        click(lv, "Weekend");
        int row = lv.getCount() - 1; // Chess club under Weekend, the last grouping
        // A long press is simulated by calling the listener directly with a row view built from
        // the adapter.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(row, null, lv), row, row);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The option in the popup that moves the group out of its grouping.
        popup.getContentView().findViewById(R.id.tv_gaa_split_group_dialog).performClick();
        // The server empties the packet asynchronously, so the test waits for it.
        TestSupport.idleUntil(() -> p.groups.isEmpty());
        // Leaving the grouping must not take a out of the group.
        assertTrue(g.members.contains(a.id));
    }

    @Test
    public void j036GroupPageAndExit() throws Exception {
        State.User a = user("Ann"), b = user("Ben");
        State.Group g = group(a, "Hikers", b);
        TestSupport.login(b);
        GroupPageAcitivity page = page(g);
        assertEquals("about Hikers", ((TextView) page.findViewById(R.id.tv_gpa_introduction_content)).getText().toString());
        // The member list shows both a and b.
        assertEquals(2, ((ListView) page.findViewById(R.id.lv_gpa_lists)).getAdapter().getCount());
        page.findViewById(R.id.ll_gpa_my_nickname).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.tv_content_inputbox_dailog)).setText("Benny");
        dialog.findViewById(R.id.tv_sure_inputbox_dailog).performClick();
        // The nickname is saved per member on the server, keyed by b's id.
        TestSupport.idleUntil(() -> "Benny".equals(GroupApi.get().infoOf(g.id).nicknames.get(b.id)));
        page.findViewById(R.id.btn_gpa_delete_group).performClick();
        // Exiting finishes the page, and the server drops b from the members.
        TestSupport.idleUntil(page::isFinishing);
        assertEquals("已退出群", ShadowToast.getTextOfLatestToast());
        assertTrue(!g.members.contains(b.id));
    }

    @Test
    public void j036OwnerCannotExit() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Solo");
        TestSupport.login(a);
        GroupPageAcitivity page = page(g);
        page.findViewById(R.id.btn_gpa_delete_group).performClick();
        // For the owner, exiting only shows this toast. The page must stay open and a must stay a
        // member.
        TestSupport.idleUntil(() -> "群主不能退出群".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(g.members.contains(a.id) && !page.isFinishing());
    }

    @Test
    public void j038MembersTree() throws Exception {
        State.User a = user("Ann"), b = user("Ben");
        State.Group g = group(a, "Readers", b);
        TestSupport.login(a);
        Activity members = open(intent(GroupMemberActivity.class, GroupPageAcitivity.ACTION).putExtra("user_info", head(g)));
        ListView lv = members.findViewById(R.id.lv_gma_member_lists);
        // The "成员" row is clicked first. Ben must then appear below the "超级管理员" row; row() returns
        // the first match of each.
        click(lv, "成员");
        assertTrue(row(lv, "Ben") > row(lv, "超级管理员"));
    }

    @Test
    public void j039j040j042SettingsAdministratorsJoinMethod() throws Exception {
        State.User a = user("Ann"), b = user("Ben");
        State.Group g = group(a, "Climbers", b);
        GroupApi.Info info = GroupApi.get().infoOf(g.id);
        TestSupport.login(a);
        Activity settings = open(intent(GroupFrameSettingActivity.class, GroupPageAcitivity.ACTION).putExtra("user_info", head(g)));
        TextView count = settings.findViewById(R.id.tv_gfsa_set_administrator_count);
        // "1/10" appears once the settings screen has loaded the administrators from the back end.
        TestSupport.idleUntil(() -> count.getText().toString().equals("1/10"));
        settings.findViewById(R.id.cb_gfsa_hide_group).performClick();
        // Toggling the hide checkbox reaches the server's hidden flag.
        TestSupport.idleUntil(() -> info.hidden);

        settings.findViewById(R.id.ll_gfsa_set_administrator).performClick();
        Activity admins = next(settings);
        TextView name = admins.findViewById(R.id.tv_gfsaa_name);
        // The administrator screen's title must show "(1)" before anyone is added.
        TestSupport.idleUntil(() -> name.getText().toString().contains("(1)"));
        admins.findViewById(R.id.tv_gfsaa_add_administrators).performClick();
        Activity pick = next(admins);
        click(pick.findViewById(R.id.lv_gaaa_members), "Ben");
        pick.findViewById(R.id.tv_title_right).performClick();
        back(pick, admins);
        // After Ben is picked the title shows "(2)" already. The server record is only checked
        // after the title button has saved and the screen has returned.
        assertTrue(name.getText().toString().contains("(2)"));
        admins.findViewById(R.id.tv_title_right).performClick();
        back(admins, settings);
        assertTrue(info.admins.contains(b.id));

        settings.findViewById(R.id.ll_gfsa_addgroup_method).performClick();
        Activity method = next(settings);
        // The join method is stored on the server as the exact row text.
        click(method.findViewById(R.id.lv_agma_list), "允许任何人加群");
        method.findViewById(R.id.tv_title_right).performClick();
        back(method, settings);
        assertEquals("允许任何人加群", info.joinmethod);

        // A fresh settings screen is opened to show that the count, the checkbox and the join
        // method come back from the server.
        Activity again = open(intent(GroupFrameSettingActivity.class, GroupPageAcitivity.ACTION).putExtra("user_info", head(g)));
        TextView count2 = again.findViewById(R.id.tv_gfsa_set_administrator_count);
        TestSupport.idleUntil(() -> count2.getText().toString().equals("2/10"));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_gfsa_hide_group)).isChecked());
        assertEquals("允许任何人加群", ((TextView) again.findViewById(R.id.tv_gfsa_addgroup_method_name)).getText().toString());
    }

    @Test
    public void j041AdministratorsWithoutVerificationMessages() throws Exception {
        State.User a = user("Ann"), b = user("Ben");
        State.Group g = group(a, "Sailors", b);
        // Ben is already an administrator before the picking screen opens.
        GroupApi.get().infoOf(g.id).admins.add(b.id);
        TestSupport.login(a);
        Activity pick = open(intent(GroupAddAdministratorAcitity.class, GroupFrameSettingActivity.ACTION).putExtra("group_id", g.id));
        click(pick.findViewById(R.id.lv_gaaa_members), "Ben");
        pick.findViewById(R.id.tv_title_right).performClick();
        // Picking an existing administrator on this screen and confirming finishes it.
        TestSupport.idleUntil(pick::isFinishing);
        // Afterwards the server's dndAdmins set holds Ben and nobody else.
        assertEquals(Collections.singleton(b.id), GroupApi.get().infoOf(g.id).dndAdmins);
    }

    @Test
    public void j040OnlyOwnerSetsAdministrators() throws Exception {
        State.User a = user("Ann"), b = user("Ben"), c = user("Cid");
        State.Group g = group(a, "Rowers", b, c);
        GroupApi.get().infoOf(g.id).admins.add(b.id);
        // Ben is logged in; he is an administrator but not the owner.
        TestSupport.login(b);
        Activity admins = open(intent(GroupFrameSetAdministratorActivity.class, GroupFrameSettingActivity.ACTION).putExtra("group_id", g.id));
        TextView name = admins.findViewById(R.id.tv_gfsaa_name);
        // "(2)" counts the owner and Ben once the back end has answered.
        TestSupport.idleUntil(() -> name.getText().toString().contains("(2)"));
        admins.findViewById(R.id.tv_gfsaa_add_administrators).performClick();
        Activity pick = next(admins);
        click(pick.findViewById(R.id.lv_gaaa_members), "Cid");
        pick.findViewById(R.id.tv_title_right).performClick();
        back(pick, admins);
        admins.findViewById(R.id.tv_title_right).performClick();
        // Saving is refused: the test waits for any toast, and then Cid must not be an
        // administrator and the screen must still be open.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!GroupApi.get().infoOf(g.id).admins.contains(c.id) && !admins.isFinishing());
    }

    /** B applies from the group's public page; A reviews it: approved joins, refused doesn't. */
    @Test
    public void j051j045ApplyAndReview() throws Exception {
        State.User a = user("Ann"), b = user("Ben"), c = user("Cid");
        State.Group g = group(a, "Painters");
        // b and c each log in and apply in turn. Each must see "申请加群" before tapping, and "已申请"
        // afterwards.
        for (State.User u : new State.User[]{b, c}) {
            TestSupport.login(u);
            Activity pub = open(intent(RecommendGroupPageAcitivity.class, "com.dorroro.xyx.activity.PersonalInformationExhibitionActivity")
                    .putExtra("user_info", head(g)));
            Button apply = pub.findViewById(R.id.btn_rgpa_apply_group);
            TestSupport.idleUntil(() -> "申请加群".equals(apply.getText().toString()));
            apply.performClick();
            TestSupport.idleUntil(() -> "已申请".equals(apply.getText().toString()));
        }
        // Applying alone must not add anyone; a is still the only member.
        assertEquals(Collections.singleton(a.id), g.members);

        TestSupport.login(a);
        // a approves Ben and refuses Cid, waiting each time for the matching toast.
        review(g, "Ben", R.id.tv_agree_examine, "已同意入群");
        review(g, "Cid", R.id.tv_unagree_examine, "已拒绝入群");
        assertTrue(g.members.contains(b.id) && !g.members.contains(c.id));
    }

    static void review(State.Group g, String who, int button, String toast) throws Exception {
        // Opens the review screen for the group and waits until its fragment is attached. The list
        // lives in that first fragment's view.
        FragmentActivity ex = open(intent(ExamineActivity.class, GroupPageAcitivity.ACTION).putExtra("group_id", g.id));
        TestSupport.idleUntil(() -> !ex.getSupportFragmentManager().getFragments().isEmpty());
        ListView lv = ex.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_examine_list);
        click(lv, who);
        // Tapping an applicant opens a detail screen, where the approve or refuse button is
        // pressed.
        Activity one = next(ex);
        one.findViewById(button).performClick();
        TestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j045OnlyAdministratorsApprove() throws Exception {
        State.User a = user("Ann"), b = user("Ben"), c = user("Cid");
        State.Group g = group(a, "Potters", b);
        GroupApi.Request r = new GroupApi.Request();
        r.groupid = g.id;
        r.uid = c.id;
        r.id = 800000 + seq++;
        // The request is placed straight on the server, so the test needs no app screen.
        GroupApi.get().requests.add(r);
        // Calls the agree endpoint as Ben, who is a member but not an administrator, with the
        // group id and Cid's id in the body.
        JsonObject answer = TestSupport.server().http.answer(HttpApi.PREFIX + "Group/agree",
                "{\"userid\":\"" + b.userid + "\",\"data\":{\"msg\":{\"groupid\":" + g.id + ",\"id\":" + c.id + "}}}");
        assertEquals("只有管理员可以操作", answer.get("msg").getAsString());
        // The refusal leaves the request's status at 0 and does not add Cid to the group.
        assertTrue(r.status == 0 && !g.members.contains(c.id));
    }

    @Test
    public void j043MoveGroupIntoGrouping() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Cyclists");
        GroupApi.Packet p = new GroupApi.Packet();
        p.id = 900000 + seq++;
        p.name = "Sport";
        GroupApi.get().packets(a.id).add(p);
        TestSupport.login(a);
        GroupPageAcitivity page = page(g);
        page.findViewById(R.id.ll_gpa_grouping).performClick();
        Activity move = next(page);
        // Choosing "Sport" on the grouping screen and confirming returns a result to the page.
        click(move.findViewById(R.id.lv_agma_list), "Sport");
        move.findViewById(R.id.tv_title_right).performClick();
        back(move, page);
        assertEquals(Collections.singletonList(g.id), p.groups);
        // The page shows the new grouping's name as soon as the result arrives.
        assertEquals("Sport", ((TextView) page.findViewById(R.id.tv_gpa_grouping_name)).getText().toString());
    }

    @Test
    public void j044CreateAndReorderGroupings() throws Exception {
        State.User a = user("Ann");
        TestSupport.login(a);
        Activity pm = open(new Intent(RuntimeEnvironment.getApplication(), PacketManagementActivity.class));
        ListView lv = pm.findViewById(R.id.lv_pma_packet_lists);
        // Waits for the default groupings to load before adding a new one.
        TestSupport.idleUntil(() -> row(lv, "我加入的群") >= 0);
        pm.findViewById(R.id.tv_pma_add_goup).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.tv_content_inputbox_dailog)).setText("Family");
        dialog.findViewById(R.id.tv_sure_inputbox_dailog).performClick();
        // The new grouping lands at row 2, after the two defaults.
        TestSupport.idleUntil(() -> row(lv, "Family") == 2);

        // drag Family to the top
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A long press on row 2 starts the drag.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2), 2, 2);
        View top = lv.getChildAt(0);
        // Moving to one pixel below the first row's top and releasing there drops the grouping at
        // position 0.
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 1, top.getTop() + 1, 0));
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, top.getTop() + 1, 0));
        // The new order is saved to the server, which the test waits for.
        TestSupport.idleUntil(() -> "Family".equals(GroupApi.get().packets(a.id).get(0).name));
        assertEquals(Arrays.asList("Family", "我创建的群", "我加入的群"),
                GroupApi.get().packets(a.id).stream().map(x -> x.name).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void j046StructureAndSubGroup() throws Exception {
        State.User a = user("Ann"), b = user("Ben");
        State.Group g = group(a, "Kingdom", b);
        // With Ben made an administrator, the structure screen counts "管理员(2)".
        GroupApi.get().infoOf(g.id).admins.add(b.id);
        TestSupport.login(a);
        Activity os = open(intent(OrganizationalStructureActivity.class, GroupPageAcitivity.ACTION).putExtra("group_id", g.id));
        TextView admins = os.findViewById(R.id.tv_osa_administrator_name);
        TestSupport.idleUntil(() -> admins.getText().toString().equals("管理员(2)"));
        os.findViewById(R.id.btn_osa_create_groupchild).performClick();
        Activity create = next(os);
        // The sub-group is filled in with the same helper as a top-level group.
        fill(create, "Province");
        create.findViewById(R.id.tv_title_right).performClick();
        // Waits for the screen that saving starts, so the create request has been answered.
        next(create);
        Activity again = open(intent(OrganizationalStructureActivity.class, GroupPageAcitivity.ACTION).putExtra("group_id", g.id));
        TextView subs = again.findViewById(R.id.tv_osa_subgroup_name);
        TestSupport.idleUntil(() -> subs.getText().toString().equals("子群(1)"));
        // The sub-group is listed on a row after the first.
        assertTrue(row(again.findViewById(R.id.lv_osa_lists), "Province") > 0);
    }

    @Test
    public void j047SubGroupRanking() throws Exception {
        State.User a = user("Ann"), b = user("Ben");
        State.Group g = group(a, "Empire");
        // Both are created with the parent group's id as the last argument. Big gets one more
        // member than Small.
        GroupApi.get().create(a, "Small", "", "", "", null, g.id);
        GroupApi.get().create(a, "Big", "", "", "", null, g.id).members.add(b.id);
        TestSupport.login(a);
        FragmentActivity rank = open(intent(RankingListActivity.class, GroupPageAcitivity.ACTION).putExtra("group_id", g.id));
        TestSupport.idleUntil(() -> !rank.getSupportFragmentManager().getFragments().isEmpty());
        GridView grid = rank.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gv_ranking_list_fragment);
        TestSupport.idleUntil(() -> row(grid, "Small") >= 0);
        // In the ranking grid Big, with two members, comes before Small, with one.
        assertEquals(0, row(grid, "Big"));
        assertEquals(1, row(grid, "Small"));
    }

    @Test
    public void j048ApplicationGridOpensStructure() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Readers");
        TestSupport.login(a);
        GroupPageAcitivity page = page(g);
        page.findViewById(R.id.ll_gpa_group_application).performClick();
        Activity apps = next(page);
        // The apps grid entry "组织架构" must start the structure screen.
        click(apps.findViewById(R.id.gv_group_application_activity), "组织架构");
        assertEquals(OrganizationalStructureActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j035EditGroupProfile() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Swimmers");
        // The group is given a non-empty avatar address before the edit screen loads it.
        g.avatarurl = "http://127.0.0.1/none.png";
        TestSupport.login(a);
        Activity settings = open(intent(GroupFrameSettingActivity.class, GroupPageAcitivity.ACTION).putExtra("user_info", head(g)));
        settings.findViewById(R.id.ll_gfsa_edit_data).performClick();
        Activity edit = next(settings);
        EditText name = edit.findViewById(R.id.et_gcg_group_name);
        // Waits until the edit screen shows the current name from the server, so that the change
        // made next is not overwritten.
        TestSupport.idleUntil(() -> name.getText().toString().equals("Swimmers"));
        name.setText("Divers");
        edit.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals("Divers", g.name);
        // Saving the new name keeps the labels the group already had.
        assertEquals(Arrays.asList("兴趣/读书"), GroupApi.get().infoOf(g.id).labels);
    }

    @Test
    public void j037AddFriendToGroup() throws Exception {
        State.User a = user("Ann"), b = user("Ben"), c = user("Cid");
        State.Group g = group(a, "Gardeners", b);
        // a is befriended with Ben and Cid on the server, and Ben is already a member.
        TestSupport.server().state.befriend(a.id, b.id);
        TestSupport.server().state.befriend(a.id, c.id);
        TestSupport.login(a);
        // the contacts as the friend list sync keeps them on the phone
        DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication()).save(Arrays.asList(
                new FriendInfo(b.id, "Ben", "ben", b.userid, null, false), new FriendInfo(c.id, "Cid", "cid", c.userid, null, false)));
        GroupPageAcitivity page = page(g);
        page.findViewById(R.id.ll_gpa_add_member).performClick();
        Activity pick = next(page);
        ListView lv = pick.findViewById(R.id.lv_gama_members);
        // Cid must be on a row after the first. His row view itself is clicked, not the list item.
        TestSupport.idleUntil(() -> row(lv, "Cid") > 0);
        lv.getAdapter().getView(row(lv, "Cid"), null, lv).performClick();
        pick.findViewById(R.id.tv_title_right).performClick();
        // Waits for the screen that confirming starts; by then the add has reached the server.
        next(pick);
        assertTrue(g.members.contains(c.id));
    }

    @Test
    public void j034EmptyNameRefused() throws Exception {
        State.User a = user("Ann");
        TestSupport.login(a);
        Activity create = open(intent(com.dorroro.xyx.activity.GroupCreateGroupActivity.class, GroupAllActivity.ACTIVITY_ACTION));
        // With an empty name the app refuses locally with this toast and starts nothing.
        create.findViewById(R.id.tv_title_right).performClick();
        assertEquals(create.getString(R.string.sorry_no_group_name), ShadowToast.getTextOfLatestToast());
        // The server endpoint is also called directly, with a name of two spaces, and must refuse
        // it with its own message.
        JsonObject answer = TestSupport.server().http.answer(HttpApi.PREFIX + "Group/group/create",
                "{\"userid\":\"" + a.userid + "\",\"data\":{\"msg\":{\"name\":\"  \",\"type\":\"兴趣\"}}}");
        assertEquals("群名称不能为空", answer.get("msg").getAsString());
        // Neither path may have left a group owned by a.
        assertTrue(TestSupport.server().state.groups.values().stream().noneMatch(x -> x.members.contains(a.id)));
    }

    /** The administrator opens an app of the group page (the list shows three until "查看更多.."). */
    static Activity app(State.Group g, String name) {
        GroupPageAcitivity page = page(g);
        ListView apps = page.findViewById(R.id.lv_gpa_apps_list);
        // Waits until "审核" shows, meaning the app list has loaded.
        TestSupport.idleUntil(() -> row(apps, "审核") >= 0);
        // The last row is a footer; its "查看更多.." view expands the list to show every app.
        apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps).findViewById(R.id.tv_item_gpa_apps_footer).performClick();
        click(apps, name);
        return next(page);
    }

    @Test
    public void j049ConversationManageSchemes() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Debaters");
        TestSupport.login(a);
        Activity manage = app(g, "会话管理");
        ListView schemes = manage.findViewById(R.id.lv_conversation_manage_activity);
        // Eight schemes plus a footer row that holds the create button.
        assertEquals(8 + 1, schemes.getAdapter().getCount());
        schemes.getAdapter().getView(schemes.getAdapter().getCount() - 1, null, schemes).findViewById(R.id.tv_cma_create_scheme).performClick();
        assertEquals(ConversationManageConfigActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j050RolesListAndCreate() throws Exception {
        State.User a = user("Ann");
        State.Group g = group(a, "Guild");
        TestSupport.login(a);
        Activity roles = app(g, "用户组管理");
        ListView lv = roles.findViewById(R.id.lv_role_lists);
        // The role list loads with a role named "角色1".
        assertTrue(row(lv, "角色1") >= 0);
        roles.findViewById(R.id.tv_title_right).performClick();
        assertEquals(RoleCreateActivity.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
    }
}
