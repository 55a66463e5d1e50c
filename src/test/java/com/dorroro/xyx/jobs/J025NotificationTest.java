/*
 * Checks that a text arriving while the app is not in the foreground posts a notification, and
 * that tapping it opens a chat with the sender. The app is made to look backgrounded by reporting
 * its own process to ActivityManager as cached. Then a ChatPeer for a sends a text. The test fires
 * the content intent of the single notification and inspects which activity was started.
 */
package com.dorroro.xyx.jobs;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J025NotificationTest {

    /** A text while the app is in the background posts a notification; its tap opens the chat with the sender. */
    @Test
    public void j025NotificationOpensChat() throws Exception {
        State.User me = TestSupport.user("13900250001", "我"), a = TestSupport.user("13900250002", "甲");
        TestSupport.server().state.befriend(me.id, a.id);
        ChatPeer peer = new ChatPeer(a);
        MainActivity main = ChatPeer.appLogin(me);
        Context app = RuntimeEnvironment.getApplication();
        // Replaces Robolectric's running-process list with a single entry for this package.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Cached importance is what marks the process as not in the foreground for any code that
        // reads this list.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));

        peer.say(me.id, "在吗");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected for the one text.
        TestSupport.idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        n.contentIntent.send();
        // A one-element array lets the lambda keep the intent it checked, since lambdas capture
        // only effectively final locals. Each poll takes the next started activity, so activities
        // that are not the chat are skipped.
        Intent[] open = new Intent[1];
        TestSupport.idleUntil(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && GroupChatActivity.class.getName().equals(open[0].getComponent().getClassName()));
        // The chat partner arrives as a serialized ChatFlagInfo extra, and its friend id and name
        // must be a's.
        ChatFlagInfo who = (ChatFlagInfo) open[0].getSerializableExtra("ChatFlagInfo");
        assertEquals(a.id, who.getFriendInfo().getId());
        assertEquals("甲", who.getFriendInfo().getFriendName());
        peer.close();
    }
}
