/*
 * Robolectric test of the chat screen's media preview. A fake 8-second clip and a picture are
 * placed on the device, a logged-in user opens a one-to-one chat with a friend, and previewImage
 * is called with a video message and then a picture message built by message. The video opens an
 * overlay that plays the clip in a BDCloudVideoView added to a holder, and the back button hides
 * the overlay and empties the holder. The picture opens full size in a PhotoView that closes on a
 * single tap.
 */
package com.dorroro.xyx.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.record.video.baidu.BDCloudVideoView;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J112ChatMediaTest {

    @Test
    public void j112PlayVideoAndPreviewPicture() throws Exception {
        DeviceMedia.install();
        Application app = RuntimeEnvironment.getApplication();
        String clip = DeviceMedia.put(app, "DCIM/Camera/clip.mp4", 1_000_000_000L);
        String pic = DeviceMedia.picture(app, "DCIM/Camera/pic.png");
        // ShadowMediaPlayer plays only a source with registered media info; the data source must
        // match the app and uri the player uses. MediaInfo(8000, 0) gives an 8000 ms duration with
        // no preparation delay, and the duration is asserted below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip)),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        State.User me = TestSupport.user("13911205001", "Me");
        State.User friend = TestSupport.user("13911205002", "Friend");
        // The friendship is made on the stub server before login, so the chat opens as between
        // friends.
        TestSupport.server().state.befriend(me.id, friend.id);
        TestSupport.login(me);
        FriendInfo f = new FriendInfo();
        f.setId(friend.id);
        f.setFriendName("Friend");
        f.setUserId(friend.userid);
        // The ChatFlagInfo extra, with COMMON_CHAT and the friend's FriendInfo, selects a
        // one-to-one chat with that friend.
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(app, GroupChatActivity.class).putExtra("ChatFlagInfo",
                        new ChatFlagInfo(ChatPattern.COMMON_CHAT, f))).setup().get();

        // a tap on a video bubble opens the player overlay and plays the clip
        chat.previewImage(message(4, clip), 4);
        View player = chat.findViewById(R.id.fl_gca_video_player);
        RelativeLayout holder = chat.findViewById(R.id.rl_gca_video_view_holder);
        assertEquals(View.VISIBLE, player.getVisibility());
        BDCloudVideoView video = (BDCloudVideoView) holder.getChildAt(0);
        // Idling lets the player's posted preparation and start run before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        assertEquals(8000, video.getDuration());
        chat.findViewById(R.id.ib_gca_video__back).performClick();
        assertEquals(View.GONE, player.getVisibility());
        // Back removes the player view from the holder, not just hides it, so the child count
        // drops to 0.
        assertEquals(0, holder.getChildCount());

        // a tap on a picture bubble shows it full size; a tap on the picture closes it
        chat.previewImage(message(3, pic), 3);
        FrameLayout preview = chat.findViewById(R.id.fl_preview_image);
        assertEquals(View.VISIBLE, preview.getVisibility());
        PhotoView photo = (PhotoView) preview.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The 500 ms idle covers the double-tap wait (300 ms in Android's GestureDetector), which
        // must pass before a single tap is confirmed and the preview closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, preview.getVisibility());
    }

    /**
     * Builds a message of the given type whose file points at the local path; the test uses type 4
     * for the clip and 3 for the picture, and the other constructor arguments stay fixed.
     */
    private static ChatMsg message(int type, String localPath) {
        ChatMsg m = new ChatMsg(type, 1, "1", "", false, new Date(), "Friend", "", ChatPattern.COMMON_CHAT);
        ChatFilePath file = new ChatFilePath();
        file.setLocal_file_Path(localPath);
        m.setChatFilePath(file);
        return m;
    }
}
