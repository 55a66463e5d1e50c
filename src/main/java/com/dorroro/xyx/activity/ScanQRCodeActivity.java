/*
 * Opens the scanner screen for a result as soon as data setup runs. When it comes back with
 * RESULT_OK and a non-empty "result" extra, the decoded text goes to QRCodeScanResultUtil, built
 * on a QRCodeNetwork for the current context. The activity then closes itself. The title bar shows
 * only the back arrow and the start splitter.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorroro.xyx.Internet.QRCodeNetwork;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.zxing.library.CaptureActivity;

/**
 * 扫一扫
 */
public class ScanQRCodeActivity extends BaseActivity {

    private TextView tvResult;

    @Override
    protected void initView() {
        setContentView(R.layout.scan_code_activity);
        tvResult = (TextView) findViewById(R.id.tv_result);
        initTitleBar();
        tvTitleName.setText("扫一扫");
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        viewTitleSplitEnd.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.GONE);

        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 0 is never checked in onActivityResult, so any RESULT_OK that comes back is
        // treated as a scan.
        startNewActivityForResult(intent,0);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right:
                startActivity(PhotoAlbumActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or any other result code, nothing is handled and this screen stays open on its
        // own layout.
        if (resultCode == RESULT_OK) {
            // The extras bundle is read without a null check, so an OK result must carry extras.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (!TextUtils.isEmpty(scanResult)) {
                LogSelf.i("scanResult:"+scanResult);

                QRCodeScanResultUtil util = new QRCodeScanResultUtil(new QRCodeNetwork(ct));
                util.handleScanResult(scanResult);
            }
            // This runs for an empty scan too, so an OK result with no text just returns to the
            // previous screen.
            finishCurrentActivity(this);
        }
    }
}
