/*
 * Checks that a multi-person chat's settings screen renames the chat and lets a member leave it.
 * User a opens the chat with b and c and reaches the settings screen from the chat's title button.
 * The test drives each popup through popup(), then waits on the stub server's shared state and on
 * the two peers. It passes when a is gone from the server-side table and each peer has received
 * exactly one message.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MPCGConfigActivity;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J032: the multi-person chat's settings rename it and leave it. */
@RunWith(RobolectricTestRunner.class)
public class J032MPCGConfigTest {

    /**
     * Returns the content of the newest popup the application has shown, so each call after a
     * click sees the dialog that click opened rather than an earlier one.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void j032RenameAndLeave() throws Exception {
        State.User a = J029MultiPersonChatTest.user("设甲"), b = J029MultiPersonChatTest.user("设乙"),
                c = J029MultiPersonChatTest.user("设丙");
        GroupPeer pb = new GroupPeer(b), pc = new GroupPeer(c);
        // The chat is opened as a; t is a's server-side table, whose uids set is what leaving has
        // to change.
        GroupChatActivity chat = J029MultiPersonChatTest.launch(a, b, c);
        State.Table t = J029MultiPersonChatTest.table(a);

        chat.findViewById(R.id.iv_title_add).performClick();
        // The settings screen is not started for real; the recorded intent is checked and then
        // used to build it by hand.
        Intent i = shadowOf(chat).getNextStartedActivity();
        assertEquals(MPCGConfigActivity.class.getName(), i.getComponent().getClassName());
        Activity cfg = Robolectric.buildActivity(MPCGConfigActivity.class, i).setup().get();

        TextView name = cfg.findViewById(R.id.tv_mpcg_group_name);
        // Tapping the name opens an input popup; the new name is typed and confirmed there, and
        // the label has to show it afterwards.
        name.performClick();
        ((EditText) popup().findViewById(R.id.tv_content_inputbox_dailog)).setText("周末爬山");
        popup().findViewById(R.id.tv_sure_inputbox_dailog).performClick();
        assertEquals("周末爬山", name.getText().toString());

        cfg.findViewById(R.id.tv_mpcg_exit_groupchat).performClick();
        // Leaving takes a second tap in a confirmation popup; only that tap starts the request.
        popup().findViewById(R.id.tv_cpsa_chatlog_clear).performClick();
        State st = TestSupport.server().state;
        // The server removes a asynchronously, so the looper is idled until a's id is gone; the
        // read is done while holding the state object's monitor.
        TestSupport.idleUntil(() -> {
            synchronized (st) {
                return !t.uids.contains(a.id);
            }
        });
        // Exactly b and c remain, so leaving removed only the caller.
        assertEquals(new HashSet<>(Arrays.asList(b.id, c.id)), t.uids);
        // the others are told (a hidden message) so that their member lists refresh
        TestSupport.idleUntil(() -> pb.receivedStarmap.size() == 1 && pc.receivedStarmap.size() == 1);
        // Only the first message of b's peer is checked for its Type field, which must read 12.
        assertEquals(12, pb.receivedStarmap.get(0).getInt32("Type", 0));
        // Both peers are closed at the end of the test.
        pb.close();
        pc.close();
    }
}
