package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.rpc.message.MessageAsyn;
import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupAllActivity;
import com.dorroro.xyx.activity.GroupPageAcitivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.XYXThreadManage;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.ToastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J033-J053: groups created, listed, joined, reviewed, administered, grouped and left through their screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J033GroupsTest {

    static int seq;

    static State.User user(String name) {
        return TestSupport.user("1388" + System.nanoTime() % 100000 + (seq++), name);
    }

    /** Leaves the account as the settings screen's switch does, then logs u in. */
    static void switchTo(State.User u) {
        XYXThreadManage.AppStop();
        MessageAsyn.getInstance().exitClearAll();
        TestSupport.idleUntil(() -> !ConnectorManager.getInstance().isSocketAlive());
        TestSupport.login(u);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the activity starts next (after the back end answered). */
    static <T extends Activity> T next(Activity from) {
        Intent[] i = new Intent[1];
        TestSupport.idleUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(i[0]);
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void back(Activity from, Activity to) {
        TestSupport.idleUntil(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void click(ListView lv, String text) {
        TestSupport.idleUntil(() -> row(lv, text) >= 0);
        int p = row(lv, text);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int row(ListView lv, String text) {
        if (lv.getAdapter() == null)
            return -1;
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (texts(lv.getAdapter().getView(p, null, lv)).contains(text))
                return p;
        return -1;
    }

    static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static Uri picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group" + seq++ + ".png");
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** A creates a group from the group list: name, type, a label, an avatar; lands on its page. */
    static GroupPageAcitivity createGroup(String name) throws Exception {
        Activity all = open(new Intent(RuntimeEnvironment.getApplication(), GroupAllActivity.class));
        all.findViewById(R.id.iv_title_add).performClick();
        Activity create = next(all);
        ((EditText) create.findViewById(R.id.et_gcg_group_name)).setText(name);

        create.findViewById(R.id.ll_gcg_group_type).performClick();
        Activity type = next(create);
        ListView types = type.findViewById(R.id.lv_group_type_activity);
        types.performItemClick(types.getChildAt(0), 0, 0);
        back(type, create);

        create.findViewById(R.id.ll_gcga_create_grouplabel).performClick();
        Activity label = next(create);
        ListView tree = label.findViewById(R.id.lv_gla_label_lists);
        click(tree, "运动");
        click(tree, "跑步");
        label.findViewById(R.id.tv_title_right).performClick();
        back(label, create);

        int files = TestSupport.server().state.files.size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        create.findViewById(R.id.iv_gcg_group_head).performClick();
        Intent[] album = new Intent[1];
        TestSupport.idleUntil(() -> (album[0] = shadowOf(create).getNextStartedActivity()) != null);
        shadowOf(create).receiveResult(album[0], 4, new Intent().setData(picture()));
        TestSupport.idleUntil(() -> TestSupport.server().state.files.size() > files);
        create.findViewById(R.id.tv_title_right).performClick();
        return next(create);
    }

    @Test
    public void j034CreateGroupWithLabelAndAvatar() throws Exception {
        State.User a = user("Ann");
        TestSupport.login(a);
        GroupPageAcitivity page = createGroup("Runners");
        State.Group g = TestSupport.server().state.groups.values().stream().filter(x -> x.members.contains(a.id)).findFirst().get();
        assertEquals("Runners", g.name);
        assertTrue(g.avatarurl.startsWith("http:"));
        assertEquals(Arrays.asList("运动/跑步"), GroupApi.get().infoOf(g.id).labels);
        TextView name = page.findViewById(R.id.tv_gpa_group_name);
        assertEquals("Runners", name.getText().toString());
    }
}
