package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.RegionActivity;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/** Steps the start/profile job tests share: a picture file, the region picker, the input popup, toasts. */
final class StartSteps {

    /** A 2x2 PNG, the picture the album would hand back. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8DAAMIg4j8AGvMD/UInS7AAAAAASUVORK5CYII=");

    private StartSteps() {
    }

    /**
     * The album's answer: the uri of the chosen (cropped) picture file. The album gives file://; this gives the bare
     * path (same getPath()), as ImageView.setImageURI can't decode a file:// uri under Robolectric's legacy graphics.
     */
    static Intent picked() throws IOException {
        File f = File.createTempFile("head", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(f.toPath(), PNG);
        return new Intent().setData(Uri.parse(f.getAbsolutePath()));
    }

    static void freshInstall() {
        TestSupport.freshInstall();
    }

    /** Opens the region picker the caller started for a result, picks the city, hands the answer back. */
    static void pickRegion(Activity caller, String city) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, asked.intent).setup().get();
        ListView list = region.findViewById(R.id.lv_region_activity);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (city.equals(((com.dorroro.xyx.bean.adapter.Bean) list.getAdapter().getItem(i)).getTitle()))
                at = i;
        shadowOf(list).performItemClick(at);
        shadowOf(caller).receiveResult(asked.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    /** Types into the app's input popup (custom_inputbox_dialog) and confirms. */
    static void typeInPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.tv_content_inputbox_dailog)).setText(text);
        popup.getContentView().findViewById(R.id.tv_sure_inputbox_dailog).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
