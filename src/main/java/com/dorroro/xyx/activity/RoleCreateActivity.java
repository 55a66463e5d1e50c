/*
 * Shows the role creation screen: two lists of placeholder rows, two for app permissions and four
 * for group permissions, each with its own adapter and item layout. initView sets the layout and
 * finds both lists before initTitleBar is called. initTitle shows the back and right-side title
 * views and routes their clicks to processClick through this activity.
 */
package com.dorroro.xyx.activity;

import android.view.View;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterRoleCreateAppList;
import com.dorroro.xyx.adapter.listview.MyAdapterRoleCreateGroupList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

public class RoleCreateActivity extends BaseActivity {
    private ListView lvRoleCreateAppList;
    private ListView lvRoleCreateGroupList;

    @Override
    protected void initView() {
        setContentView(R.layout.role_create_activity);
        lvRoleCreateAppList = (ListView) findViewById(R.id.lv_role_create_app_lists);
        lvRoleCreateGroupList = (ListView) findViewById(R.id.lv_role_create_group_lists);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleName.setText(R.string.role);
        tvTitleRight.setText(R.string.finish);
    }

    @Override
    protected void initData() {
        List<Bean> newsListCounts = new ArrayList<>();
        // i runs from 1 to 2, so the app permission list has two rows.
        for (int i = 1; i < 3; i++) {
            newsListCounts.add(new Bean("应用" + i, "张三  : 约起", "2 : 30", 10));
        }

        MyAdapterRoleCreateAppList mMyAdapterNewsList = new MyAdapterRoleCreateAppList(ct, newsListCounts,
                R.layout.item_role_create_app_jurisdiction);
        lvRoleCreateAppList.setAdapter(mMyAdapterNewsList);

        List<Bean> newsListCountsForGroup = new ArrayList<>();
        // i runs from 1 to 4, giving four group permission rows.
        for (int i = 1; i < 5; i++) {
            newsListCountsForGroup.add(new Bean("群权限" + i, "张三  : 约起", "2 : 30", 10));
        }

        MyAdapterRoleCreateGroupList myAdapterRoleCreateGroupList = new MyAdapterRoleCreateGroupList(ct, newsListCountsForGroup,
                R.layout.item_role_create_group_jurisdiction);
        lvRoleCreateGroupList.setAdapter(myAdapterRoleCreateGroupList);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // The finish button only shows a toast; nothing is saved or returned to the caller.
            case R.id.tv_title_right:
                showToast("完成");
                break;
        }
    }
}
