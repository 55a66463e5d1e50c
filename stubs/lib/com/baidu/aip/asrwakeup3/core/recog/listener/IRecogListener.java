/*
 * Stand-in for com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener of the Baidu speech SDK demo core
 * (not served by any registry): the recognition event listener type, with only the events the stand-in
 * MyRecognizer reports (speech recognition can't be had here, so a run ends at once with no result).
 */
package com.baidu.aip.asrwakeup3.core.recog.listener;

public interface IRecogListener {

    /**
     * 识别结束且出错（没有识别结果）
     */
    void onAsrFinishError(int errorCode, String descMessage);

    /**
     * 识别引擎结束，回到空闲
     */
    void onAsrExit();
}
