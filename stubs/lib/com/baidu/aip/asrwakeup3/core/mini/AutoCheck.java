/*
 * Stand-in for com.baidu.aip.asrwakeup3.core.mini.AutoCheck of the Baidu speech SDK demo core (not served by
 * any registry). checkAsr posts message 100 with this AutoCheck as obj; obtainErrorMessage tells that speech
 * recognition is unavailable here and lists the parameters that were checked.
 */
package com.baidu.aip.asrwakeup3.core.mini;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AutoCheck {

    private Context context;
    private Handler handler;
    private boolean isOnlineLited;
    private String errorMessage = "";

    public AutoCheck(Context context, Handler handler, boolean isOnlineLited) {
        this.context = context;
        this.handler = handler;
        this.isOnlineLited = isOnlineLited;
    }

    /**
     * 检查识别参数，结果以 what=100、obj=本对象 的消息发给 handler
     */
    public void checkAsr(Map<String, Object> params) {
        synchronized (this) {
            errorMessage = "语音识别不可用：本机没有语音识别服务。检查的参数：" + params;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(100, this);
            handler.sendMessage(msg);
        }
    }

    public String obtainErrorMessage() {
        synchronized (this) {
            return errorMessage;
        }
    }
}
