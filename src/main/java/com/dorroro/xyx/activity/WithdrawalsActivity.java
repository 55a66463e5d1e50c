/*
 * Shows a withdrawal screen where the user picks a payout channel. onCreate inflates the layout
 * and binds the views. It registers this activity as the one click listener for the back image and
 * the two channel buttons, then sets the title texts. onClick dispatches by view id. Choosing a
 * channel swaps the payment panel's background and its account-name label; the choice lives only
 * in those views.
 */
package com.dorroro.xyx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroro.xyx.R;

public class WithdrawalsActivity extends Activity implements OnClickListener {
	private Context ct;
	private ImageView ivTitleNoticeEditBack;
	private TextView tvWithdrawalsAlipayBtn;
	private TextView tvWithdrawalsWechatBtn;
	private TextView tvWithdrawalsPaymentName;
	private LinearLayout llWithdrawalsPaymentBg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals_activity);
		ct = this;
		initView();
		initData();
		((TextView)findViewById(R.id.tv_notice_edit_title_name)).setText(R.string.reflect);
		((TextView)findViewById(R.id.tv_notice_edit_title_other)).setText(R.string.withdrawals_record);
	}

	private void initView() {
		ivTitleNoticeEditBack = (ImageView) findViewById(R.id.iv_title_notice_edit_back);
		tvWithdrawalsAlipayBtn = (TextView) findViewById(R.id.tv_withdrawals_alipay_btn);
		tvWithdrawalsWechatBtn = (TextView) findViewById(R.id.tv_withdrawals_wechat_btn);
		tvWithdrawalsPaymentName = (TextView) findViewById(R.id.tv_withdrawals_payment_name);
		llWithdrawalsPaymentBg = (LinearLayout) findViewById(R.id.ll_withdrawals_payment_bg);
		ivTitleNoticeEditBack.setOnClickListener(this);
		tvWithdrawalsAlipayBtn.setOnClickListener(this);
		tvWithdrawalsWechatBtn.setOnClickListener(this);
	}

	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Each registered view has its own id, so one switch can serve them all. Taps from any
		// other view reach default and change nothing.
		switch (v.getId()) {
		case R.id.iv_title_notice_edit_back:
			finish();
			break;
		case R.id.tv_withdrawals_alipay_btn:
			// The Alipay and WeChat branches differ only in the drawable and the label text.
			// Tapping the same button twice leaves the screen as it was, and no field records
			// which channel was picked.
			llWithdrawalsPaymentBg.setBackgroundResource(R.drawable.withdrawals_alipay);
			tvWithdrawalsPaymentName.setText("支付宝账户名称");
			break;
		case R.id.tv_withdrawals_wechat_btn:
			llWithdrawalsPaymentBg.setBackgroundResource(R.drawable.withdrawals_wechat_payment);
			tvWithdrawalsPaymentName.setText("微信账户名称");
			break;
		default:
			break;
		}
	}
}
