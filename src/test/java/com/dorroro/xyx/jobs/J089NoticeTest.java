/*
 * Tests group notices against the stub NoticeApi. In one test a member reads a notice and deletes
 * it. In the other a member publishes one with a title, cover image, narrowed send range and
 * content. group puts a group straight into the shared state, and noticeList opens the list as the
 * group page does and waits for both tabs. tab, popup and text are lookups both tests use. Screens
 * started by clicks are reached through MeTabEntries.follow or built from the started intent, and
 * their results are fed back with receiveResult.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.AdditiveGroupMethodActivity;
import com.dorroro.xyx.activity.NoticeDetailsActivity;
import com.dorroro.xyx.activity.NoticeEditActivity;
import com.dorroro.xyx.activity.NoticeListActivity;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.stubserver.NoticeApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static com.dorroro.xyx.jobs.MeTabEntries.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J089/J090: group notices, published by one member and read by another. */
@RunWith(RobolectricTestRunner.class)
public class J089NoticeTest {

    static State.Group group(State.User... members) {
        State st = TestSupport.server().state;
        synchronized (st) {
            // The id is 9000 plus the number of groups already stored; for example, with two
            // groups stored the new id is 9002.
            State.Group g = new State.Group(9000 + st.groups.size());
            for (State.User u : members)
                g.members.add(u.id);
            st.groups.put(g.id, g);
            return g;
        }
    }

    /**
     * The notice list as the group page opens it, for the group's admin. The back end's answer comes before the first
     * frame lays out the two tabs (the admin's title bar shows it has been handled), as on a slow phone.
     */
    static NoticeListActivity noticeList(State.Group g) {
        // The header carries only the group id.
        GroupPageMsgHead head = new GroupPageMsgHead();
        head.setGroupid(g.id);
        // The action names the group page, which is how the list sees that it was opened from
        // there.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class)
                .setAction("com.dorroro.xyx.activity.GroupPageAcitivity").putExtra("user_info", head);
        // The lifecycle is driven step by step without visible(), so the window is not attached
        // and no tab has been laid out yet.
        ActivityController<NoticeListActivity> c = Robolectric.buildActivity(NoticeListActivity.class, i).create().start().postCreate(null).resume();
        NoticeListActivity a = c.get();
        idleUntil(() -> a.findViewById(R.id.view_title_split_end).getVisibility() == View.VISIBLE);
        // The window is attached only once the back end's answer has been handled.
        c.visible();
        // Waits for both tab fragments and for each tab's list to have an adapter.
        idleUntil(() -> a.getSupportFragmentManager().getFragments().size() == 2
                && tab(a, 0).getAdapter() != null && tab(a, 1).getAdapter() != null);
        return a;
    }

