/*
 * Checks group sending from a parent group's switch list. a creates a top group and two sub-groups
 * under it, and puts b only in the first and c only in the second. After picking 群发消息 in the
 * switch popup, one typed text must reach b tagged with the first sub-group and c tagged with the
 * second. Members are added under the State lock, and the peers connect before a logs in and opens
 * the top group's chat.
 */
package com.dorroro.xyx.jobs;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.MessageInputToolBox;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J028: "群发消息" from the chat's switch list sends one message to each sub-group. */
@RunWith(RobolectricTestRunner.class)
public class J028GroupSendTest {

    @Test
    public void j028SendToAllSubGroups() throws Exception {
        State.User a = J029MultiPersonChatTest.user("发甲"), b = J029MultiPersonChatTest.user("发乙"),
                c = J029MultiPersonChatTest.user("发丙");
        GroupApi ga = GroupApi.get();
        State.Group top = ga.create(a, "总群", "", "", "", null, 0);
        // Passing top.id as the last create argument makes both new groups sub-groups of top.
        State.Group k1 = ga.create(a, "一分群", "", "", "", null, top.id), k2 = ga.create(a, "二分群", "", "", "", null, top.id);
        State st = TestSupport.server().state;
        synchronized (st) {
            k1.members.add(b.id);
            k2.members.add(c.id);
        }
        // The peers connect before a logs in and types, so each shown list starts empty.
        GroupPeer pb = new GroupPeer(b), pc = new GroupPeer(c);
        ChatPeer.appLogin(a);
        GroupChatActivity chat = J026GroupChatTest.open(top);
        MessageInputToolBox box = chat.findViewById(R.id.messageInputToolBox);
        Button change = J015ChatTextTest.find(box, Button.class, "切换");
        // The switch button may appear only after the chat has loaded, so its visibility is polled
        // before clicking.
        TestSupport.idleUntil(() -> change.getVisibility() == View.VISIBLE);
        change.performClick();
        // The switch list opens in a popup window, taken as the latest popup right after the
        // click.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_list_dir);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // 群发消息 + 3 个群
        // J033GroupsTest.row finds the position of the 群发消息 entry in the adapter.
        int row = J033GroupsTest.row(list, "群发消息");
        // Clicks a freshly built view for that row, which does not need the popup's list to be
        // laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The title changing to 群发消息 signals that the chat now targets all sub-groups.
        TestSupport.idleUntil(() -> "群发消息".contentEquals(((android.widget.TextView) chat.findViewById(R.id.tv_title_name)).getText()));

        J015ChatTextTest.type(chat, "周五开会");
        // Each member must be shown exactly one copy.
        TestSupport.idleUntil(() -> pb.shown().size() == 1 && pc.shown().size() == 1);
        assertEquals("周五开会", pb.shown().get(0).getString("Say"));
        // Each copy carries its own sub-group's id: k1 for b and k2 for c.
        assertEquals(k1.id, pb.shown().get(0).getGroupID());
        assertEquals(k2.id, pc.shown().get(0).getGroupID());
        pb.close();
        pc.close();
    }
}
