/*
 * Drives the camera path for creating a moment under Robolectric, end to end. A logged-in user
 * taps the add icon on the time axis and picks the picture entry in the dialog that opens. The
 * test plays the camera: it writes a small PNG to the output Uri carried by the capture intent,
 * then returns RESULT_OK. The activity started next is the release screen, where the text is typed
 * and sent. The upload runs in started services, and the test polls the stub server until the
 * user's latest moment holds the text and one image.
 */
package com.dorroro.xyx.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.activity.TimeAxisActivity;
import com.dorroro.xyx.stubserver.MomentApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import android.support.v4.content.FileProvider;
import java.util.HashMap;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J065: a photo taken with the camera from the time axis starts a moment. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J065CameraMomentTest {

    /**
     * Depth-first search of a view tree for a TextView whose text equals s. Children are visited
     * in index order and the first match wins. It returns null when nothing matches, or when v is
     * neither a TextView nor a ViewGroup. contentEquals compares against the CharSequence
     * directly, so no toString is needed.
     */
    static TextView text(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Recursion stops at the first non-null hit in a subtree, so later siblings are
                // never searched.
                TextView t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null)
                    return t;
            }
        return null;
    }

    @Test
    public void j065PhotoFromCameraStartsMoment() throws Exception {
        // The first of the two users from the moments test's friends helper is the author here.
        State.User a = J063MomentsTest.friends()[0];
        TestSupport.login(a);
        // Both permissions are granted on the shadow application so that the app's permission
        // checks see them as held before the add flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        // FileProvider keeps the roots of the first test of the JVM (another data directory) in a static cache
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Intent ti = new Intent(RuntimeEnvironment.getApplication(), TimeAxisActivity.class).putExtra("user_id", a.userid);
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist before the tap.
        Activity axis = Robolectric.buildActivity(TimeAxisActivity.class, ti).setup().get();
        axis.findViewById(R.id.iv_title_add).performClick();
        // In paused looper mode, posted work such as showing the chooser dialog runs only when the
        // main looper is idled.
        shadowOf(axis.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The picture entry is found by its displayed string, since the dialog's views can only be
        // reached through its window's decor view.
        text(d.getWindow().getDecorView(), axis.getString(R.string.picture)).performClick();

        // the camera writes the photo where it was asked to
        Intent camera = shadowOf(axis).getNextStartedActivityForResult().intent;
        // The app must have started image capture for result; the assertion fails if it started
        // anything else.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 bitmap filled with one colour is enough to give the app a decodable image file.
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff884422);
        // Writing through the app's own ContentResolver to the EXTRA_OUTPUT Uri does the camera's
        // job. try-with-resources closes the stream, so the PNG is complete before the result is
        // delivered.
        try (OutputStream out = axis.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, because the photo is already in the file the app
        // named.
        shadowOf(axis).receiveResult(camera, Activity.RESULT_OK, null);

        // The release screen is built from the exact intent the time axis started, so whatever
        // extras it put there reach that screen.
        Activity r = Robolectric.buildActivity(ReleaseNewThingsActivity.class, shadowOf(axis).getNextStartedActivity()).setup().get();
        ((EditText) r.findViewById(R.id.et_rnta_content)).setText("Fresh photo");
        // The title bar's right button sends the moment.
        r.findViewById(R.id.tv_title_right).performClick();
        shadowOf(r.getMainLooper()).idle();
        // The send hands work to services; they run only when TestSupport runs the ones started.
        TestSupport.runStartedServices();
        // The moment appears on the stub server asynchronously, so the check polls with idling
        // until one exists.
        TestSupport.idleUntil(() -> J063MomentsTest.lastMomentOf(a) != null);
        MomentApi.Moment m = J063MomentsTest.lastMomentOf(a);
        assertEquals("Fresh photo", m.describe);
        // The moment's resource JSON must list exactly one image, the photo written above.
        assertEquals(1, m.resource.getAsJsonArray("images").size());
    }
}
