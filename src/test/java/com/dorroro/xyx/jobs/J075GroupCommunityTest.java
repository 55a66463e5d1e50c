/*
 * Checks that the Find tab opens the group community screen. After logging in, the test taps Find,
 * idles, taps the group community entry, and builds the activity that was started. It then asserts
 * the title, a pager of four pages, and a list of forty rows.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.widget.ListView;

import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J075: the group community (a screen of sample rows) opened from the Find tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J075GroupCommunityTest {

    @Test
    public void j075GroupCommunityFromFindTab() {
        MainActivity main = TestSupport.login(J063MomentsTest.friends()[0]);
        main.findViewById(R.id.tv_main_find).performClick();
        // Idling lets the Find page attach, so its group community entry can be found.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.tv_find_group_dymamic).performClick();
        // The screen is built from the intent that the main activity started, not from a new one.
        Activity g = Robolectric.buildActivity(GroupDynamicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(g.getMainLooper()).idle();
        assertEquals("群社区", ((android.widget.TextView) g.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(4, ((android.support.v4.view.ViewPager) g.findViewById(R.id.pager_follow_activity)).getAdapter().getCount());
        ListView lv = g.findViewById(R.id.lv_follow_news_lists);
        // The count covers the whole adapter, not just the rows on screen.
        assertEquals(40, lv.getAdapter().getCount());
    }
}
