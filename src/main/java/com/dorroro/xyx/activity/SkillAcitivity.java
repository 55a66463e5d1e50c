/*
 * Skill expert certification screen with a title bar showing the back arrow, both splitters and an
 * add icon. Tapping the add icon shows a toast reading 添加技能认证. initData loads nothing.
 */
package com.dorroro.xyx.activity;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 技能达人认证
 */

public class SkillAcitivity extends BaseActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.skill_activity);
        initTitleBar();

    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        ivTitleAdd.setVisibility(View.VISIBLE);

        ivTitleMainBack.setOnClickListener(this);
        // The add icon is routed to processClick through this activity, where its id is matched.
        ivTitleAdd.setOnClickListener(this);

        // The title bar's shared add icon is swapped for this screen's own drawable.
        ivTitleAdd.setImageResource(R.drawable.skill_activity_add);

        tvTitleName.setText("技能达人认证");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_add:
                showToast("添加技能认证");
                break;
        }
    }
}
