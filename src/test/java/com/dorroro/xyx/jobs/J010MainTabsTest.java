/*
 * Drives the app's main screen under Robolectric, starting each test from a fresh install with a
 * newly created, logged-in user whose profile carries a level, an xyxn code and a heat value. The
 * tests click tab labels, feed the activity's handler and the default EventBus, and read back
 * titles, badges, typefaces, toasts, popups and started activities. `tab` and the explicit
 * `ShadowLooper.idleMainLooper()` calls let posted UI work run before the assertions read the
 * screen. Where the result depends on a server round trip, the tests poll with
 * `TestSupport.idleUntil` instead.
 */
package com.dorroro.xyx.jobs;

import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.LaunchGroupChatAcitity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.NewThingsActivity;
import com.dorroro.xyx.activity.micro_live.CreateMicroLiveActivity;
import com.dorroro.xyx.bean.db.newthings.NewThingsDatas;
import com.dorroro.xyx.broadcast.NoticeInfo;
import com.dorroro.xyx.broadcast.NewthingInfo;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.fragment.main.FindTabFragment;
import com.dorroro.xyx.fragment.main.MeTabFragment;
import com.dorroro.xyx.fragment.main.NewsTabFragment;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.stubserver.VersionApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.dorroro.xyx.jobs.StartSteps.text;
import static com.dorroro.xyx.jobs.StartSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (J007-J009 hosting, J010-J014): four tabs, their badges, the Find and Me hubs, update, share. */
@RunWith(RobolectricTestRunner.class)
public class J010MainTabsTest {

    /**
     * Static, so the counter keeps rising across the JUnit instances made for each test method,
     * which gives each login a distinct phone number: the first setup uses 13900041001, the next
     * 13900041002.
     */
    private static int seq;
    private MainActivity main;

    @Before
    public void loggedIn() {
        // Static notice state is reset before login, so that badge counts and new-things data set
        // by an earlier test cannot show up in this one.
        StartSteps.freshInstall();
        NoticeInfo.mNewthingInfo = new NewthingInfo();
        NoticeInfo.newFriend.set(0);
        State.User u = TestSupport.user("13900041" + String.format("%03d", ++seq), "Gil");
        // These profile values are what `j011MeShowsTheProfileTheServerHolds` expects to see:
        // level 3 is rendered as "L3", the code as "X42" and heat as "17".
        u.profile.addProperty("level", 3);
        u.profile.addProperty("xyxn", "X42");
        u.profile.addProperty("heat", 17);
        main = TestSupport.login(u);
    }

    /**
     * After the click, the main looper is idled so that the fragment switch and the title change
     * have been applied before the caller asserts.
     */
    private void tab(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFourTabsOpenAndShowTheirBadges() {
        // The three arrays are parallel and are read with the same index, so tab ids, fragment
        // classes and titles must stay in the same order.
        Class<?>[] kinds = {NewsTabFragment.class, ContactsTabFragment.class, FindTabFragment.class, MeTabFragment.class};
        int[] tabs = {R.id.tv_main_news, R.id.tv_main_contacts, R.id.tv_main_find, R.id.tv_main_me};
        String[] titles = {"消息", "联系人", "发现", "我"};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            assertEquals(titles[i], text(main, R.id.tv_title_name));
            final int at = i;
            // It is not enough for the fragment to be added: a fragment of the expected class must
            // also be visible.
            assertTrue(main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> kinds[at].isInstance(f) && f.isVisible()));
        }
        // A message with what 0 and arg1 5 is expected to set the news badge to "5". The
        // new-friend counter is set before the what-1 message is sent, and the contacts dot is
        // then expected to be visible.
        main.getmHandler().sendMessage(Message.obtain(null, 0, 5, 0));
        NoticeInfo.newFriend.set(1);
        main.getmHandler().sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals("5", text(main, R.id.tv_main_news_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_main_contacts_dot).getVisibility());
    }

    @Test
    public void j010FindShowsTheNewThingsDotUntilOpened() {
        tab(R.id.tv_main_find);
        // One new-things entry, whose JSON array holds only a sender avatar URL, is posted on the
        // default EventBus; after idling, the Find tab's new-things row becomes visible.
        EventBus.getDefault().post(new NewThingsDatas(0, "1",
                "[{\"senduser\":{\"avatar_small\":\"http://127.0.0.1/files/a.png\"}}]", "0"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_find_tab).getVisibility());
        // The what-2 message is expected to make the Find tab label bold.
        main.getmHandler().sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.tv_main_find)).getTypeface().getStyle());

        // Opening the new-things entry clears both markers (row gone, label normal) and starts
        // NewThingsActivity.
        main.findViewById(R.id.tv_find_newthings).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.rl_find_tab).getVisibility());
        assertEquals(Typeface.NORMAL, ((TextView) main.findViewById(R.id.tv_main_find)).getTypeface().getStyle());
        assertEquals(NewThingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j011MeShowsTheProfileTheServerHolds() {
        tab(R.id.tv_main_me);
        // The Me tab fills in its profile asynchronously from the server, so the test polls until
        // the name appears before checking the other fields.
        TestSupport.idleUntil(() -> "Gil".equals(text(main, R.id.tv_me_fragment_name)));
        assertEquals("L3", text(main, R.id.tv_me_level));
        assertEquals("X42", text(main, R.id.tv_me_fragment_xyxn));
        assertEquals("17", text(main, R.id.tv_degree_heat_value));
    }

    @Test
    public void j012UpdateAsksTheBackEndForTheLatestVersion() {
        tab(R.id.tv_main_me);
        main.findViewById(R.id.tv_update_version).performClick();
        // On the first click the server knows only the current release, so the toast reports that
        // the app is up to date.
        TestSupport.idleUntil(() -> "当前版本 1.0，已是最新版本".equals(toast()));
        // The release table is changed while holding the server state lock, because the server
        // answers requests on another thread.
        synchronized (TestSupport.server().state) {
            VersionApi.RELEASES.put(2, "1.1");
        }
        main.findViewById(R.id.tv_update_version).performClick();
        TestSupport.idleUntil(() -> "发现新版本 1.1".equals(toast()));
    }

    @Test
    public void j013PlusMenuStartsGroupChatMicroLiveAndTheInvitationShare() {
        // The plus menu is reached through Robolectric's latest PopupMenu, and its items are
        // addressed by position: 0 is group chat, 1 is micro live, 2 is the invitation share.
        main.findViewById(R.id.iv_title_add).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener click = shadowOf(menu).getOnMenuItemClickListener();
        click.onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(LaunchGroupChatAcitity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click.onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(CreateMicroLiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click.onMenuItemClick(menu.getMenu().getItem(2));
        // The share sheet is a PopupWindow, so it is fetched from the application shadow rather
        // than from the menu.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_wechat).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", toast());
    }

    @Test
    public void j014GuideShowsItsPopup() {
        // The guide entry both shows a toast and opens a popup whose content contains a user head
        // image view.
        tab(R.id.tv_main_me);
        main.findViewById(R.id.tv_guide_me).performClick();
        assertEquals("界面未确定 at MeTabFragment", toast());
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        assertTrue(guide.getContentView().findViewById(R.id.iv_user_image_head) != null);
    }
}
