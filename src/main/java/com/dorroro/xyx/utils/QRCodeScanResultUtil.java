/*
 * Turns a scanned QR string into a screen launch, and asks the server for this user's, a group's
 * or a star-map's QR link. handleScanResult looks for the SPECIAL_TEXT marker, AES-decrypts the
 * text after it into JSON, and opens a screen by its "type" field; text without the marker goes to
 * the plain-text screen. getScanResult picks an endpoint from the flag given to the constructor
 * and passes the returned "qrcodeurl" to the callback from setMyCustomCallBack. Both methods
 * return this so calls can be chained.
 */
package com.dorroro.xyx.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.dorroro.xyx.Internet.QRCodeNetwork;
import com.dorroro.xyx.activity.PersonalInformationExhibitionActivity;
import com.dorroro.xyx.activity.QRCodeNormalActivity;
import com.dorroro.xyx.activity.RecommendGroupPageAcitivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.data.handle.AESUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanResultUtil {

    private QRCodeNetwork mQRCodeNetwork;
    /**
     * Selects the request in getScanResult: 1 personal, 2 group, 3 star-map; the one-argument
     * constructor leaves it 0, which sends no request.
     */
    private int flag;
    public static String SPECIAL_TEXT = "user/Mqrcode/Info/";
    /**
     * Set as the Intent action on the friend, group and star-map launches, but not on the stranger
     * or plain-text launches.
     */
    public static final String ACTIVITY_FLAG = QRCodeScanResultUtil.class.getCanonicalName();
    /**
     * Receives only the extracted "qrcodeurl" string, never the raw response.
     */
    private MyCustomCallBack myCustomCallBack;

    public QRCodeScanResultUtil(QRCodeNetwork mQRCodeNetwork, int flag) {
        this.mQRCodeNetwork = mQRCodeNetwork;
        this.flag = flag;
    }

    public QRCodeScanResultUtil(QRCodeNetwork mQRCodeNetwork) {
        this.mQRCodeNetwork = mQRCodeNetwork;
    }

    public void setMyCustomCallBack(MyCustomCallBack myCustomCallBack){
        this.myCustomCallBack = myCustomCallBack;
    }

    /**
     * resultCode must be non-null; a JSONException from decoding or a missing field is printed and
     * swallowed, so no screen opens.
     */
    public QRCodeScanResultUtil handleScanResult(String resultCode) {
        try {
            int mSpecial_Length = SPECIAL_TEXT.length();
            int indexOf = resultCode.indexOf(SPECIAL_TEXT);
            // Only a match past index 0 counts; text that starts with the marker, or lacks it,
            // takes the plain-text branch below.
            if (indexOf > 0) {
                // Everything after the marker is the encrypted payload, e.g.
                // "…/user/Mqrcode/Info/XYZ" gives "XYZ".
                String enKey = resultCode.substring(indexOf + mSpecial_Length, resultCode.length());
                JSONObject jsonObject = new JSONObject(AESUtils.Decrypt(enKey));
                // Any type other than 0, 1 or 2 reaches default and opens nothing.
                int type = jsonObject.getInt("type");
                switch (type) {
                    case 0://个人二维码
                        if (jsonObject.getBoolean("isfriends")) {//已经是好友,跳到个人信息界面
                            Intent intentOther = new Intent(mQRCodeNetwork.getCt(), PersonalInformationExhibitionActivity.class);
                            intentOther.setAction(ACTIVITY_FLAG);
                            intentOther.putExtra("user_id", jsonObject.getString("userid"));
                            ((BaseActivity) mQRCodeNetwork.getCt()).startActivityForIntent(intentOther);
                        } else {//陌生人,跳到个人主页
                            Intent intentOther = new Intent(mQRCodeNetwork.getCt(), PersonalHomePageActivity.class);
                            intentOther.putExtra("user_id", jsonObject.getString("userid"));
                            ((BaseActivity) mQRCodeNetwork.getCt()).startActivityForIntent(intentOther);
                        }
                        break;
                    case 1://群二维码
                        Intent intentOther = new Intent(mQRCodeNetwork.getCt(), RecommendGroupPageAcitivity.class);
                        intentOther.setAction(ACTIVITY_FLAG);
                        intentOther.putExtra("group_id", jsonObject.getInt("groupid"));
                        ((BaseActivity) mQRCodeNetwork.getCt()).startActivityForIntent(intentOther);
                        break;
                    case 2://星团二维码
                        intentOther = new Intent(mQRCodeNetwork.getCt(), StarMapChatActivity.class);
                        intentOther.setAction(ACTIVITY_FLAG);
                        // The star-map id is sent under the same "group_id" extra key used for
                        // groups.
                        intentOther.putExtra("group_id", jsonObject.getInt("starmapid"));
                        ((BaseActivity) mQRCodeNetwork.getCt()).startActivityForIntent(intentOther);
                        break;
                    default:
                        break;
                }
            } else {
                // Non-app codes hand the whole raw string to QRCodeNormalActivity under "data".
                Intent intentOther = new Intent(mQRCodeNetwork.getCt(), QRCodeNormalActivity.class);
                intentOther.putExtra("data", resultCode);
                ((BaseActivity) mQRCodeNetwork.getCt()).startActivityForIntent(intentOther);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Only the argument matching flag is used, e.g. flag 2 with groupId 15 sends {"timeout":
     * 3,"groupid": 15}.
     */
    public QRCodeScanResultUtil getScanResult(int groupId, int starmapid, boolean isfriends) {
        String url = "", jsonParams = null, tag = null;
        switch (flag) {
            case 1:
                url = ConstantAdresses.GET_PERSON_QRCODE;
                jsonParams = "{\"timeout\": 3," +
                        "\"isfriends\": " + isfriends + "}";
                tag = "获取我的二维码";
                break;
            case 2:
                url = ConstantAdresses.GET_GROUP_QRCODE;
                jsonParams = "{\"timeout\": 3," +
                        "\"groupid\": " + groupId + "}";
                tag = "获取群的二维码";
                break;
            case 3:
                url = ConstantAdresses.GET_STARMAP_QRCODE;
                jsonParams = "{\"timeout\": 3," +
                        "\"starmapid\": " + starmapid + "}";
                tag = "获取星团的二维码";
                break;
        }
        // jsonParams stays null for any flag outside 1–3, so no request is made and the callback
        // never fires.
        if (!TextUtils.isEmpty(jsonParams)) {
            mQRCodeNetwork.loadData(FactoryBean.getSendJsonData(tag, jsonParams), url, new MyCustomCallBack() {
                @Override
                public void onSuccess(String result) {
                    // The raw response must itself contain the marker before it is parsed;
                    // setMyCustomCallBack has to be called before the reply arrives, and any parse
                    // error is dropped without calling it.
                    if (!TextUtils.isEmpty(result) && result.contains(SPECIAL_TEXT)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject != null && jsonObject.has("qrcodeurl")) {
                                myCustomCallBack.onSuccess(jsonObject.getString("qrcodeurl"));
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
        return this;
    }
}
