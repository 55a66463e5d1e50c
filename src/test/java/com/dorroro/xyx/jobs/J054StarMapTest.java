package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupCreateGroupActivity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.stubserver.StarMapApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J054-J062: the star-map hub, joined star groups, discovery, channels, star-group home and introduction. */
@RunWith(RobolectricTestRunner.class)
public class J054StarMapTest {

    /** A 1x1 PNG for the star group's avatar. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    static StarMapApi api() {
        return StarMapApi.of(TestSupport.server());
    }

    /** Opens the hub as the contacts tab does ("我的星图"). */
    static StarMapActivity hub() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StarMapActivity.class).setAction(ContactsTabFragment.ACTION);
        return Robolectric.buildActivity(StarMapActivity.class, i).setup().get();
    }

    /** Creates a star group through the hub's "+" and the create screen; returns its id. */
    static int createStarMap(String name, String type, String label) throws Exception {
        StarMapActivity hub = hub();
        hub.findViewById(R.id.iv_title_add).performClick();
        Intent create = shadowOf(hub).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(GroupCreateGroupActivity.class, create).setup().get();
        ((EditText) a.findViewById(R.id.et_gcg_group_name)).setText(name);
        a.findViewById(R.id.ll_gcg_group_type).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, GroupCreateGroupActivity.RESULT_CODE_GROUP_TYPE,
                new Intent().putExtra("et_content", type));
        a.findViewById(R.id.ll_gcga_create_grouplabel).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, GroupCreateGroupActivity.RESULT_CODE_GROUP_LABEL,
                new Intent().putStringArrayListExtra("label_names", new ArrayList<>(Arrays.asList(label))));
        File png = File.createTempFile("head", ".png");
        Files.write(png.toPath(), PNG);
        int files = TestSupport.server().state.files.size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        a.findViewById(R.id.iv_gcg_group_head).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 4, new Intent().setData(Uri.fromFile(png)));
        TestSupport.idleUntil(() -> TestSupport.server().state.files.size() > files);
        int before = api().starmaps.size();
        a.findViewById(R.id.tv_title_right).performClick();
        TestSupport.idleUntil(() -> a.isFinishing());
        assertEquals(before + 1, api().starmaps.size());
        return before + 1;
    }

    @Test
    public void j054OpenHubOnJoinTabAndCreate() throws Exception {
        TestSupport.login(TestSupport.user("13800540001", "星主"));
        StarMapActivity hub = hub();
        assertEquals(1, ((android.support.v4.view.ViewPager) hub.findViewById(R.id.vp_star_map_chat)).getCurrentItem());
        int id = createStarMap("足球迷", "个人", "体育/足球");
        StarMapApi.StarMap m = api().starmaps.get(id);
        assertEquals("足球迷", m.name);
        assertEquals(Arrays.asList("体育/足球"), m.labels);
        assertTrue(m.avatarurl.startsWith("http://"));
    }
}
