/*
 * Shows the members of a group for choosing who to mute, using the base class hooks. initView sets
 * the layout, grabs the list and builds the title bar. initTitle shows the back arrow and the
 * title. initData fills the list with sample names through MyAdapterGroupFeeListList and a
 * mute-specific row layout.
 */
package com.dorroro.xyx.activity;

import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 *设置群禁言 Acitivity
 */

public class SettingGroupGagActivity extends BaseActivity {

    private ListView lvGagMembers;
    @Override
    protected void initView() {
        setContentView(R.layout.setting_group_gag_activity);
        // initData sets this list's adapter, so the list is found here first.
        lvGagMembers= (ListView)findViewById(R.id.lv_sgga_lists);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText("设置群禁言");
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        List<Bean> newsListCounts = new ArrayList<Bean>();

        // Two passes of four names give 8 rows.
        for(int i=0;i<2;i++){
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }

        MyAdapterGroupFeeListList mMyAdapterNewsList= new MyAdapterGroupFeeListList(ct,newsListCounts,R.layout.item_setting_groupgag_acitivity);
        lvGagMembers.setAdapter(mMyAdapterNewsList);

    }

    /**
     * No branch is handled here, so a click routed to this activity has no effect in this method.
     */
    @Override
    protected void processClick(View v) {

    }
}
