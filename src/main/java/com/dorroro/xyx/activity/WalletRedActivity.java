/*
 * Shows a red-packet menu screen and sends each tap to another screen. The two send buttons both
 * open WalletSendRedActivity and differ only in the boolean "isOrdinaryRed" extra: true from
 * btn_ordinary_red, false from btn_lucy_red. The title's other text opens ReceiveEnvelopeActivity,
 * and the back image closes this screen. All of this wiring is done inside initView.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

public class WalletRedActivity extends BaseActivity{
	
	private ImageView ivTitleWalletRedBack;
	@Override
	protected void initTitle() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.wallet_red_activity);
		ivTitleWalletRedBack = (ImageView) findViewById(R.id.iv_title_wallet_red_back);
		findViewById(R.id.btn_ordinary_red).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WalletSendRedActivity.class);
				// WalletSendRedActivity reads this extra with a default of true. Only the false
				// value sent by the lucky button changes its starting mode.
				intent.putExtra("isOrdinaryRed", true);
				startActivityForIntent(intent);
			}
		});
		findViewById(R.id.tv_wallet_red_title_other).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ReceiveEnvelopeActivity.class);
				startActivityForIntent(intent);
			}
		});
		findViewById(R.id.btn_lucy_red).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WalletSendRedActivity.class);
				intent.putExtra("isOrdinaryRed", false);
				startActivityForIntent(intent);
			}
		});
		ivTitleWalletRedBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WalletRedActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	protected void initData() {
		
	}
}
