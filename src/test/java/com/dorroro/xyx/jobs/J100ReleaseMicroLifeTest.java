/*
 * Drives the release screen from start to finish under Robolectric. User a logs in, and an 8×8 PNG
 * written to a temp file is handed to the screen as the album's pick. The screen is switched to
 * micro-life mode, user b is added as assistant through the picker's returned result, a title is
 * typed, and the post is published. The check reads the stub server's MicroLiveApi.LIVES list, so
 * the test passes only once the publish reaches it with a as owner and b among the guests.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.ReleaseNewThingsActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.stubserver.MicroLiveApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.GsonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J100: a micro-life published from the release screen's "微生活" mode, with a picture and an assistant. */
@RunWith(RobolectricTestRunner.class)
public class J100ReleaseMicroLifeTest {

    @Test
    public void j100PublishMicroLife() throws Exception {
        State.User a = TestSupport.user("13800100001", "Ann"), b = TestSupport.user("13800100002", "Bob");
        TestSupport.login(a);
        // A real image file is needed because the release screen is handed a path in TransmitData,
        // not a bitmap.
        File png = File.createTempFile("spring", ".png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        TransmitData picked = new TransmitData(); // what the photo album gives the release screen
        picked.setPaths(Collections.singletonList(png.getPath()));
        picked.setPictureInfosMap(new HashMap<>());
        ReleaseNewThingsActivity release = Robolectric.buildActivity(ReleaseNewThingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseNewThingsActivity.class)
                        .setAction("RELEASE_NEWTHINGS_FLAG").putExtra("transmitData", picked)).setup().get();

        release.findViewById(R.id.tv_news_microlive_right).performClick();
        FriendInfo bob = new FriendInfo();
        bob.setId(b.id);
        bob.setUserId(b.userid);
        bob.setFriendName("Bob");
        AdapterView<?> assistants = release.findViewById(R.id.gv_newmlive_ega_members);
        assistants.performItemClick(null, 0, 0); // the add cell
        // Cell 0 of the assistant grid starts the member picker. Its intent is answered with
        // RESULT_OK and a json_data extra holding a Gson list of one FriendInfo that carries both
        // b's id and userid.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("json_data", GsonTools.createGsonString(Collections.singletonList(bob))));
        ((EditText) release.findViewById(R.id.et_rnta_content)).setText("春游");
        // The new live is expected at index before, so the size is taken right before the publish
        // click.
        int before = MicroLiveApi.LIVES.size();
        release.findViewById(R.id.tv_title_right).performClick();
        // Robolectric only records started services, so the ones the publish click started are run
        // here before waiting.
        TestSupport.runStartedServices();
        idleUntil(() -> MicroLiveApi.LIVES.size() > before);
        MicroLiveApi.Live l = MicroLiveApi.LIVES.get(before);
        assertEquals("春游", l.title);
        assertEquals(a.id, l.owner);
        assertTrue(l.guests.contains(b.id));
    }
}
