/*
 * Walks the resource library under Robolectric, starting from the Me tab. The first half goes from
 * the picture grid to a picture's display screen and then to its comment screen. The second half
 * goes from the video list to a video's display screen. List taps go through clickItem, and
 * MeTabEntries.follow then collects the activity that the tap started. Both halves use the same
 * ViewPager, and the video list is looked up only after the pager has moved to page 2 and the main
 * looper has run.
 */
package com.dorroro.xyx.jobs;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ResourceLibraryActivity;
import com.dorroro.xyx.activity.ResourceLibraryPictureCommentActivity;
import com.dorroro.xyx.activity.ResourceLibraryPictureDisplayActivity;
import com.dorroro.xyx.activity.ResourceLibraryVideoDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorroro.xyx.jobs.MeTabEntries.follow;
import static com.dorroro.xyx.jobs.MeTabEntries.meTab;
import static com.dorroro.xyx.jobs.MeTabEntries.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J095: the resource library from the Me tab's "资源库" entry: pictures, their comments, videos. */
@RunWith(RobolectricTestRunner.class)
public class J095ResourceLibraryTest {

    /**
     * Measures and lays out the list at an exact 1080 by 1920 so it has real bounds before the
     * tap. The row view passed to performItemClick is built fresh by the adapter, and the position
     * also serves as the id. Idling the main looper then runs whatever the click posted, such as
     * starting the next activity.
     */
    private static void clickItem(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j095BrowseTheLibrary() {
        ResourceLibraryActivity library = open(meTab(), R.id.tv_resource_library, ResourceLibraryActivity.class);
        assertEquals(library.getString(R.string.resource_library),
                ((TextView) library.findViewById(R.id.tv_star_map_title_name)).getText().toString());
        ViewPager pager = library.findViewById(R.id.pager_resource_library);
        // The pager has four pages and page 0 is titled pictures; only pages 0 and 2 are used
        // below.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("图片", pager.getAdapter().getPageTitle(0));

        GridView pictures = library.findViewById(R.id.gv_resource_library_picture);
        // The grid holds 40 cells, so position 3 is well within range.
        assertEquals(40, pictures.getAdapter().getCount());
        clickItem(pictures, 3);
        ResourceLibraryPictureDisplayActivity display = follow(library, ResourceLibraryPictureDisplayActivity.class);
        ListView rows = display.findViewById(R.id.lv_resource_library_picture_display);
        assertEquals(5, rows.getAdapter().getCount());
        // Row 2 of the five rows is built straight from the adapter rather than from the laid-out
        // list. Its inner grid holds 3 pictures, and a click on the view inside the first cell
        // starts the comment screen.
        View row = rows.getAdapter().getView(2, null, rows);
        GridView cells = row.findViewById(R.id.gv_resource_library_picture_display);
        assertEquals(3, cells.getAdapter().getCount());
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.gv_item_resource_picture_grid).performClick();
        follow(display, ResourceLibraryPictureCommentActivity.class);

        // Moving the pager and idling the looper lets page 2 be set up, so its ListView can be
        // found through the activity.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView videos = library.findViewById(R.id.lv_resource_libray_video);
        clickItem(videos, 0);
        ResourceLibraryVideoDisplayActivity video = follow(library, ResourceLibraryVideoDisplayActivity.class);
        assertEquals("搞笑视频", ((TextView) video.findViewById(R.id.tv_resource_picture_display_title_name)).getText().toString());
        // The title is fixed text and the list holds 40 rows; both come from the display screen
        // itself.
        assertEquals(40, ((ListView) video.findViewById(R.id.lv_resource_library_video_display_lists)).getAdapter().getCount());
    }
}