    static ListView tab(NoticeListActivity a, int index) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // Index 0 is the unread tab and index 1 the read tab; both layouts use the id
        // lv_notice_list_unread.
        return (ListView) f.get(index).getView().findViewById(R.id.lv_notice_list_unread);
    }

    static View popup() {
        // Returns the application's most recent popup, so it must be called after the click that
        // opens one.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j089ReadAndDeleteNotice() {
        State.User a = TestSupport.user("13800089001", "Ann"), b = TestSupport.user("13800089002", "Bob");
        State.Group g = group(b, a);
        TestSupport.login(b);
        NoticeApi.Notice n;
        synchronized (TestSupport.server().state) {
            // The notice is put into the static NOTICES list under the state's lock, with id
            // size+1, group g, author a, and an empty image address.
            NoticeApi.NOTICES.add(n = new NoticeApi.Notice(NoticeApi.NOTICES.size() + 1, g.id, a.id, "放假", "周五放假", "", true));
        }
        NoticeListActivity list = noticeList(g);
        ListView unread = tab(list, 0), read = tab(list, 1);
        idleUntil(() -> unread.getAdapter().getCount() == 1);

        // Opening the notice shows its details, moves it from the unread tab to the read tab, and
        // records b in readBy on the server.
        shadowOf(unread).performItemClick(0);
        NoticeDetailsActivity details = follow(list, NoticeDetailsActivity.class);
        assertEquals("放假", text(details, R.id.tv_nda_release_title));
        assertEquals("周五放假", text(details, R.id.tv_nda_release_content));
        assertEquals("Ann", text(details, R.id.tv_nda_release_name));
        idleUntil(() -> read.getAdapter().getCount() == 1);
        assertTrue(n.readBy.contains(b.id));
        assertEquals(0, unread.getAdapter().getCount());

        // The long-click goes to the first laid-out child; the popup's option deletes the notice
        // for b only, which the server records in deletedBy.
        read.getOnItemLongClickListener().onItemLongClick(read, read.getChildAt(0), 0, 0);
        popup().findViewById(R.id.tv_gaa_split_group_dialog).performClick();
        idleUntil(() -> read.getAdapter().getCount() == 0);
        assertTrue(n.deletedBy.contains(b.id));
    }

    @Test
    public void j090PublishNotice() throws Exception {
        State.User a = TestSupport.user("13800090001", "Ann"), b = TestSupport.user("13800090002", "Bob");
        State.Group g = group(a, b, TestSupport.user("13800090003", "Cy"));
        TestSupport.login(a);
        NoticeListActivity list = noticeList(g);
        list.findViewById(R.id.tv_title_right).performClick();
        NoticeEditActivity edit = follow(list, NoticeEditActivity.class);

        // The title is entered through the input dialog; both popup() calls return that same
        // dialog, since no other popup opens in between.
        edit.findViewById(R.id.tv_nea_input).performClick();
        ((EditText) popup().findViewById(R.id.tv_content_inputbox_dailog)).setText("开会");
        popup().findViewById(R.id.tv_sure_inputbox_dailog).performClick();

        edit.findViewById(R.id.iv_nea_cover_map).performClick();
        // The temporary cover file starts with the PNG signature bytes. The result handed back is
        // a Uri with scheme "crop" whose path is that file.
        File png = File.createTempFile("cover", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(new Uri.Builder().scheme("crop").path(png.getPath()).build()));
        // the upload's thread keeps the address that the back end answers; saving needs it
        idleUntil(() -> ReflectionHelpers.getField(edit, "headUrl") != null);

        edit.findViewById(R.id.ll_nea_send_range).performClick();
        Intent toRange = shadowOf(edit).getNextStartedActivity();
        AdditiveGroupMethodActivity range = Robolectric.buildActivity(AdditiveGroupMethodActivity.class, toRange).setup().get();
        ListView lv = range.findViewById(R.id.lv_agma_list);
        idleUntil(() -> lv.getAdapter().getCount() == 3); // the header and the two other members
        // Position 0 is the header, so position 1 is the first of the other members, who shows as
        // "Bob".
        shadowOf(lv).performItemClick(1);
        range.findViewById(R.id.tv_title_right).performClick();
        // No real activity stack returns the result, so the range screen's result code and intent
        // are passed back to the editor by hand.
        shadowOf(edit).receiveResult(toRange, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("Bob", text(edit, R.id.tv_nea_send_range));

        edit.findViewById(R.id.tv_title_right).performClick();
        // Saving with empty content only shows this toast and publishes nothing.
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_nea_release_content)).setText("三点开会");
        // The new notice is added at index before, so the count is saved first to find it.
        int before = NoticeApi.NOTICES.size();
        edit.findViewById(R.id.tv_title_right).performClick();
        idleUntil(edit::isFinishing);
        NoticeApi.Notice n = NoticeApi.NOTICES.get(before);
        assertEquals("开会", n.title);
        assertEquals("三点开会", n.content);
        // The cover address points at the stub server on the local host, on some port.
        assertTrue(n.imgurl.startsWith("http://127.0.0.1:"));
        assertEquals(g.id, n.groupid);
        // The range is not everyone but only b, the member picked above.
        assertTrue(!n.all && n.range.contains(b.id) && n.range.size() == 1);
    }
}
