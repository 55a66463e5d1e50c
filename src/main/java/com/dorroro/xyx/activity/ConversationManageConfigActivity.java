/*
 * Settings screen for a speaking scheme. The cbGrabWheat check box shows or hides its detail
 * section. Two rows open other screens and pass this class's name under "from_activity", and the
 * remaining row and the title's finish text only show toasts.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

public class ConversationManageConfigActivity extends BaseActivity {
    private CheckBox cbGrabWheat;
    private LinearLayout llGrabWheatContent;

    @Override
    protected void initView() {
        setContentView(R.layout.conversation_manage_config_activity);
        cbGrabWheat = findViewById(R.id.cb_cmca_grab_wheat);
        llGrabWheatContent = findViewById(R.id.ll_cmca_grabwheat_content);
        findViewById(R.id.ll_cmca_wheatsequence_time).setOnClickListener(this);
        findViewById(R.id.ll_cmca_selectmember_wheat).setOnClickListener(this);
        findViewById(R.id.ll_cmca_other_wheat).setOnClickListener(this);
        initTitleBar();
        // The listener reacts only to later changes. initData therefore shows the section
        // separately when the box is already checked at start.
        cbGrabWheat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择抢麦
                    llGrabWheatContent.setVisibility(View.VISIBLE);
                }else{
                    llGrabWheatContent.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleName.setText("发言权限");
        tvTitleRight.setText(R.string.finish);
    }

    @Override
    protected void initData() {
        // This only shows the section and never hides it. If the box starts unchecked, the section
        // keeps the visibility set in its layout.
        if (cbGrabWheat.isChecked()) {
            llGrabWheatContent.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void processClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_cmca_wheatsequence_time:
                //以麦序时间抢麦
                intent = new Intent(ct, AdditiveGroupMethodActivity.class);
                // from_activity tells the target screen which screen opened it; both targets
                // receive the same value.
                intent.putExtra("from_activity","com.dorroro.xyx.activity.ConversationManageConfigActivity");
                startActivityForIntent(intent);
                break;
            case R.id.ll_cmca_selectmember_wheat:
                //选择成员抢麦
                intent = new Intent(ct, GroupFrameSetAdministratorActivity.class);
                intent.putExtra("from_activity","com.dorroro.xyx.activity.ConversationManageConfigActivity");
                startActivityForIntent(intent);
                break;
            case R.id.ll_cmca_other_wheat:
                //其他点了部分展示效果
                showToast("无需点效果，用作展示数据");
                break;
            case R.id.tv_title_right:
                showToast("完成");
                break;
        }
    }
}
