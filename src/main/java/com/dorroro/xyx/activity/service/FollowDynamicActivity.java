/*
 * Shows the follow-dynamic screen. initView sets the follow_activity layout and calls
 * initTitleBar, and initTitle shows the back button and divider, sets the title text and makes
 * this activity the back button's click listener. initData and processClick are empty.
 */
package com.dorroro.xyx.activity.service;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;


public class FollowDynamicActivity extends BaseActivity{

	@Override
	protected void initView() {
		setContentView(R.layout.follow_activity);
		initTitleBar();
	}
	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.follow_dynamic);
		ivTitleMainBack.setOnClickListener(this);
	}
	@Override
	protected void initData() {

	}
	@Override
	protected void processClick(View view) {

	}
}
