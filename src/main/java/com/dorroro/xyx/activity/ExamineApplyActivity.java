/*
 * Shows the apply screen from its own layout, with a back button and a right-hand finish button in
 * the title bar. initData does nothing and processClick handles no view ids, so this class acts on
 * neither title button.
 */
package com.dorroro.xyx.activity;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 申请页面
 */
public class ExamineApplyActivity extends BaseActivity{
	@Override
	protected void initView() {
		setContentView(R.layout.examine_apply_activity);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);

		tvTitleName.setText(R.string.common_apply);
		tvTitleRight.setText(R.string.finish);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()){
			default:
				break;
		}
	}
}
