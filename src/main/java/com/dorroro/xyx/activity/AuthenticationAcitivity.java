/*
 * Shows the authentication menu with identity, skill and enterprise entries, using this activity
 * as the click listener for each entry and for the title back arrow. processClick switches on the
 * clicked view's id to open the matching screen.
 */
package com.dorroro.xyx.activity;

import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

//认证
public class AuthenticationAcitivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.authentication_acitivity);
        // Registering the activity itself means these clicks arrive in processClick, keyed by view
        // id.
        findViewById(R.id.tv_authentication_activity_identity).setOnClickListener(this);
        findViewById(R.id.tv_authentication_activity_skill).setOnClickListener(this);
        findViewById(R.id.tv_authentication_activity_enterprise).setOnClickListener(this);

        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE); //返回键
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.authentication); //顶部名称显示
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_authentication_activity_identity: //个人认证
                startActivity(IdentityActivity.class);
                break;
            case R.id.tv_authentication_activity_skill: //技能认证
                startActivity(SkillAcitivity.class);
                break;
            case R.id.tv_authentication_activity_enterprise: //企业认证
                // The enterprise entry opens no screen and only shows a toast.
                showToast("界面未确定  at AuthenticationAcitivity");
                break;
        }
    }
}
