/*
 * Push-to-talk button. ACTION_DOWN starts a MediaRecorder writing to a new UUID-named file, and
 * moves switch the label between recording and want-to-cancel depending on how far the finger has
 * left the button. ACTION_UP stops the recorder and then either deletes the file (cancelled,
 * failed stop, or shorter than 0.6 s) or passes its length and path to the finish listener.
 * isRecording guards every step after DOWN, so a failed start makes the rest of the gesture do
 * nothing. Subclasses change the format through configRecorder.
 */
package com.dorroro.xyx.recording_voice.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话按钮：按下开始用 MediaRecorder 录音，松开结束并回调录音文件和时长；
 * 按住时手指上滑超出按钮则松开后取消本次录音。
 */
public class AudioRecorderButton extends Button {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /** 上滑取消的距离（dp） */
    private static final int DISTANCE_Y_CANCEL = 50;
    /** 短于该时长（秒）的录音不发送 */
    private static final float MIN_SECONDS = 0.6f;

    /**
     * Label state; ACTION_UP reads it to decide whether the user cancelled.
     */
    private int mCurState = STATE_NORMAL;
    private boolean isRecording = false;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    /**
     * Wall-clock start in ms, set only after start() succeeds.
     */
    private long mStartTime;

    private AudioFinishRecorderListener mListener;
    private AudioIsRecordingListener maListener;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeState(STATE_NORMAL);
    }

    /**
     * 录音完成回调
     */
    public interface AudioFinishRecorderListener {
        /**
         * @param seconds  录音时长（秒）
         * @param filePath 录音文件路径
         */
        void onFinish(float seconds, String filePath);
    }

    /**
     * 开始录音时回调（宿主据此停止正在播放的语音）
     */
    public interface AudioIsRecordingListener {
        void isRecording();
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    public void setMaAudioIsRecordingListener(AudioIsRecordingListener listener) {
        maListener = listener;
    }

    /**
     * 录音格式：AMR 窄带（8kHz 单声道），适合聊天语音
     */
    protected void configRecorder(MediaRecorder recorder) {
        // Output format comes before the encoder; startRecord calls this after setAudioSource and
        // before setOutputFile and prepare, the order MediaRecorder needs.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    /**
     * 录音文件保存目录
     */
    protected File getAudioDir() {
        // Falls back to internal storage when external app storage is unavailable; if the
        // directory cannot be made, prepare fails and startRecord reports it.
        File root = getContext().getExternalFilesDir(null);
        if (root == null) {
            root = getContext().getFilesDir();
        }
        File dir = new File(root, "recorder_audios");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so pointer events from a second finger carry index bits and
        // match none of the cases.
        int action = event.getAction();
        int x = (int) event.getX();
        // Coordinates are relative to the button, so a negative y means above it.
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (startRecord()) {
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isRecording) {
                    // Measured before stopRecord so the time spent stopping is not counted: 1,250
                    // ms between DOWN and UP gives 1.25 s.
                    float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
                    boolean recorded = stopRecord();
                    // Cancel and a failed stop are checked before length, so a long recording that
                    // was cancelled is deleted without a toast.
                    if (mCurState == STATE_WANT_TO_CANCEL || !recorded) {
                        deleteCurrentFile();
                    } else if (seconds < MIN_SECONDS) {
                        deleteCurrentFile();
                        Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                    } else if (mListener != null) {
                        mListener.onFinish(seconds, mCurrentFilePath);
                    }
                }
                // Resets the label even when nothing was recording, for example after a failed
                // start.
                changeState(STATE_NORMAL);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as one a parent view intercepts, discards the
                // recording without a callback.
                if (isRecording) {
                    stopRecord();
                    deleteCurrentFile();
                }
                changeState(STATE_NORMAL);
                break;
        }
        // Consuming every event keeps the gesture coming to this button through UP.
        return true;
    }

    private boolean wantToCancel(int x, int y) {
        // Any sideways exit cancels; vertically the finger must go DISTANCE_Y_CANCEL dp past the
        // top or bottom. At density 3 that is 150 px, so y = -151 cancels and y = -100 does not.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        int distance = (int) (DISTANCE_Y_CANCEL * getResources().getDisplayMetrics().density);
        return y < -distance || y > getHeight() + distance;
    }

    /**
     * 开始录音，失败（如没有录音权限）时返回 false
     */
    private boolean startRecord() {
        if (maListener != null) {
            // The host is told before the recorder starts, even if starting then fails.
            maListener.isRecording();
        }
        // A random name gives each recording its own file, so earlier files are not overwritten.
        File file = new File(getAudioDir(), UUID.randomUUID().toString() + ".amr");
        mCurrentFilePath = file.getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            configRecorder(mMediaRecorder);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the half-set-up recorder and removes any file it may have created; isRecording
            // stays false, so later events ignore this gesture.
            mMediaRecorder.release();
            mMediaRecorder = null;
            deleteCurrentFile();
            Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
            return false;
        }
        mStartTime = System.currentTimeMillis();
        isRecording = true;
        return true;
    }

    /**
     * 停止录音，录音有效时返回 true
     */
    private boolean stopRecord() {
        // Cleared first, so a later UP, CANCEL or detach does not stop the recorder again.
        isRecording = false;
        boolean ok = true;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录音时间太短等情况下 stop 会失败，此时文件无效
                ok = false;
            }
            // Release runs whether or not stop threw, so the native recorder is freed in both
            // cases.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        return ok;
    }

    private void deleteCurrentFile() {
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void changeState(int state) {
        // Set even when unchanged, since ACTION_MOVE calls this on every move.
        mCurState = state;
        switch (state) {
            case STATE_NORMAL:
                setText("按住 说话");
                break;
            case STATE_RECORDING:
                setText("松开 结束");
                break;
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 界面销毁时正在进行的录音作废
        if (isRecording) {
            stopRecord();
            deleteCurrentFile();
        }
        super.onDetachedFromWindow();
    }
}
