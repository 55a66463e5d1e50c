/*
 * Displays the contents of the log_chat.txt file in a text view and lets the user clear it from
 * the title's right text. Loading and clearing both get the file from
 * CommonUtils.writeFileToSdcard with the same folder and file names, and both skip the file step
 * when that returns null.
 */
package com.dorroro.xyx.activity;

import android.view.View;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.utils.CommonUtils;

import java.io.File;

/**
 * 日志详情页
 *
 */
public class LogDetialActivity extends BaseActivity {
	private TextView tvDetails;

	@Override
	protected void initView() {
		setContentView(R.layout.log_detial_activity);
		initTitleBar();
		tvDetails = (TextView) findViewById(R.id.tv_log_detail);
	}

	@Override
	protected void initTitle() {
		tvTitleName.setText(R.string.log);
		ivTitleMainBack.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleRight.setText(R.string.clear_data);
		tvTitleRight.setOnClickListener(this);
		ivTitleMainBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		File f = CommonUtils.writeFileToSdcard(ct, "log_chat", "log_chat.txt");
		if (f != null) {
			String readTxt = CommonUtils.readTxt(f);
			tvDetails.setText(readTxt);
		}

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// The view is emptied first, so it shows blank even if the file cannot be obtained.
			// The file is then overwritten with an empty string.
			tvDetails.setText("");
			File f = CommonUtils.writeFileToSdcard(ct, "log_chat", "log_chat.txt");
			if (f != null) {
				CommonUtils.writeDataToFile(f, "", false);
			}
			break;
		default:
			break;
		}

	}
}
