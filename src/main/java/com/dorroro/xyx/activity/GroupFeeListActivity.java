/*
 * Lists group fee entries and offers a create action. initView does all of the work: it wires the
 * back icon to finish and titles the bar. It fills the list view through MyAdapterGroupFeeListList
 * and makes the right-hand title text open GroupFeeCreateActivity. initTitle, initData and
 * processClick are left empty, so no data is fetched and no shared click handling applies.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群费 列表
 */
public class GroupFeeListActivity extends BaseActivity {
    private Context ct;
    private ImageView ivTitleNoticeEditBack;
    private TextView tvGroupfeeCreate;
    private ListView lvGroupFeeListLists;

    @Override
    protected void initView() {
        setContentView(R.layout.group_fee_list_activity);
        ct = this;
        ivTitleNoticeEditBack = (ImageView) findViewById(R.id.iv_title_notice_edit_back);
        ivTitleNoticeEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_notice_edit_title_name)).setText(R.string.group_fee);
        // The title bar's right-hand text view doubles as the create button.
        tvGroupfeeCreate = (TextView) findViewById(R.id.tv_notice_edit_title_other);
        tvGroupfeeCreate.setText(R.string.create);
        lvGroupFeeListLists = (ListView) findViewById(R.id.lv_group_fee_list_lists);
        // The rows are built in memory rather than loaded. Each of the 10 passes adds the same
        // four beans, giving 40 rows.
        List<Bean> newsListCounts = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            newsListCounts.add(new Bean("张三", "张三  : 约起", "2 : 30", 10));
            newsListCounts.add(new Bean("王五", "王五  : 吃饭", "15 : 30", 0));
            newsListCounts.add(new Bean("赵六", "张三  : 看电影", "0 : 30", 99));
            newsListCounts.add(new Bean("李四", "张三  : 打球", "13 : 30", 999));
        }
        // The adapter is given the row list and the layout resource for a single list item.
        MyAdapterGroupFeeListList mMyAdapterGroupFeeListList = new MyAdapterGroupFeeListList(ct, newsListCounts, R.layout.item_group_fee_list_lists);
        lvGroupFeeListLists.setAdapter(mMyAdapterGroupFeeListList);
        tvGroupfeeCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create screen through the BaseActivity helper, using ct as the
                // context.
                startActivityForIntent(new Intent(ct, GroupFeeCreateActivity.class));
            }
        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

}
