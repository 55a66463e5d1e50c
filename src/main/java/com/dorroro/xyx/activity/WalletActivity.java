/*
 * Shows the wallet menu. Each of its five rows opens one wallet-related activity, and a back arrow
 * in the layout finishes the screen. All the wiring is done in initView; initTitle, initData and
 * processClick are empty.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

/**
 * 钱包主界面
 *
 */

public class WalletActivity extends BaseActivity {
    private ImageView ivTitleExamineBack;
    @Override
    protected void initView() {
        setContentView(R.layout.wallet_activity);

        // The back arrow comes from this screen's own layout. It simply calls finish, since
        // initTitle sets up no shared title bar here.
        ivTitleExamineBack = (ImageView) findViewById(R.id.iv_title_wallet_back);
        ivTitleExamineBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        findViewById(R.id.tv_wallet_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row starts its target through startActivityForIntent with an intent built
                // on the application context.
                startActivityForIntent(new Intent(getApplicationContext(), WalletRedActivity.class));
            }
        });

        findViewById(R.id.tv_wallet_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForIntent(new Intent(getApplicationContext(), RechargeActivity.class));
            }
        });
        findViewById(R.id.tv_wallet_withdrawals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForIntent(new Intent(getApplicationContext(), WithdrawalsActivity.class));
            }
        });

        findViewById(R.id.tv_wallet_payment_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment-record row opens GroupFeeListActivity.
                startActivityForIntent(new Intent(getApplicationContext(), GroupFeeListActivity.class));
            }
        });

        findViewById(R.id.tv_wallet_payment_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment-manage row opens GroupFeeDetailsMainGroupActivity.
                startActivityForIntent(new Intent(getApplicationContext(), GroupFeeDetailsMainGroupActivity.class));
            }
        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }
}
