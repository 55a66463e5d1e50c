/*
 * Tests the photo album against a media store filled by DeviceMedia, for each way the app opens
 * it: pictures for a chat, pictures for the release screen, a photo through the camera cell, and a
 * register avatar that goes through cropping. album builds the album from a parcel-copied intent
 * and waits until its folder scan is done. tap clicks a grid cell, and items lists the grid
 * adapter's entries, where the album's camera cell reads as an empty string and the release
 * screen's add cell as null. Results leave the album as a broadcast for chat, a started activity
 * for the release and preview screens, or a result for the register screen.
 */
package com.dorroro.xyx.jobs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.RegisterAcitvity;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.imageloader.PreviewActivity;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J109: the album over the device's media store, as the chat, the moments, the register screen and its camera cell use it. */
@RunWith(RobolectricTestRunner.class)
public class J109MediaTest {

    private Application app;

    @Before
    public void device() {
        DeviceMedia.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the album as the caller does and waits for the scan. */
    static PhotoAlbumActivity album(Intent intent) {
        // The intent is parcelled first, so the album sees its extras as copies, as on a device.
        // The folder label turning enabled and the grid getting an adapter mark the end of the
        // scan, and the extra idle runs what the scan posted afterwards.
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, delivered(intent)).setup().get();
        TextView dirs = album.findViewById(R.id.tv_apa_all_pictures);
        GridView grid = album.findViewById(R.id.id_gridView);
        TestSupport.idleUntil(() -> dirs.isEnabled() && grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /** The intent as the system hands it to the started activity: marshalled, its extras copies. */
    static Intent delivered(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote; without it,
        // reading would begin at the end.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy no longer needs the parcel, so it goes back to the pool.
        p.recycle();
        return copy;
    }

    /** Taps the picture in the album's grid cell. */
    static void tap(PhotoAlbumActivity album, int cell) {
        GridView grid = album.findViewById(R.id.id_gridView);
        // getChildAt counts the grid's children, so cell 0 is the camera cell and pictures start
        // at 1. The idle runs the updates the click posted.
        grid.getChildAt(cell).findViewById(R.id.id_item_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j109PickPicturesForChat() throws Exception {
        // The timestamps set the order: the grid shows the camera cell and then the pictures
        // newest first, c, b, a. The video appears nowhere among them.
        String a = DeviceMedia.put(app, "DCIM/Camera/a.jpg", 1_000_000_000L);
        String b = DeviceMedia.put(app, "DCIM/Camera/b.png", 2_000_000_000L);
        String c = DeviceMedia.put(app, "Pictures/WeiXin/c.jpg", 3_000_000_000L);
        DeviceMedia.put(app, "DCIM/Camera/v.mp4", 4_000_000_000L);
        PhotoAlbumActivity album = album(new Intent(app, PhotoAlbumActivity.class)
                .setAction(GroupChatActivity.ACTION_FLAG).putExtra("is_video", false));
        GridView grid = album.findViewById(R.id.id_gridView);
        assertEquals(Arrays.asList("", c, b, a), items(grid));

        // the folders: all videos, all pictures and the two folders with their counts
        album.findViewById(R.id.tv_apa_all_pictures).performClick();
        // Clicking the folder label opens a popup window, and its list is read row by row through
        // the adapter to build name:count text.
        ListView dirs = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            View row = dirs.getAdapter().getView(i, null, dirs);
            shown.append(((TextView) row.findViewById(R.id.id_dir_item_name)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.id_dir_item_count)).getText()).append(' ');
        }
        assertEquals("所有视频:  所有图片:3张 Camera:2张 WeiXin:1张 ", shown.toString());
        // Position 2 is the Camera folder after the two "all" rows, so the grid narrows to b and a
        // and the label takes the folder name.
        dirs.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("", b, a), items(grid));
        assertEquals("Camera", text(album, R.id.tv_apa_all_pictures));

        shadowOf(Looper.getMainLooper()).idle();
        // Cells 1 and 2 are b and a. The done label counts picks out of the limit of 8.
        tap(album, 1);
        tap(album, 2);
        assertEquals("完成   (2/8)", text(album, R.id.tv_title_apa_right));
        album.findViewById(R.id.tv_title_apa_right).performClick();
        // For the chat action the album answers with a broadcast, the latest one sent, carrying
        // the paths in pick order, b then a.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(GroupChatActivity.ACTION_FLAG, sent.getAction());
        TransmitData data = (TransmitData) sent.getSerializableExtra("transmitData");
        assertEquals(Arrays.asList(b, a), data.getPaths());
        assertFalse(data.isVideo());
        assertTrue(album.isFinishing());
    }

    @Test
    public void j109NinthPictureRefused() throws Exception {
        // Nine pictures with p9 newest fill cells 1 to 9. Tapping the ninth leaves the count at 8
        // and raises the limit toast.
        for (int i = 1; i <= 9; i++) DeviceMedia.put(app, "DCIM/Camera/p" + i + ".jpg", i * 1_000_000_000L);
        PhotoAlbumActivity album = album(new Intent(app, PhotoAlbumActivity.class)
                .setAction(GroupChatActivity.ACTION_FLAG).putExtra("is_video", false));
        for (int i = 1; i <= 9; i++) tap(album, i);
        assertEquals("完成   (8/8)", text(album, R.id.tv_title_apa_right));
        assertEquals("最多只能选择8张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j109PicturesToMoment() throws Exception {
        String a = DeviceMedia.put(app, "DCIM/Camera/a.jpg", 1_000_000_000L);
        String b = DeviceMedia.put(app, "DCIM/Camera/b.jpg", 2_000_000_000L);
        // the moments screen's "picture" choice: one picture, then the release screen
        PhotoAlbumActivity album = album(new Intent(app, PhotoAlbumActivity.class).setAction("RELEASE_NEWTHINGS_FLAG"));
        // With two pictures newest first, cell 2 is a, so the release grid shows a and then its
        // add cell as null.
        tap(album, 2);
        album.findViewById(R.id.tv_title_apa_right).performClick();
        ReleaseNewThingsActivity release = Robolectric.buildActivity(ReleaseNewThingsActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        GridView pictures = release.findViewById(R.id.gv_newthings_pictures);
        assertEquals(Arrays.asList(a, null), items(pictures));
        // its add cell opens the album again with the picture chosen; the second one comes back to it
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_item_newthings_picture).performClick();
        album = album(shadowOf(release).getNextStartedActivity());
        tap(album, 1);
        assertEquals("完成   (2/8)", text(album, R.id.tv_title_apa_right));
        album.findViewById(R.id.tv_title_apa_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(a, b, null), items(pictures));
    }

    @Test
    public void j109CameraCellPhotoToPreview() throws Exception {
        DeviceMedia.put(app, "DCIM/Camera/a.jpg", 1_000_000_000L);
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        PhotoAlbumActivity album = album(new Intent(app, PhotoAlbumActivity.class)
                .setAction(GroupChatActivity.ACTION_FLAG).putExtra("is_video", false));
        // Cell 0 is the camera cell. With CAMERA granted, it starts the capture intent for a
        // result with EXTRA_OUTPUT set.
        tap(album, 0);
        ShadowActivity.IntentForResult toCamera = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // the camera app writes the photo where it was asked to
        File photo = new File(Environment.getExternalStorageDirectory(), "photograph/"
                + ((Uri) toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(album).receiveResult(toCamera.intent, android.app.Activity.RESULT_OK, null);
        Intent toPreview = shadowOf(album).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(Collections.singletonList(photo.getPath()),
                ((TransmitData) toPreview.getSerializableExtra("transmitData")).getPaths());
    }

    @Test
    public void j109RegisterAvatarCropped() throws Exception {
        // A single picture, so cell 1, right after the camera cell, is the head image.
        String a = DeviceMedia.picture(app, "DCIM/Camera/head.png");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        RegisterAcitvity register = Robolectric.buildActivity(RegisterAcitvity.class).setup().get();
        register.findViewById(R.id.iv_register_activity_addhead).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(register).getNextStartedActivityForResult();
        PhotoAlbumActivity album = album(toAlbum.intent);
        tap(album, 1);
        Intent toCrop = shadowOf(album).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(a)), toCrop.getData());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the crop frame is up
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        TestSupport.idleUntil(crop::isFinishing);
        // The crop result is handed back to the album by hand. The album then finishes with code
        // PHOTO_REQUEST_CUT and a file Uri whose file must not be empty.
        shadowOf(album).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // the album hands the cropped square back to the register screen's request 0x4 (not delivered here: the
        // register screen shows it with ImageView.setImageURI, which Robolectric can't decode from a file on SDK 35)
        assertTrue(album.isFinishing());
        assertEquals(0x4, toAlbum.requestCode);
        assertEquals(PhotoAlbumActivity.PHOTO_REQUEST_CUT, shadowOf(album).getResultCode());
        File head = new File(shadowOf(album).getResultIntent().getData().getPath());
        assertTrue(head.length() > 0);
    }

    /**
     * Reads every adapter item as a String, including the camera cell's empty string and the add
     * cell's null.
     */
    static List<String> items(GridView grid) {
        List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) l.add((String) grid.getAdapter().getItem(i));
        return l;
    }
}
