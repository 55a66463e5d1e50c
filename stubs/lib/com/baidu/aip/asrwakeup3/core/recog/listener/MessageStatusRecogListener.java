/*
 * Stand-in for com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener of the Baidu speech SDK
 * demo core (not served by any registry): turns each recognition event into a Handler message whose obj is
 * the readable status text, as the app's handler expects (it logs msg.obj).
 */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

public class MessageStatusRecogListener implements IRecogListener {

    /** 识别结束（含出错、无结果） */
    public static final int STATUS_FINISHED = 6;
    /** 引擎空闲 */
    public static final int STATUS_NONE = 2;

    private Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrFinishError(int errorCode, String descMessage) {
        sendMessage(STATUS_FINISHED, "识别结束，没有识别结果。错误码：" + errorCode + "，" + descMessage);
    }

    @Override
    public void onAsrExit() {
        sendMessage(STATUS_NONE, "识别引擎结束并空闲中");
    }

    private void sendMessage(int what, String text) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = text;
        handler.sendMessage(msg);
    }
}
