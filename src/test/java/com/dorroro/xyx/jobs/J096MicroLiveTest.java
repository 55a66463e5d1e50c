/*
 * Tests three micro-live flows against the stub server reached through TestSupport: creating a
 * live, listing the lives a user has joined, and appointing a guest. live() seeds a live into both
 * MicroLiveApi.LIVES and the server state's membership map while holding the lock on that state.
 * Popups are read from the application's latest PopupWindow. Asynchronous work is awaited with
 * idleUntil on a condition. Each test creates users with its own phone numbers and logs one of
 * them in before building any activity.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.AdditiveGroupMethodActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MeTabMicroActivity;
import com.dorroro.xyx.activity.MicroBroadcastConfigActivity;
import com.dorroro.xyx.activity.micro_live.CreateMicroLiveActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.stubserver.MicroLiveApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.wheel.calendar.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J096/J099/J101: micro-lives created, listed and given guests. */
@RunWith(RobolectricTestRunner.class)
public class J096MicroLiveTest {

    /**
     * Each call reads the latest popup again, so after a click that opens a new popup the next
     * call returns the new one. If no popup has been shown, p is null and this throws.
     */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /**
     * Searches depth first, taking children in index order, and returns the first WheelView found
     * or null. The test treats the first wheel in the date popup as the year.
     */
    static WheelView firstWheel(View v) {
        if (v instanceof WheelView)
            return (WheelView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = firstWheel(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    /** A live owned by the user, kept by the back end as createmlive would. */
    static MicroLiveApi.Live live(State.User owner, String title) {
        synchronized (TestSupport.server().state) {
            // The mlid is one more than the current list size, so ids stay distinct only while
            // lives are added and none are removed. The last argument adds the list size to the
            // clock, so lives seeded in the same millisecond still get different values.
            MicroLiveApi.Live l = new MicroLiveApi.Live(MicroLiveApi.LIVES.size() + 1, owner.id, title, "http://127.0.0.1/p.png",
                    "", 1, 2, System.currentTimeMillis() + MicroLiveApi.LIVES.size());
            MicroLiveApi.LIVES.add(l);
            // The membership key is "ownerId_mlid", the same string a guest uses as its channel in
            // the room test. The set starts with the owner alone.
            TestSupport.server().state.lives.put(owner.id + "_" + l.mlid, new java.util.HashSet<>(Collections.singleton(owner.id)));
            return l;
        }
    }

    @Test
    public void j101CreateMicroLive() throws Exception {
        State.User a = TestSupport.user("13800101001", "Ann");
        TestSupport.login(a);
        CreateMicroLiveActivity create = Robolectric.buildActivity(CreateMicroLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMicroLiveActivity.class)).setup().get();
        // Clicking the title row opens an input popup; the text is typed into it and confirmed
        // with the popup's sure button.
        create.findViewById(R.id.ll_micro_live_title_name).performClick();
        ((EditText) popup().findViewById(R.id.tv_content_inputbox_dailog)).setText("读书会");
        popup().findViewById(R.id.tv_sure_inputbox_dailog).performClick();
        // Only the class of the started activity is checked here. No result is sent back from it.
        create.findViewById(R.id.ll_nea_send_range).performClick();
        assertEquals(AdditiveGroupMethodActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // The cover click starts a picker. Its result is faked by delivering the path of a
        // temporary file in a URI with the crop scheme.
        create.findViewById(R.id.iv_nea_cover_map).performClick();
        File png = File.createTempFile("poster", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5});
        }
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(new Uri.Builder().scheme("crop").path(png.getPath()).build()));
        // the upload's thread keeps the address that the back end answers; saving needs it
        idleUntil(() -> ReflectionHelpers.getField(create, "headUrl") != null);

        // The begin time is confirmed unchanged. For the end time, the first wheel moves forward
        // one item, which the final assertion of at least a year depends on.
        create.findViewById(R.id.ll_mlea_begin_time).performClick();
        popup().findViewById(R.id.iv_create_micro_live_sure).performClick();
        create.findViewById(R.id.ll_mlea_end_time).performClick();
        WheelView year = firstWheel(popup());
        year.setCurrentItem(year.getCurrentItem() + 1);
        popup().findViewById(R.id.iv_create_micro_live_sure).performClick();

        // The size is recorded before saving so the new live can be read by index afterwards. This
        // assumes nothing else adds a live in between.
        int before = MicroLiveApi.LIVES.size();
        create.findViewById(R.id.tv_title_right).performClick();
        // Waiting for the activity to finish is the signal that the save returned. The saved live
        // must have the typed title and the logged-in owner. Its picture must come from the local
        // stub with a port. Its end must be at least 31,536,000 (365 × 24 × 3600) after begain.
        idleUntil(create::isFinishing);
        MicroLiveApi.Live l = MicroLiveApi.LIVES.get(before);
        assertEquals("读书会", l.title);
        assertEquals(a.id, l.owner);
        assertTrue(l.pic.startsWith("http://127.0.0.1:"));
        assertTrue(l.end - l.begain >= 365L * 24 * 3600);
    }

