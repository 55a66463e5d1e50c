/*
 * Sets up the recharge screen's title bar. The back icon finishes the activity, the title shows
 * the recharge string, and the right-hand title text shows the recharge record string.
 */
package com.dorroro.xyx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;

public class RechargeActivity extends Activity {

	private ImageView ivTitleNoticeEditBack;
	private Context ct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		ct = this;
		ivTitleNoticeEditBack = (ImageView) findViewById(R.id.iv_title_notice_edit_back);
		ivTitleNoticeEditBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView tvNoticeEditTitleName = (TextView) findViewById(R.id.tv_notice_edit_title_name);
		tvNoticeEditTitleName.setText(R.string.recharge);

		// Only the label is set here; this text gets no click listener.
		TextView tvNoticeEditTitleOther = (TextView) findViewById(R.id.tv_notice_edit_title_other);
		tvNoticeEditTitleOther.setText(R.string.recharge_record);

	}

}
