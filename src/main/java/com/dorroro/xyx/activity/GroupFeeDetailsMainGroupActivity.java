/*
 * Shows a group's fee details screen. It inflates its layout, makes the back icon finish the
 * activity and titles the bar with the group fee string. It also relabels the bar's right-hand
 * text as the close-project action and gives that text a click listener with an empty body.
 */
package com.dorroro.xyx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;

/**
 * 群费 详情 群中 (群、成员、统计)
 */
public class GroupFeeDetailsMainGroupActivity extends Activity {
    private Context ct;
    private ImageView ivTitleNoticeEditBack;
    private TextView tvGroupfeeCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_fee_details_group_activity);
        ct = this;
        ivTitleNoticeEditBack = (ImageView) findViewById(R.id.iv_title_notice_edit_back);
        ivTitleNoticeEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_notice_edit_title_name)).setText(R.string.group_fee);
        // The title bar's right-hand text view is reused as the close-project button instead of
        // adding a separate view.
        tvGroupfeeCreate = (TextView) findViewById(R.id.tv_notice_edit_title_other);
        tvGroupfeeCreate.setText(R.string.group_fee_close_project);
        tvGroupfeeCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
