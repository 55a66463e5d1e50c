/*
 * Starts a multi-person chat from two picked friends and checks that the server table and message
 * delivery match. a befriends b and c and logs in. The contacts tab is opened so that the local
 * friend database fills. On the launch screen b and c are picked and confirmed, and the chat is
 * built from the intent that screen starts. The static helpers user, pick and launch are also used
 * by other tests.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.LaunchGroupChatAcitity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.xutils.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J029, J030: a multi-person chat started from two picked friends; texts reach both. */
@RunWith(RobolectricTestRunner.class)
public class J029MultiPersonChatTest {

    /**
     * Appends the low five decimal digits of System.nanoTime to a fixed prefix, so numbers vary
     * between calls. For example, nanoTime 123456789012 gives 89012, and the number becomes
     * 135589012. A small remainder such as 42 gives a shorter number, 135542, and two calls with
     * the same remainder reuse a number.
     */
    static State.User user(String name) {
        return TestSupport.user("1355" + System.nanoTime() % 100000, name);
    }

    /**
     * Counts the FriendInfo rows in the local friend database. A null result or any exception
     * counts as 0, so polling treats a database that is not ready as empty.
     */
    static int friendRows() {
        try {
            List<FriendInfo> l = DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication()).findAll(FriendInfo.class);
            return l == null ? 0 : l.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds each row with the adapter's getView instead of scanning laid-out children, so rows
     * off screen can be picked too. It returns false while the adapter is null or the name is
     * absent, which lets idleUntil retry.
     */
    static boolean pick(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.tv_item_gama_lists);
            if (t != null && name.contentEquals(t.getText()))
                return row.performClick();
        }
        return false;
    }

    /** a starts a multi-person chat with b and c from the launch screen (MainActivity's "+" → 发起群聊). */
    static GroupChatActivity launch(State.User a, State.User b, State.User c) {
        State st = TestSupport.server().state;
        st.befriend(a.id, b.id);
        st.befriend(a.id, c.id);
        MainActivity main = ChatPeer.appLogin(a);
        main.findViewById(R.id.tv_main_contacts).performClick(); // 联系人页取回好友列表
        // Waits until both friends are stored locally before the launch screen is built, so b and
        // c have rows to pick.
        TestSupport.idleUntil(() -> friendRows() >= 2);
        Activity launch = Robolectric.buildActivity(LaunchGroupChatAcitity.class, new Intent()).setup().get();
        ListView list = launch.findViewById(R.id.lv_lgc_members);
        TestSupport.idleUntil(() -> pick(list, b.nickname()));
        TestSupport.idleUntil(() -> pick(list, c.nickname()));
        // Confirming starts the chat asynchronously, so the launch screen's next started activity
        // is polled.
        launch.findViewById(R.id.tv_title_right).performClick();
        Intent[] chat = new Intent[1];
        TestSupport.idleUntil(() -> (chat[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(GroupChatActivity.class.getName(), chat[0].getComponent().getClassName());
        return Robolectric.buildActivity(GroupChatActivity.class, chat[0]).setup().get();
    }

    /**
     * Returns the first server table whose uids contain member, read under the State lock. If no
     * table matches, get() throws NoSuchElementException.
     */
    static State.Table table(State.User member) {
        State st = TestSupport.server().state;
        synchronized (st) {
            return st.tables.values().stream().filter(t -> t.uids.contains(member.id)).findFirst().get();
        }
    }

    @Test
    public void j030j029LaunchAndChat() throws Exception {
        State.User a = user("多甲"), b = user("多乙"), c = user("多丙");
        GroupPeer pb = new GroupPeer(b), pc = new GroupPeer(c);
        GroupChatActivity chat = launch(a, b, c);
        State.Table t = table(a);
        // The new table holds exactly a, b and c.
        assertEquals(new HashSet<>(Arrays.asList(a.id, b.id, c.id)), t.uids);
        assertEquals("多甲、多乙、多丙(3)", t.name);

        J015ChatTextTest.type(chat, "大家好");
        // Messages in a multi-person chat arrive on each peer's receivedStarmap, not on its shown
        // list.
        TestSupport.idleUntil(() -> pb.receivedStarmap.size() == 1 && pc.receivedStarmap.size() == 1);
        assertEquals("大家好", pb.receivedStarmap.get(0).getString("Say"));
        assertEquals(a.id, pc.receivedStarmap.get(0).getUserID());
        pb.close();
        pc.close();
    }
}
