/*
 * Tests contact groupings: the city-based grouping and custom groupings, then a custom grouping's
 * create, rename, remove-member and delete steps. Server data is set up with befriend and
 * Friends.call before login. The UI is driven from GroupActivity through screens that are each
 * built from the intent the previous one started. Results are checked on screen and in FriendApi's
 * groupings map through groupings. count and indexOf read adapters whose items mix FriendInfo rows
 * with other kinds of item.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.EditGroupActivity;
import com.dorroro.xyx.activity.GroupActivity;
import com.dorroro.xyx.activity.GroupAddMemberAcitity;
import com.dorroro.xyx.activity.GroupSysActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.stubserver.FriendApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J085 browse contact groupings (smart city, custom); J086 create, rename, edit members and delete one. */
@RunWith(RobolectricTestRunner.class)
public class J085GroupingTest {

    @Test
    public void j085SmartCityAndCustomGroupings() {
        State.User a = TestSupport.user("13900008501", "阿方"), b = TestSupport.user("13900008502", "白雪");
        // b's region, 苏州, is what the city grouping sorts b under.
        b.profile.add("aera", json("site", "苏州"));
        TestSupport.server().state.befriend(a.id, b.id);
        // Creates the custom grouping "同学" holding b through the API, so the list shows one
        // grouping whose description is "(1)".
        Friends.call(a, "fgroup/normal.Normalgroup/createMygroup", "{\"name\":\"同学\",\"useridlist\":[" + b.id + "]}");
        TestSupport.login(a);
        Activity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lv = groups.findViewById(R.id.lv_group_activity_lists);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("同学", ((Bean) lv.getAdapter().getItem(0)).getTitle());
        assertEquals("(1)", ((Bean) lv.getAdapter().getItem(0)).getDesc());
        TextView city = groups.findViewById(R.id.tv_gacity_activity_name);
        // b is a's only friend and has one region, so the city entry reads 城市(1).
        assertEquals("城市(1)", city.getText().toString());

        city.performClick();
        // Clicking the city entry starts GroupSysActivity, which is built from that intent; its
        // single row is 苏州, with 白雪 as the first friend.
        Activity sys = Robolectric.buildActivity(GroupSysActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ListView cities = sys.findViewById(R.id.lv_group_activity_lists);
        idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        Bean suzhou = (Bean) cities.getAdapter().getItem(0);
        assertEquals("苏州", suzhou.getTitle());
        assertEquals("白雪", suzhou.getFriendInfos().get(0).getFriendName());
    }

    @Test
    public void j086CreateRenameRemoveMemberAndDelete() {
        State.User a = TestSupport.user("13900008601", "艾达"), b = TestSupport.user("13900008602", "布鲁"),
                c = TestSupport.user("13900008603", "柯南");
        TestSupport.server().state.befriend(a.id, b.id);
        TestSupport.server().state.befriend(a.id, c.id);
        MainActivity main = TestSupport.login(a);
        main.findViewById(R.id.tv_main_contacts).performClick(); // the contacts tab stores the friends
        // count skips letter and button items, so this waits until both friends are listed.
        idleUntil(() -> main.findViewById(R.id.listView) != null && count(((ListView) main.findViewById(R.id.listView)).getAdapter()) == 2);

        // "添加分组": pick B and C, name the grouping, save
        Activity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        groups.findViewById(R.id.tv_title_right).performClick();
        Activity pick = Robolectric.buildActivity(GroupAddMemberAcitity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ListView friends = pick.findViewById(R.id.lv_gama_members);
        // Rows are found by friend name; indexOf throws if a name is not listed.
        for (String name : Arrays.asList("布鲁", "柯南"))
            friends.getAdapter().getView(indexOf(friends.getAdapter(), name), null, friends).performClick();
        pick.findViewById(R.id.tv_title_right).performClick();
        Activity create = Robolectric.buildActivity(EditGroupActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_ega_grouping_name)).setText("球友");
        create.findViewById(R.id.tv_title_right).performClick();
        idleUntil(create::isFinishing);
        // Saving ends the create screen, and the server then holds "球友" with members in the order
        // b, c.
        assertEquals(Arrays.asList(b.id, c.id), groupings(a).get("球友").members);

        // open it from the list, rename it, remove C
        ListView lv = groups.findViewById(R.id.lv_group_activity_lists);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        Activity edit = open(groups, lv);
        AdapterView<?> grid = edit.findViewById(R.id.gv_ega_members);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4); // B, C, add, delete
        clickCell(grid, 3);                                           // delete mode
        // In delete mode, clicking 柯南's cell removes C from the grouping being edited.
        clickCell(grid, indexOf(grid.getAdapter(), "柯南"));
        ((EditText) edit.findViewById(R.id.et_ega_grouping_name)).setText("球队");
        edit.findViewById(R.id.tv_title_right).performClick();
        idleUntil(edit::isFinishing);
        // Renaming replaces the key: "球友" is gone, and "球队" holds only b.
        assertFalse(groupings(a).containsKey("球友"));
        assertEquals(Arrays.asList(b.id), groupings(a).get("球队").members);

        // delete it
        idleUntil(() -> "球队".equals(((Bean) lv.getAdapter().getItem(0)).getTitle()));
        Activity del = open(groups, lv);
        // Only B is left, so count must reach 1 even though the grid also holds other cells.
        idleUntil(() -> count(((AdapterView<?>) del.findViewById(R.id.gv_ega_members)).getAdapter()) == 1);
        del.findViewById(R.id.btn_ega_delete_grouping).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv_cpsa_chatlog_clear is the confirm button of the popup that asks whether to delete.
        confirm.getContentView().findViewById(R.id.tv_cpsa_chatlog_clear).performClick();
        idleUntil(del::isFinishing);
        assertFalse(groupings(a).containsKey("球队"));
        idleUntil(() -> lv.getAdapter().getCount() == 0);
    }

    /**
     * Always clicks row 0, so it relies on the list holding a single grouping, as both uses do. It
     * builds EditGroupActivity from the intent that the list started.
     */
    private static Activity open(Activity groups, ListView lv) {
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = shadowOf(groups).getNextStartedActivity();
        return Robolectric.buildActivity(EditGroupActivity.class, next).setup().get();
    }

    private static void clickCell(AdapterView<?> grid, int i) {
        // Passes i as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /**
     * Returns a's map from grouping name to Grouping, read under the state's lock; it is null if
     * the user has no groupings.
     */
    private static Map<String, FriendApi.Grouping> groupings(State.User u) {
        synchronized (TestSupport.server().state) {
            return FriendApi.get().groupings.get(u.id);
        }
    }

    /** Friend rows (not letters nor buttons) */
    private static int count(Adapter adapter) {
        // Counts only FriendInfo items with a positive id. For example, the edit grid with B plus
        // its add and delete cells is expected to give 1.
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof FriendInfo && ((FriendInfo) adapter.getItem(i)).getId() > 0)
                n++;
        return n;
    }

    /**
     * Returns the position of the first FriendInfo with that name; other item kinds are skipped,
     * and a missing name fails the test.
     */
    private static int indexOf(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof FriendInfo && name.equals(((FriendInfo) adapter.getItem(i)).getFriendName()))
                return i;
        throw new AssertionError(name + " not listed");
    }
}
