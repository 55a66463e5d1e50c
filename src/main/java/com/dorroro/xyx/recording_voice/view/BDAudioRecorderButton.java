/*
 * Push-to-talk button that differs from AudioRecorderButton only in its recorder settings: AMR
 * wideband at 16,000 Hz, one channel. Touch handling, file naming (still with an .amr suffix) and
 * callbacks are inherited unchanged.
 */
package com.dorroro.xyx.recording_voice.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;

/**
 * 语音识别（找一找）用的按住说话按钮：与 AudioRecorderButton 相同，
 * 嵌套的 AudioFinishRecorderListener / AudioIsRecordingListener 也相同，
 * 只是按语音识别的要求以 16kHz 单声道（AMR 宽带）录音。
 */
public class BDAudioRecorderButton extends AudioRecorderButton {

    public BDAudioRecorderButton(Context context) {
        this(context, null);
    }

    public BDAudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void configRecorder(MediaRecorder recorder) {
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        recorder.setAudioSamplingRate(16000);
        recorder.setAudioChannels(1);
    }
}
