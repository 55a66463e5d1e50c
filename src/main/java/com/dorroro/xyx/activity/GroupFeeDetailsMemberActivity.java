/*
 * Shows a member's group fee screen. It inflates its layout, makes the back icon close the
 * activity, hides the extra title bar controls and sets the title to the group fee string. Nothing
 * is loaded or submitted here.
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
 * 群费 成员 写说明
 */
public class GroupFeeDetailsMemberActivity extends Activity {
    private Context ct;
    private ImageView ivTitleNearbyBack;
    private TextView tvNearbyTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_fee_details_member_activity);
        ct = this;
        ivTitleNearbyBack = (ImageView) findViewById(R.id.iv_title_nearby_back);
        ivTitleNearbyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNearbyTitleName = (TextView) findViewById(R.id.tv_nearby_title_name);
        // The title bar's text button, divider and add icon are not used on this screen, so they
        // are set to GONE and take no space.
        findViewById(R.id.tv_nearby_title_other).setVisibility(View.GONE);
        findViewById(R.id.view_nearby_split).setVisibility(View.GONE);
        findViewById(R.id.iv_nearby_title_add).setVisibility(View.GONE);


        tvNearbyTitleName.setText(R.string.group_fee);

    }
}
