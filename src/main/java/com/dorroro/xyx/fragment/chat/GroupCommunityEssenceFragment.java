/*
 * Fills the essence tab with a fixed list built in code, shown in the group-community recommend
 * row layout; nothing is loaded from the server.
 */
package com.dorroro.xyx.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群社区——精华 fragment
 */
public class GroupCommunityEssenceFragment extends BaseFragment {
    private ListView lvNewsLists;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.follow_news_fragment, null);
        lvNewsLists = (ListView) view.findViewById(R.id.lv_follow_news_lists);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<Bean> newsListCounts = new ArrayList<Bean>();
        // Ten passes of four entries give forty rows, with the same four names repeating in order.
        for (int i = 0; i < 10; i++) {
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }
        MyAdapterGroupFeeListList mMyAdapterNewsList = new MyAdapterGroupFeeListList(
                ct, newsListCounts, R.layout.item_gc_recommend_fragment);
        // The adapter is attached once and never notified, so the rows do not change.
        lvNewsLists.setAdapter(mMyAdapterNewsList);

    }

    @Override
    protected void processClick(View v) {

    }
}
