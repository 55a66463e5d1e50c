/*
 * Lets the user fill in a red packet in one of two modes and switch between them. onCreate reads
 * the starting mode from the "isOrdinaryRed" extra before calling initView, because initView uses
 * that field to pick the first labels. After that, a toggle keeps the flag and both labels in
 * step.
 */
package com.dorroro.xyx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;

public class WalletSendRedActivity extends Activity{
	
	private ImageView ivTitleNearbyBack;
	private TextView tvNearbyTitleName,tvRedOrdinaryOrLucy,tvRedMoneyName;
	/**
	 * True means ordinary mode. onCreate overwrites it from the intent, and each tap on the toggle
	 * flips it.
	 */
	private boolean isOrdinaryRed = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_send_red_activity);
		isOrdinaryRed = getIntent().getBooleanExtra("isOrdinaryRed", true);
		ivTitleNearbyBack = (ImageView) findViewById(R.id.iv_title_nearby_back);
		initView();
		ivTitleNearbyBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WalletSendRedActivity.this.finish();
			}
		});
	}
	private void initView() {
		tvNearbyTitleName = (TextView) findViewById(R.id.tv_nearby_title_name);
		findViewById(R.id.tv_nearby_title_other).setVisibility(View.GONE);
		findViewById(R.id.view_nearby_split).setVisibility(View.GONE);
		findViewById(R.id.iv_nearby_title_add).setVisibility(View.GONE);
		tvNearbyTitleName.setText(R.string.red);
		tvRedOrdinaryOrLucy = (TextView) findViewById(R.id.tv_wallet_red_ordinary_or_lucy);
		tvRedMoneyName = (TextView) findViewById(R.id.tv_wallet_red_money_name);
		// Only lucky mode is relabelled at start. Ordinary mode keeps the layout's own text until
		// the first toggle.
		if(!isOrdinaryRed){
			tvRedOrdinaryOrLucy.setText("改为普通红包");
			tvRedMoneyName.setText("总金额");
		}
		tvRedOrdinaryOrLucy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap writes the labels for the opposite mode and then flips the flag. For
				// example, starting ordinary, one tap shows the switch-back-to-ordinary text and
				// the total-amount label, and leaves the flag false.
				if(isOrdinaryRed){
					tvRedOrdinaryOrLucy.setText("改为普通红包");
					tvRedMoneyName.setText("总金额");
					isOrdinaryRed = false;
				}else{
					tvRedOrdinaryOrLucy.setText("改为拼手气红包");
					tvRedMoneyName.setText("单个金额");
					isOrdinaryRed = true;
				}
			}
		});
		findViewById(R.id.wallet_send_into_wallet).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
