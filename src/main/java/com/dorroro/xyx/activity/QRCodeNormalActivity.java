package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.utils.ClipboardUtils;

/**
 *	扫描二维码获取内容界面
 */
@SuppressLint("ResourceAsColor")
public class QRCodeNormalActivity extends BaseActivity {
	private TextView tvData;
	private TextView tvCopyDataBtn;
	private TextView tvSysIntentView;
	//存储填写的内容的长度
	private int currentLength;
	//是否超出限制的最大长度
	private boolean isLimit;
	private String flag;
	private TextView tvPromptContent;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_qrcode_normal);
		
		tvData = (TextView) findViewById(R.id.tv_qrcode_normal_data);
		tvPromptContent = (TextView) findViewById(R.id.tv_iea_prompt_content);
		tvCopyDataBtn = (TextView) findViewById(R.id.tv_copy_data);
		tvSysIntentView = (TextView) findViewById(R.id.tv_system_intent_view);
		
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleName.setText("扫描的二维码内容");
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setText("关闭");
		
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			final String strData = intent.getStringExtra("data");
			if (strData != null){
				tvData.setText(strData);
				final String fData = strData;
				if(strData.indexOf("http://")!=-1 || strData.indexOf("https://")!=-1){
					tvSysIntentView.setVisibility(View.VISIBLE);
					tvSysIntentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int i = fData.indexOf("http://");
							int j = fData.indexOf("https://");
							int start = (i == -1 || (j != -1 && j < i)) ? j : i;
							// Everything from that index to the end is parsed, including any text
							// after the link.
							Uri uri = Uri.parse(fData.substring(start));
							if(uri != null){
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								ct.startActivity(intent);
								finish();
							}
						}
					});
				}else{
					tvSysIntentView.setVisibility(View.GONE);
				}
					tvCopyDataBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The full scanned text is copied, not just the link.
							ClipboardUtils.setText(ct, fData);
							Toast.makeText(ct, "复制成功!", Toast.LENGTH_SHORT).show();
							// Closing waits about 500 ms on a background thread so the toast is
							// seen first. finish then runs through runOnUiThread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try{
										Thread.sleep(500);
									}catch(Exception e){}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
								}
							}).start();
						}
					});
			}else{
				// Without data, only the failure prompt remains visible.
				tvPromptContent.setText("识别二维码失败");
				tvCopyDataBtn.setVisibility(View.GONE);
				tvSysIntentView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// The right title button closes the screen through the base class helper.
			finishCurrentActivity(this);
			break;
		}
	}
}
