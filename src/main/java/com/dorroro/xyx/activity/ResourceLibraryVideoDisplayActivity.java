/*
 * Shows a list of forty placeholder entries, laid out with a shared grid adapter and the video
 * list item layout. Rows are separated by transparent 20dp gaps. onCreate sets the content view,
 * looks up the list, fills it through initData, wires the back icon to finish() and sets the title
 * text.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.adapter.gridview.MyAdapterResourceLibraryPictureGrid;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibraryVideoDisplayActivity extends FragmentActivity {

    private Context ct;

    private ListView lvVideosPlayList;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_library_video_display_activity);
        ct = this;
        lvVideosPlayList = (ListView) findViewById(R.id.lv_resource_library_video_display_lists);
        // initData uses both ct and lvVideosPlayList, so it must run after both are assigned
        // above.
        initData();
        // The back icon and title ids are the same ids used on the picture display screen.
        findViewById(R.id.iv_title_resource_picture_display_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_resource_picture_display_title_name)).setText("搞笑视频");
    }

    private void initData() {
        List<Bean> newsListCounts = new ArrayList<>();
        // Ten passes of four beans give 40 rows, repeating the same four names in order.
        for (int i = 0; i < 10; i++) {
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }
        MyAdapterResourceLibraryPictureGrid mMyAdapterPictureList = new MyAdapterResourceLibraryPictureGrid(ct, newsListCounts, R.layout.item_resource_video_display_list);
        // ListView.setDivider takes its divider height from the drawable's intrinsic height, which
        // is none for a ColorDrawable. The explicit height is therefore set afterwards, with 20dp
        // converted to pixels, leaving empty space between rows.
        lvVideosPlayList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lvVideosPlayList.setDividerHeight(CommonUtils.dip2px(ct, 20.0F));
        lvVideosPlayList.setAdapter(mMyAdapterPictureList);
    }
}
