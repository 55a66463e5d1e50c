/*
 * Screen for choosing who may speak. Two rows toggle the check boxes for "everyone may speak" and
 * "only group administrators may speak". A list of schemes is filled from fixed sample names, and
 * tapping a row toggles that row's check box. A footer entry opens
 * ConversationManageConfigActivity to create a scheme, and the title's finish text only shows a
 * toast.
 */
package com.dorroro.xyx.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.ArrayList;
import java.util.List;

public class ConversationManageActivity extends BaseActivity {
    private ListView lvSchemes;
    private CheckBox cbAll,cbOwnAdministrators;//所有人都可以发言、仅群管理员可以发言

    @Override
    protected void initView() {
        setContentView(R.layout.conversation_manage_activity);
        lvSchemes = findViewById(R.id.lv_conversation_manage_activity);
        // The footer is inflated and wired here and added before initData sets the adapter. Its
        // create link is handled in processClick.
        View footerView = LayoutInflater.from(ct).inflate(R.layout.cma_lists_footer,null);
        TextView tvCreate = footerView.findViewById(R.id.tv_cma_create_scheme);
        tvCreate.setOnClickListener(this);
        findViewById(R.id.ll_cma_all).setOnClickListener(this);
        findViewById(R.id.ll_cma_own_administrators).setOnClickListener(this);
        cbAll = findViewById(R.id.cb_cma_all);
        cbOwnAdministrators = findViewById(R.id.cb_cma_own_administrators);
        lvSchemes.addFooterView(footerView);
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
        tvTitleName.setText("发言权限");
        tvTitleRight.setText(R.string.finish);
    }

    @Override
    protected void initData() {
        List<Bean> newsListCounts = new ArrayList<>();
        // Two passes over four names give eight rows, with each name appearing twice.
        for (int i = 0; i < 2; i++) {
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }
        MyAdapterGroupFeeListList mMyAdapterNewsList = new MyAdapterGroupFeeListList(ct, newsListCounts, R.layout.item_conversation_manage_activity);
        lvSchemes.setAdapter(mMyAdapterNewsList);
        lvSchemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check box is looked up inside the tapped row view. A row view without that
                // id gives null and is skipped.
                CheckBox cb = view.findViewById(R.id.cb_conversation_manage_activity);
                if (cb != null) {
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                    }else{
                        cb.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cma_all:
                //所有人都可以发言
                if (cbAll.isChecked()) {
                    cbAll.setChecked(false);
                }else{
                    cbAll.setChecked(true);
                }
                break;
            case R.id.ll_cma_own_administrators:
                //仅群管理员可以发言
                if (cbOwnAdministrators.isChecked()) {
                    cbOwnAdministrators.setChecked(false);
                }else{
                    cbOwnAdministrators.setChecked(true);
                }
                break;
            case R.id.tv_cma_create_scheme:
                startActivity(ConversationManageConfigActivity.class);
                break;
            case R.id.tv_title_right:
                // Finishing only shows a toast; neither box's state is read or sent.
                showToast("完成");
                break;
        }
    }
}
