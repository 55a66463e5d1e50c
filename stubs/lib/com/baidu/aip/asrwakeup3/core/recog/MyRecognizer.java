/*
 * Stand-in for com.baidu.aip.asrwakeup3.core.recog.MyRecognizer of the Baidu speech SDK demo core (not served
 * by any registry). Speech recognition can't be had here: start() reports through the listener that
 * recognition is unavailable and finished with no result, then that the engine is idle.
 */
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

public class MyRecognizer {

    /** 识别服务不可用 */
    public static final int ERROR_UNAVAILABLE = 2;

    private Context context;
    private IRecogListener eventListener;
    private boolean isReleased = false;

    public MyRecognizer(Context context, IRecogListener recogListener) {
        this.context = context;
        this.eventListener = recogListener;
    }

    /**
     * 开始识别：这里没有识别服务，直接报告识别不可用、没有结果
     */
    public void start(Map<String, Object> params) {
        if (isReleased || eventListener == null) {
            return;
        }
        eventListener.onAsrFinishError(ERROR_UNAVAILABLE, "语音识别不可用");
        eventListener.onAsrExit();
    }

    /**
     * 停止录音（start 已立即结束，没有进行中的识别）
     */
    public void stop() {
    }

    /**
     * 取消识别（start 已立即结束，没有进行中的识别）
     */
    public void cancel() {
    }

    public void release() {
        isReleased = true;
        eventListener = null;
    }
}
