/*
 * Shows the current user's, a group's or a star cluster's QR card, taking a QrcodeInfo passed in
 * the intent under "qrcode_info". initData fills the header from the embedded user info and asks
 * QRCodeScanUtil for the QR content. When the callback delivers that content, it is kept in
 * resultCode and drawn as an image. With flag 1 a checkbox row is shown; toggling the box decrypts
 * the part of resultCode after SPECIAL_TEXT, swaps true and false in it, re-encrypts it and
 * redraws the code. The box therefore does nothing until the network result has arrived.
 */
package com.dorroro.xyx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.Internet.QRCodeNetwork;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.common.QrcodeInfo;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.QRCodeScanUtil;
import com.dorroro.xyx.utils.data.handle.AESUtils;
import com.dorroro.xyx.zxing.library.EncodingUtils;

/**
 * Description 二维码名片
 */
public class MyQRCodeActivity extends BaseActivity {

    private ImageView ivMyCode;
    private Bitmap bitmap = null;
    private ImageView ivUserHead;
    private TextView tvUsername;
    private TextView tvUserSign;
    private TextView tvQrcodeInstruction;
    /**
     * Last QR content drawn; the checkbox listener reads it and rewrites it on each toggle, so it
     * must hold the scan result before a toggle can change anything.
     */
    private String resultCode;
    private String flag;

    @Override
    protected void initView() {
        setContentView(R.layout.my_qrcode_activity);
        ivMyCode = (ImageView) findViewById(R.id.iv_myqrcode_activity);

        ivUserHead = (ImageView) findViewById(R.id.iv_mqa_head);
        tvUsername = (TextView) findViewById(R.id.tv_mqa_username);
        tvUserSign = (TextView) findViewById(R.id.tv_mqa_user_sign);

        tvQrcodeInstruction = (TextView) findViewById(R.id.tv_mqa_qrcode_instruction);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText("我的二维码");
        ivTitleMainBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra leaves the screen blank: both steps below are skipped. The header is
        // only filled when the info also carries a CurrentUserInfo.
        QrcodeInfo mQrcodeInfo = (QrcodeInfo) getIntent().getSerializableExtra("qrcode_info");

        CurrentUserInfo currentUserInfo = mQrcodeInfo != null ? mQrcodeInfo.getCurrentUserInfo() : null;
        if (currentUserInfo != null) {
            intUserInfo(mQrcodeInfo.getFlag(), currentUserInfo);
        }
        if (mQrcodeInfo != null) {
            initUserData(mQrcodeInfo);
        }
    }

    private void initUserData(QrcodeInfo mQrcodeInfo) {
        // Only flag 1, the friend card, gets the add-friend/follow-only choice; groups and star
        // clusters do not.
        if (mQrcodeInfo.getFlag() == 1) {
            initCheckBox();
        }

        // The same flag drives both the header text and the kind of content QRCodeScanUtil builds,
        // so flag, group id, star map id and friend status must describe the same target.
        QRCodeScanUtil mQRCodeScanUtil = new QRCodeScanUtil(new QRCodeNetwork(this), mQrcodeInfo.getFlag());
        mQRCodeScanUtil.getScanResult(mQrcodeInfo.getGroupId(), mQrcodeInfo.getStarmapid(), mQrcodeInfo.isIsfriends())
                .setMyCustomCallBack(new MyCustomCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        resultCode = result;
                        generateQRCode(result);
                    }
                });
    }

    private void initCheckBox() {
        findViewById(R.id.ll_my_qr_code).setVisibility(View.VISIBLE);
        CheckBox cb = (CheckBox) findViewById(R.id.cb_my_qr_code);
        // The row is made visible but the box itself is hidden and starts unchecked, so the
        // content first drawn matches the unchecked "加为好友" label.
        cb.setVisibility(View.GONE);
        cb.setChecked(false);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setText("只允许关注");
                } else {
                    buttonView.setText("加为好友");
                }
                if (!TextUtils.isEmpty(resultCode)) {
                    // The encrypted part follows SPECIAL_TEXT; flip its true/false and re-encrypt
                    int indexOf = resultCode.indexOf(QRCodeScanUtil.SPECIAL_TEXT);
                    // Takes everything from just past the marker to the end of the string, which
                    // is the encrypted tail that is decrypted next.
                    String endxx = resultCode.substring(indexOf + QRCodeScanUtil.SPECIAL_TEXT.length(), resultCode.length());
                    String decrypt = AESUtils.Decrypt(endxx);
                    // "true" is checked first, so a payload holding both words only has its true
                    // values turned false; String.replace changes every occurrence, not just the
                    // first. Each toggle flips the stored value whatever isChecked is.
                    if (decrypt.contains("true")) {
                        decrypt = decrypt.replace("true", "false");
                    } else if (decrypt.contains("false")) {
                        decrypt = decrypt.replace("false", "true");

                    }
                    try {
                        // If encryption throws, resultCode and the image stay as they were, while
                        // the label has already changed.
                        resultCode = resultCode.replace(endxx, AESUtils.Encrypt(decrypt));
                        generateQRCode(resultCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void intUserInfo(int flag, CurrentUserInfo currentUserInfo) {
        CommonUtils.imageLoadPicture(ct, ivUserHead, currentUserInfo.getUserHead(), R.drawable.default_head);
        tvUserSign.setText(currentUserInfo.getSignature());
        String name = currentUserInfo.getUserName();
        tvUsername.setText(name);

        // Picks the instruction by flag, for example flag 2 with name "A" gives
        // "扫一扫上面的二维码图案,\n加入*A*群". Any other flag keeps the layout's default text.
        if (flag == 1) {
            tvQrcodeInstruction.setText("扫一扫上面的二维码图案,\n添加*" + name + "*为好友");
        } else if (flag == 2) {
            tvQrcodeInstruction.setText("扫一扫上面的二维码图案,\n加入*" + name + "*群");
        } else if (flag == 3) {
            tvQrcodeInstruction.setText("扫一扫上面的二维码图案,\n即可关注*" + name + "*星团");
        }
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 生成二维码并显示
     * @param qrCode 二维码内容
     */
    private void generateQRCode(final String qrCode) {
        // The Thread object is only used as a Runnable here; runOnUiThread calls its run method on
        // the main thread, so the 500 by 500 encode and the setImageBitmap both happen there. The
        // launcher icon bitmap is passed along to createQRCode with the content.
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap = EncodingUtils.createQRCode(qrCode, 500, 500,
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher));
                ivMyCode.setImageBitmap(bitmap);
            }
        }));
    }

}