    @Test
    public void j096JoinedMicroLivesOpenTheRoom() {
        State.User a = TestSupport.user("13800096001", "Ann"), b = TestSupport.user("13800096002", "Bob");
        MicroLiveApi.Live l = live(a, "夜谈");
        // Bob is added only to the live's guest list, not to the membership set, and that is
        // enough for his joined tab to list the live.
        l.guests.add(b.id);
        TestSupport.login(b);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeTabMicroActivity.class).putExtra("user_id", ZYXApplication.useId);
        MeTabMicroActivity me = Robolectric.buildActivity(MeTabMicroActivity.class, i).setup().get();
        // Fragment 1 holds the joined list. Its adapter count includes footer views, so the wait
        // subtracts them and expects exactly one real row.
        List<Fragment> tabs = me.getSupportFragmentManager().getFragments();
        ListView joined = tabs.get(1).getView().findViewById(R.id.lv_star_map_channel__list);
        idleUntil(() -> joined.getAdapter().getCount() - joined.getFooterViewsCount() == 1);
        // A null view at position 0 is enough for the listener. It starts GroupChatActivity with a
        // ChatFlagInfo in MICRO_LIVE mode naming the live and its owner.
        joined.performItemClick(null, 0, 0);
        Intent room = shadowOf(me).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), room.getComponent().getClassName());
        ChatFlagInfo flag = (ChatFlagInfo) room.getSerializableExtra("ChatFlagInfo");
        assertEquals(ChatPattern.MICRO_LIVE, flag.getmChatPattern());
        assertEquals("夜谈", flag.getMicroLiveInfo().getName());
        assertEquals(a.id, flag.getMicroLiveInfo().getWhoId());
    }

    @Test
    public void j099AppointGuest() {
        State.User a = TestSupport.user("13800099001", "Ann"), b = TestSupport.user("13800099002", "Bob");
        MicroLiveApi.Live l = live(a, "茶话");
        TestSupport.login(a);
        MicroLiveInfo info = new MicroLiveInfo();
        info.setWhoId(a.id);
        info.setMlId(l.mlid);
        info.setName(l.title);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MicroBroadcastConfigActivity.class)
                .putExtra("micro_info", new ChatFlagInfo(ChatPattern.MICRO_LIVE, info));
        MicroBroadcastConfigActivity config = Robolectric.buildActivity(MicroBroadcastConfigActivity.class, i).setup().get();
        ListView lv = config.findViewById(R.id.lv_mbcb_list);
        // The wait covers the asynchronous load of the two rows.
        idleUntil(() -> lv.getAdapter().getCount() == 2); // hosts, guests

        AdapterView<?> guests = lv.getAdapter().getView(1, null, lv).findViewById(R.id.gv_mbcl_grid);
        // The last cell of the guests grid is the add cell. Its friend picker is answered with a
        // JSON list of one FriendInfo for Bob, made by GsonTools.
        guests.performItemClick(null, guests.getAdapter().getCount() - 1, 0); // the add cell
        Intent pick = shadowOf(config).getNextStartedActivity();
        FriendInfo bob = new FriendInfo();
        bob.setId(b.id);
        bob.setUserId(b.userid);
        bob.setFriendName("Bob");
        shadowOf(config).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("json_data", GsonTools.createGsonString(Collections.singletonList(bob))));
        // The first wait needs Bob both in the live's guest list and in the server's membership
        // set. The second wait rebuilds the guests row until its first item is Bob, which shows
        // the screen reloaded its data.
        idleUntil(() -> l.guests.contains(b.id) && TestSupport.server().state.lives.get(a.id + "_" + l.mlid).contains(b.id));
        idleUntil(() -> ((FriendInfo) ((AdapterView<?>) lv.getAdapter().getView(1, null, lv)
                .findViewById(R.id.gv_mbcl_grid)).getAdapter().getItem(0)).getId() == b.id);
    }
}
