/*
 * Robolectric tests of the video recorder screen. The first follows the chat's video choice from
 * the album's recorder cell, through a shoot button held for about two seconds, to the broadcast
 * that hands the recorded mp4 back to the chat and closes the recorder. The second checks that a
 * press released at once only gives a too-short toast, leaves the screen open and starts nothing.
 * Both drive the shoot button with raw down and up events from touch, after granting the vibrate,
 * camera and audio permissions on the shadow application.
 */
package com.dorroro.xyx.jobs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.record.video.MovieRecorderView;
import com.dorroro.xyx.record.video.RecordVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J111RecordVideoTest {

    @Test
    public void j111RecordFromChatAlbum() throws Exception {
        DeviceMedia.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Exactly one device video is put here, which the cell count below relies on.
        DeviceMedia.put(app, "DCIM/Camera/old.mp4", 1_000_000_000L);
        // the chat's "video" choice opens the album on its videos; the first cell is the recorder
        PhotoAlbumActivity album = J109MediaTest.album(new Intent(app, PhotoAlbumActivity.class)
                .setAction(GroupChatActivity.ACTION_FLAG).putExtra("is_video", true));
        // The count of 2 is the single old.mp4 plus the leading recorder cell; putting another
        // video above would raise it to 3.
        assertEquals(2, ((android.widget.GridView) album.findViewById(R.id.id_gridView)).getAdapter().getCount());
        J109MediaTest.tap(album, 0);
        // The album must carry the chat's action on to the recorder, because the recorder is built
        // from this very intent and its final broadcast is checked for the same action.
        Intent toRecorder = shadowOf(album).getNextStartedActivity();
        assertEquals(GroupChatActivity.ACTION_FLAG, toRecorder.getAction());

        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, toRecorder).setup().get();
        MovieRecorderView view = recorder.findViewById(R.id.movieRecorderView);
        View shoot = recorder.findViewById(R.id.shoot_button);
        touch(shoot, MotionEvent.ACTION_DOWN);
        // Holding the button until the timer reads 00:02 makes a take of about two seconds, unlike
        // the second test's instant release, which is dropped as too short.
        TestSupport.idleUntil(() -> "00:02".equals(J109MediaTest.text(recorder, R.id.tv_rva_time)));
        touch(shoot, MotionEvent.ACTION_UP);
        // Idling the main looper runs the work posted on release before the broadcasts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked; it must carry the chat's action and a TransmitData
        // marked as video.
        Intent toChat = sent.get(sent.size() - 1);
        assertEquals(GroupChatActivity.ACTION_FLAG, toChat.getAction());
        TransmitData data = (TransmitData) toChat.getSerializableExtra("transmitData");
        assertTrue(data.isVideo());
        // The path sent to the chat must be exactly the recorder view's own output file, not a
        // copy elsewhere.
        assertEquals(view.getmRecordFile().getAbsolutePath(), data.getPaths().get(0));
        assertTrue(data.getPaths().get(0).endsWith(".mp4"));
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void j111TooShortTakeDropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Built with no intent, unlike the first test, so no chat action is set on the recorder.
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        touch(recorder.findViewById(R.id.shoot_button), MotionEvent.ACTION_DOWN);
        touch(recorder.findViewById(R.id.shoot_button), MotionEvent.ACTION_UP);
        assertEquals(recorder.getString(R.string.video_record_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(!recorder.isFinishing());
        // A null next activity shows the dropped take is not handed on to any other screen.
        assertEquals(null, shadowOf(recorder).getNextStartedActivity());
    }

    /**
     * Sends one touch event at (10, 10) with its down time and event time both now and no meta
     * state; a DOWN call followed by an UP call makes one press.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
