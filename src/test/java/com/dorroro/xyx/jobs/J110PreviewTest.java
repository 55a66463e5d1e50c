/*
 * Checks the preview screen the album opens for its current picks. In the release flow, the
 * original box on one picture and unticking the other decide what the release screen receives. In
 * the chat flow, the unticked picture is left out of the broadcast. Both tests reuse
 * J109MediaTest's album, tap and text helpers over a media store filled by DeviceMedia.
 */
package com.dorroro.xyx.jobs;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.imageloader.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J110PreviewTest {

    @Test
    public void j110PreviewDropOneSendOriginal() throws Exception {
        DeviceMedia.install();
        Application app = RuntimeEnvironment.getApplication();
        String a = DeviceMedia.put(app, "DCIM/Camera/a.jpg", 1_000_000_000L);
        String b = DeviceMedia.put(app, "DCIM/Camera/b.jpg", 2_000_000_000L);
        // from the moments screen's "picture" choice
        PhotoAlbumActivity album = J109MediaTest.album(new Intent(app, PhotoAlbumActivity.class)
                .setAction("RELEASE_NEWTHINGS_FLAG"));
        // Cell 1 is b and cell 2 is a, newest first after the camera cell, so the preview pages
        // follow pick order: b, then a.
        J109MediaTest.tap(album, 1);
        J109MediaTest.tap(album, 2);
        assertEquals("预览 (2)", J109MediaTest.text(album, R.id.tv_preview));
        album.findViewById(R.id.tv_preview).performClick();
        Intent toPreview = shadowOf(album).getNextStartedActivity();

        // The pager holds one page per pick, and the title shows the current page as ( n/total).
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_preview);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("( 1/2)", J109MediaTest.text(preview, R.id.tv_title_name));
        assertEquals("发送 (2/8)", J109MediaTest.text(preview, R.id.tv_title_right));
        // Ticking original on page 1 marks b, and the label gains that picture's size.
        CheckBox original = preview.findViewById(R.id.cb_previewactivity_original);
        original.performClick();
        assertEquals("原图  4B", original.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("( 2/2)", J109MediaTest.text(preview, R.id.tv_title_name));
        // Unticking on page 2 drops a, so the send count falls to 1 of 8. Only b goes to the
        // release screen, still marked to send the original.
        preview.findViewById(R.id.cb_previewactivity_choice).performClick();
        assertEquals("发送 (1/8)", J109MediaTest.text(preview, R.id.tv_title_right));

        preview.findViewById(R.id.tv_title_right).performClick();
        Intent toRelease = shadowOf(preview).getNextStartedActivity();
        assertEquals(ReleaseNewThingsActivity.class.getName(), toRelease.getComponent().getClassName());
        TransmitData data = (TransmitData) toRelease.getSerializableExtra("transmitData");
        assertEquals(Collections.singletonList(b), data.getPaths());
        assertTrue(data.getPictureInfosMap().get(b).isSendOriginal());
        assertTrue(preview.isFinishing());
    }
    @Test
    public void j110UntickedPictureIsNotSentToTheChat() throws Exception {
        DeviceMedia.install();
        Application app = RuntimeEnvironment.getApplication();
        String a = DeviceMedia.put(app, "DCIM/Camera/a.jpg", 1_000_000_000L);
        DeviceMedia.put(app, "DCIM/Camera/b.jpg", 2_000_000_000L);
        PhotoAlbumActivity album = J109MediaTest.album(new Intent(app, PhotoAlbumActivity.class)
                .setAction(GroupChatActivity.ACTION_FLAG).putExtra("is_video", false));
        J109MediaTest.tap(album, 1);
        J109MediaTest.tap(album, 2);
        album.findViewById(R.id.tv_preview).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // The preview opens on page 1, which is b, so unticking it leaves a alone in the chat
        // broadcast.
        preview.findViewById(R.id.cb_previewactivity_choice).performClick();
        preview.findViewById(R.id.tv_title_right).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        TransmitData data = (TransmitData) sent.get(sent.size() - 1).getSerializableExtra("transmitData");
        assertEquals(Collections.singletonList(a), data.getPaths());
    }
}
