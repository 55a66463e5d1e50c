/*
 * Checks that a new-friend push from the stub server, sent after login, turns the contacts tab's
 * red dot from gone to visible.
 */
package com.dorroro.xyx.jobs;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.broadcast.NoticeInfo;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class J116PushTest {

    /** The server's new-friend push (someone asks to be my friend) lights the red dot of the contacts tab. */
    @Test
    public void j116NewFriendPushShowsRedDot() {
        State.User me = TestSupport.user("13901160001", "我"), a = TestSupport.user("13901160002", "甲");
        // The shared new-friend counter is reset so a count left by an earlier test cannot already
        // show the dot and break the GONE check.
        NoticeInfo.newFriend.set(0);
        MainActivity main = ChatPeer.appLogin(me);
        View dot = main.findViewById(R.id.view_main_contacts_dot);
        assertEquals(View.GONE, dot.getVisibility());
        TestSupport.server().msg.newFriend(a.id, me.id, "addfriend");
        // The push arrives asynchronously, so the test waits on the looper instead of checking at
        // once.
        TestSupport.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }
}
