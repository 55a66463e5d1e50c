/*
 * Lets the user edit one text field and return it to the screen that opened it. initData reads the
 * intent action as a flag and an InputStyle extra. That extra may prefill the text, set the title,
 * turn on a length limit and show a prompt. Once a limit is on, the text watcher keeps the
 * remaining-character counter up to date. Saving from the title's right text returns the text with
 * setResult only when the flag names the group-creation activity and the counter is not negative.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.common.InputStyle;
import com.dorroro.xyx.utils.ToastManager;

/**
 * 重要资料输入
 *
 */
@SuppressLint("ResourceAsColor")
public class InfoEditActivity extends BaseActivity {

	private EditText etContent;
	/**
	 * Characters left: maxCount minus the current text length. It is negative when the text is
	 * over the limit, and it stays 0 unless isLimit is true, because only the watcher assigns it.
	 */
	private int currentLength;
	private int maxCount = 127;
	private TextView tvCountLimit;
	private TextView tvPromptContent;
	private boolean isLimit;
	/**
	 * Action string of the opening intent. The save click acts only when it equals the
	 * group-creation activity's full class name.
	 */
	private String flag;

	@Override
	protected void initView() {
		setContentView(R.layout.info_edit_activity);
		etContent = (EditText) findViewById(R.id.et_info_edit_activity);
		tvCountLimit = (TextView) findViewById(R.id.tv_iea_count_limit);
		tvPromptContent = (TextView) findViewById(R.id.tv_iea_prompt_content);
		initTitleBar();
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counting runs only in limited mode. With maxCount 20, a 23-character text gives
				// -3 in red, while a 20-character text gives 0 in the blue colour.
				if (isLimit) {
					currentLength = maxCount - s.length();
					if (currentLength < 0) {
						tvCountLimit.setTextColor(Color.RED);
					} else {
						tvCountLimit.setTextColor(Color.parseColor("#00aff0"));
					}
					tvCountLimit.setText(String.valueOf(currentLength));
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.group_introduce);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setText(R.string.save);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			// With no action, nothing is prefilled and later saves do nothing, since the flag
			// cannot match.
			if (TextUtils.isEmpty(flag)) {
				return;
			}
			InputStyle inputStyle = (InputStyle) intent.getSerializableExtra("input_style");
			if (inputStyle != null) {
				String old_content = inputStyle.getOld_content();
				if (!TextUtils.isEmpty(old_content)) {
					// isLimit is still false at this point, so this prefill does not update
					// currentLength or the counter text through the watcher.
					etContent.setText(old_content);
					tvCountLimit.setTextColor(Color.parseColor("#00aff0"));
				}
				isLimit = inputStyle.isLimit();
				String name = inputStyle.getName();
				if (!TextUtils.isEmpty(name)) {
					tvTitleName.setText(name);
				}
				if (isLimit) {
					// The counter starts at the full limit; it is recomputed from the text on the
					// next edit.
					maxCount = inputStyle.getLimitLength();
					tvCountLimit.setText(String.valueOf(maxCount));
				}
				String prompt_content = inputStyle.getPrompt_content();
				if (!TextUtils.isEmpty(prompt_content)) {
					tvPromptContent.setVisibility(View.VISIBLE);
					tvPromptContent.setText(prompt_content);
				}
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			if ("com.dorroro.xyx.activity.GroupCreateGroupActivity".equals(flag)) {
				// Only reachable in limited mode after an edit has pushed the text past maxCount.
				if (currentLength < 0) {
					ToastManager.toast(ct, R.string.sorry_edit_content_long, 1000);
					return;
				}
				Intent intent = new Intent(ct, GroupCreateGroupActivity.class);
				intent.putExtra("et_content", etContent.getEditableText().toString());
				// The text goes back under the extra key et_content with result code 0, and then
				// this screen closes.
				setResult(0, intent);
				finishCurrentActivity(this);
			}
			break;
		default:
			break;
		}
	}

}
