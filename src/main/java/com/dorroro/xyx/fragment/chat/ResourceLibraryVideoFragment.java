/*
 * Fills a list with a fixed list of Bean entries and opens the video display activity when any row
 * is tapped. It reuses the picture grid adapter but with the video item layout. initView must run
 * before initData, because it sets ct and lvVideosList.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ResourceLibraryVideoDisplayActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.gridview.MyAdapterResourceLibraryPictureGrid;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibraryVideoFragment extends BaseFragment {

    private ListView lvVideosList;
    /**
     * Hides the ct inherited from BaseFragment. It is set in initView and used by the adapter and
     * the click listener.
     */
    private Context ct;
    private View view;

    @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.resource_library_video_fragment, null, false);
        ct = getActivity();
        lvVideosList = (ListView) view.findViewById(R.id.lv_resource_libray_video);

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<Bean> newsListCounts = new ArrayList<>();

        // Ten passes of four beans give 40 rows, with the four labels repeating in order.
        for (int i = 0; i < 10; i++) {
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }
        // 适配器对象
        MyAdapterResourceLibraryPictureGrid mMyAdapterPictureList = new MyAdapterResourceLibraryPictureGrid(
                ct, newsListCounts,
                R.layout.item_resource_library_video);
        // The grid adapter is bound to a ListView here, so each row is inflated from
        // item_resource_library_video.
        lvVideosList.setAdapter(mMyAdapterPictureList);
        lvVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same activity with no extras. The tapped position is not
                // passed on.
                startActivityForIntent(new Intent(ct, ResourceLibraryVideoDisplayActivity.class));
            }
        });

    }

    @Override
    protected void processClick(View v) {

    }
}
