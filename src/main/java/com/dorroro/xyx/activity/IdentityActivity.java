/*
 * Shows the identity-verification screen: a title bar with a back icon and a right-hand text
 * action, plus a submit button whose click, in this class, only shows a toast.
 */
package com.dorroro.xyx.activity;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 身份认证
 *
 */
public class IdentityActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.identity_activity);
		findViewById(R.id.btn_identity_activity_submitauthentication).setOnClickListener(this);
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
		
		tvTitleRight.setText("查看示例");
		tvTitleName.setText("身份认证");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		// Only the submit button id is matched. The back icon and right title text also send
		// clicks here, but they reach the default branch of this switch.
		switch (v.getId()) {
		case R.id.btn_identity_activity_submitauthentication:
			showToast("提交认证");
			break;
		default:
			break;
		}
	}

}
