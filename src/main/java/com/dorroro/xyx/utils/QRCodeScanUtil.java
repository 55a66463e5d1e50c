/*
 * Requests a QR code link from the server for the current user, a group or a star-map, picking the
 * endpoint and JSON body from the flag set in the constructor. A reply that contains SPECIAL_TEXT
 * and a "qrcodeurl" field has that field passed to the callback from setMyCustomCallBack, which
 * must be set before the reply arrives.
 */
package com.dorroro.xyx.utils;

import android.text.TextUtils;

import com.dorroro.xyx.Internet.QRCodeNetwork;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.callback.MyCustomCallBack;

import org.json.JSONObject;

public class QRCodeScanUtil {
    private QRCodeNetwork mQRCodeNetwork;
    private int flag;
    public static String SPECIAL_TEXT = "user/Mqrcode/Info/";//特殊前缀
    private MyCustomCallBack myCustomCallBack;

    public QRCodeScanUtil(QRCodeNetwork mQRCodeNetwork, int flag) {
        this.mQRCodeNetwork = mQRCodeNetwork;
        this.flag = flag;
    }

    public void setMyCustomCallBack(MyCustomCallBack myCustomCallBack) {
        this.myCustomCallBack = myCustomCallBack;
    }

    /**
     * With flag 3 and starmapid 7 the body is {"timeout": 3,"starmapid": 7}; the other two
     * arguments are ignored.
     */
    public QRCodeScanUtil getScanResult(int groupId, int starmapid, boolean isfriends) {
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
        // Flags other than 1, 2 or 3 leave jsonParams null, so nothing is sent.
        if (!TextUtils.isEmpty(jsonParams)) {
            mQRCodeNetwork.loadData(FactoryBean.getSendJsonData(tag, jsonParams), url, new MyCustomCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Empty replies, replies without the marker, and replies that fail to parse
                    // all end here without calling the listener.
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
