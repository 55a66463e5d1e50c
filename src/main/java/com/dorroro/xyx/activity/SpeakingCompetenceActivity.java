/*
 * Speaking permission screen. It sets up a title bar with the back arrow, both splitters and a
 * right-hand "下一步" text, and registers both clickable items with this activity. processClick has
 * no branches and initData loads nothing.
 */
package com.dorroro.xyx.activity;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 发言权限页
 *
 */

public class SpeakingCompetenceActivity extends BaseActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.speaking_competence_activity);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);

        ivTitleMainBack.setOnClickListener(this);
        // The right-hand text is routed to this activity's processClick, which handles no ids.
        tvTitleRight.setOnClickListener(this);

        tvTitleName.setText("发言权限");
        tvTitleRight.setText("下一步");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
    }
}
