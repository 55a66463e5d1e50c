/*
 * Shows one notice's details: initData reads the "notice_data" bundle from the launching intent
 * and fills the title, publisher name, content and send-range views from it. The title bar shows
 * only the back arrow and a fixed heading.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 公告详情页
 */
public class NoticeDetailsActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.notice_details_activity);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText("公告详情");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra("notice_data");
        // Without the bundle, all four fields keep their layout defaults.
        if (null != extras) {
            setTextViewText(R.id.tv_nda_release_title, extras.getString("title"));
            setTextViewText(R.id.tv_nda_release_name, extras.getString("release_name"));
            setTextViewText(R.id.tv_nda_release_content, extras.getString("content"));
            setTextViewText(R.id.tv_nda_send_range, extras.getString("send_range"));
        }
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Sets the text only when it is neither null nor empty and the view exists, so a missing key
     * leaves that view as laid out.
     */
    private void setTextViewText(int viewId, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView tvContent = (TextView) findViewById(viewId);
            if (null != tvContent) {
                tvContent.setText(text);
            }
        }
    }
}
