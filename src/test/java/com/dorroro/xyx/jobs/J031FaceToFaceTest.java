/*
 * Tests face-to-face groups: people standing close together who type the same four-digit code end
 * up in one group. a logs in and gets a last known GPS position. a types a code on the keypad
 * screen, whose started intent opens PasswordIntoGroupChatActivity. nearBy simulates other phones
 * by computing their num through the screen's getRangeTable and storing an MPCGUser through
 * RpcClientMPCG. The looper runs in paused mode, so main-thread work happens only while idling.
 * The first test checks membership by code and table joins; the second checks that a farther
 * eastward offset near 60°N is still shown.
 */
package com.dorroro.xyx.jobs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.core.statistic.RpcClientMPCG;
import com.core.statistic.cprotobuf.MPCGroup;
import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.FaceToFaceSendChatActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.PasswordIntoGroupChatActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J031: a face-to-face group gathers the people near by who typed the same 4-digit code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J031FaceToFaceTest {

    /**
     * Same scheme as J029MultiPersonChatTest.user, but with a different prefix, so numbers from
     * the two helpers never collide.
     */
    static State.User user(String name) {
        return TestSupport.user("1366" + System.nanoTime() % 100000, name);
    }

    /** What another phone at (lat, lon) sends after its user typed code. */
    static void nearBy(PasswordIntoGroupChatActivity screen, State.User u, String code, double lat, double lon) {
        // Calls the screen's getRangeTable by reflection with longitude first, then latitude, then
        // the code. The returned string is the num the other phone reports.
        String num = ReflectionHelpers.callInstanceMethod(screen, "getRangeTable",
                ReflectionHelpers.ClassParameter.from(double.class, lon), ReflectionHelpers.ClassParameter.from(double.class, lat),
                ReflectionHelpers.ClassParameter.from(String.class, code));
        // The report is stamped with the current time in seconds, cast to int. The area holds the
        // same latitude and longitude that were passed to getRangeTable.
        MPCGroup.MPCGUser m = MPCGroup.MPCGUser.newBuilder().setNum(num).setMethod(1)
                .setTime((int) DateCommonUtil.getCurrentSystemSecondTime())
                .setArea(MPCGroup.Area.newBuilder().setLatitude(lat).setLongitude(lon))
                .setUserinfo(MPCGroup.UserInfo.newBuilder().setId(u.id).setUserid(u.userid).setNickname(u.nickname())).build();
        // The store call must succeed, or the screen would have nothing to find.
        assertTrue(RpcClientMPCG.setMPCGUser(u.id, m));
    }

    /**
     * Collects the FriendInfo ids in the grid's adapter into a set, so order and duplicates do not
     * matter. A null adapter gives an empty set.
     */
    static Set<Integer> shown(GridView grid) {
        Set<Integer> ids = new HashSet<>();
        for (int p = 0; grid.getAdapter() != null && p < grid.getAdapter().getCount(); p++)
            ids.add(((FriendInfo) grid.getAdapter().getItem(p)).getId());
        return ids;
    }

    /** The phone's last known GPS position, with the location permission granted. */
    static void standAt(double latitude, double longitude) {
        // The permission, the enabled provider and the last known fix must all be in place before
        // the keypad screen is built, since only these are set up for the screens to get a
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void j031SameCodeNearByMakeOneGroup() throws Exception {
        State.User a = user("面甲"), b = user("面乙"), c = user("面丙");
        ChatPeer.appLogin(a);
        standAt(39.9051, 116.4021);

        FaceToFaceSendChatActivity pad = Robolectric.buildActivity(FaceToFaceSendChatActivity.class).setup().get();
        GridView keys = pad.findViewById(R.id.gv_face_toface_sendchat);
        // The view is null because only position and id are passed to the item click handler.
        for (int p : new int[]{0, 1, 2, 3}) // 1 2 3 4
            keys.performItemClick(null, p, p);
        Intent i = shadowOf(pad).getNextStartedActivity();
        // The four typed digits travel to the next screen as group_password.
        assertEquals("1234", i.getStringExtra("group_password"));
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<PasswordIntoGroupChatActivity> ctl = Robolectric.buildActivity(PasswordIntoGroupChatActivity.class, i).setup();
        PasswordIntoGroupChatActivity screen = ctl.get();

        nearBy(screen, b, "1234", 39.9062, 116.4027); // about 130 m away
        // c stands close to a but types a different code, so c's exclusion can only come from the
        // code.
        nearBy(screen, c, "5678", 39.9052, 116.4022);
        GridView grid = screen.findViewById(R.id.gv_newmlive_ega_members);
        // Once b shows, a must be shown too and c must not.
        TestSupport.idleUntil(() -> shown(grid).contains(b.id));
        assertTrue(shown(grid).contains(a.id));
        assertFalse(shown(grid).contains(c.id));

        screen.findViewById(R.id.tv_passwordinto_groupchat_chat).performClick();
        Intent[] chat = new Intent[1];
        TestSupport.idleUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(GroupChatActivity.class.getName(), chat[0].getComponent().getClassName());
        ChatFlagInfo flag = (ChatFlagInfo) chat[0].getSerializableExtra("ChatFlagInfo");
        // The chat button opens a STAR_MAP_CHAT whose starmap info names the server table.
        assertEquals(ChatPattern.STAR_MAP_CHAT, flag.getmChatPattern());
        String tablename = flag.getStarmapInfo().getTablename();

        // b's phone joins the same table; c, with another code, is refused
        Friends.call(b, "group/mpgchat/setgetlist", "{\"tablename\":\"" + tablename + "\",\"mode\":1}");
        // c's request for the same table must fail with a nonzero code.
        assertTrue(Friends.code(c, "group/mpgchat/setgetlist", "{\"tablename\":\"" + tablename + "\",\"mode\":1}") != 0);
        State st = TestSupport.server().state;
        synchronized (st) {
            // Finds the table by name under the lock. Only a and b are in it, so c's refused
            // request added nothing.
            State.Table t = st.tables.values().stream().filter(x -> x.tablename.equals(tablename)).findFirst().get();
            assertEquals(new HashSet<>(java.util.Arrays.asList(a.id, b.id)), t.uids);
        }
        ctl.pause().stop().destroy(); // 停止轮询
    }

    @Test
    public void j031NearByEastAtSixtyNorthIsShown() throws Exception {
        State.User a = user("北甲"), b = user("北乙");
        ChatPeer.appLogin(a);
        standAt(60.0051, 10.0101);
        FaceToFaceSendChatActivity pad = Robolectric.buildActivity(FaceToFaceSendChatActivity.class).setup().get();
        GridView keys = pad.findViewById(R.id.gv_face_toface_sendchat);
        // Clicking positions 3, 2, 1, 0 types the code 4321 used for b below.
        for (int p : new int[]{3, 2, 1, 0}) // 4 3 2 1
            keys.performItemClick(null, p, p);
        ActivityController<PasswordIntoGroupChatActivity> ctl = Robolectric.buildActivity(PasswordIntoGroupChatActivity.class,
                shadowOf(pad).getNextStartedActivity()).setup();
        // b differs from a only in longitude, by 0.0098°. One degree spans about 111.32 km times
        // the cosine of latitude, and cos 60° is 0.5. So the gap is 0.0098 × 111320 m × 0.5, about
        // 545 m.
        nearBy(ctl.get(), b, "4321", 60.0051, 10.0199); // about 545 m east
        GridView grid = ctl.get().findViewById(R.id.gv_newmlive_ega_members);
        // Passes once b appears in the grid. The screen is then torn down so it stops polling.
        TestSupport.idleUntil(() -> shown(grid).contains(b.id));
        ctl.pause().stop().destroy();
    }
}
