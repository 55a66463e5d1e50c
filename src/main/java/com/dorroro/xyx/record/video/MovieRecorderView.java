/*
 * Records short videos from the back camera into an app-private MP4 file while showing a live
 * preview. The surface callback opens the camera when the surface appears and frees it when the
 * surface is destroyed. record() creates the output file, opens the camera if needed, configures
 * and starts MediaRecorder, and then starts a Timer that ticks once per second to update the
 * optional ring and time label on the UI thread. At the time limit it stops itself on the UI
 * thread and calls the finish listener. stop(), onError and detaching from the window tear things
 * down earlier.
 */
package com.dorroro.xyx.record.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorroro.xyx.progress.RoundProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 小视频录制视图：SurfaceView 显示后置摄像头预览，record() 用 MediaRecorder 录制到文件，
 * 每秒更新进度条和时间，到达最长时长后自动停止并回调 OnRecordFinishListener。
 */
public class MovieRecorderView extends FrameLayout implements MediaRecorder.OnErrorListener {

    /** 最长录制时间（秒） */
    private static final int RECORD_MAX_TIME = 10;
    /**
     * The 640x480 defaults apply only until initCamera picks a supported preview size, and 640 is
     * also the target width for that choice.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private RoundProgressBar mProgressBar;
    private TextView tvTime;

    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    private Timer mTimer;
    private OnRecordFinishListener mOnRecordFinishListener;

    /**
     * initCamera replaces these with the chosen preview size, and initRecord passes them to
     * setVideoSize, so the recording matches the preview.
     */
    private int mWidth = VIDEO_WIDTH;
    private int mHeight = VIDEO_HEIGHT;
    /** 已录制的秒数 */
    private int mTimeCount;
    /**
     * Null until the first record(); each call to record() points it at a new file.
     */
    private File mRecordFile = null;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new CustomCallBack());
        // SURFACE_TYPE_PUSH_BUFFERS is needed for camera preview on old platform versions and is
        // ignored on newer ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 录制完成回调（达到最长时长时自动结束）
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    private class CustomCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // If opening fails, the exception is printed and mCamera stays null, so record()
                // tries to open the camera again.
                initCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Freeing the camera when the surface goes away returns it to the system; the next
            // surfaceCreated or record() reopens it.
            freeCameraResource();
        }
    }

    /**
     * 打开后置摄像头并开始预览
     */
    private void initCamera() throws IOException {
        // Any camera already held is released first, because Camera.open fails while another open
        // instance holds the device.
        if (mCamera != null) {
            freeCameraResource();
        }
        mCamera = Camera.open();
        // Camera.open() returns null when the device has no back-facing camera.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size size = chooseSize(params.getSupportedPreviewSizes());
        // If no preview sizes are reported, the previous mWidth and mHeight stay in use.
        if (size != null) {
            mWidth = size.width;
            mHeight = size.height;
            params.setPreviewSize(mWidth, mHeight);
        }
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous video focus is requested only when it is listed, because an unsupported value
        // makes setParameters throw.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(params);
        // 竖屏预览
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
        // unlock hands the camera to MediaRecorder, which setCamera requires; freeCameraResource
        // locks it again before releasing it.
        mCamera.unlock();
    }

    /**
     * 选宽度最接近 640 的预览尺寸
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The strict less-than keeps the earlier size on a tie; for example, widths 800
                // and 480 are both 160 away from 640, so whichever is listed first wins.
                if (best == null || Math.abs(size.width - VIDEO_WIDTH) < Math.abs(best.width - VIDEO_WIDTH)) {
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * 释放摄像头
     */
    private void freeCameraResource() {
        if (mCamera != null) {
            try {
                // lock can throw while the recorder still holds the camera; the exception is
                // caught so the preview is still stopped and the camera released.
                mCamera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void createRecordFile() {
        // The external app directory is null when shared storage is unavailable, and then internal
        // storage is used.
        File root = getContext().getExternalFilesDir(null);
        if (root == null) {
            root = getContext().getFilesDir();
        }
        File dir = new File(root, "record_video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each recording its own file name, of the form
        // video_<millis>.mp4.
        mRecordFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
    }

    private void initRecord() throws IOException {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.reset();
        if (mCamera != null) {
            mMediaRecorder.setCamera(mCamera);
        }
        mMediaRecorder.setOnErrorListener(this);
        // The same preview surface is passed to the recorder so that the preview keeps showing
        // while recording.
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        // MediaRecorder requires this phase order: sources, then output format, then size, bitrate
        // and encoders, then output file, prepare and start; calling a setter outside its phase
        // throws IllegalStateException.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        // 1024 * 1024 is 1048576 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        // 竖屏拍摄，播放时旋转 90 度
        mMediaRecorder.setOrientationHint(90);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    /**
     * 开始录制；录满 RECORD_MAX_TIME 秒后自动停止并回调 onRecordFinishListener
     */
    public void record(final OnRecordFinishListener onRecordFinishListener) {
        this.mOnRecordFinishListener = onRecordFinishListener;
        // The file is created before the recorder, because initRecord passes its path to
        // setOutputFile.
        createRecordFile();
        try {
            if (mCamera == null) {
                initCamera();
            }
            initRecord();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecord();
            return;
        }
        // The counter is reset and 00:00 is shown before the first tick arrives.
        mTimeCount = 0;
        updateProgress();
        // Any earlier timer is cancelled so that two timers never tick the same counter.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first tick comes after one second and then every second, on the timer thread, so UI
        // updates are posted to the view's thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimeCount++;
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
                if (mTimeCount >= RECORD_MAX_TIME) {
                    // 达到最长时间，结束录制（只回调一次）
                    cancel();
                    // The TimerTask's cancel stops further ticks, so this posted stop-and-notify
                    // runs once; when it runs, stop() has already finished, and getmRecordFile()
                    // returns the finished file.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                            if (mOnRecordFinishListener != null) {
                                mOnRecordFinishListener.onRecordFinish();
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    private void updateProgress() {
        if (mProgressBar != null) {
            mProgressBar.setMax(RECORD_MAX_TIME);
            // The min keeps the ring at full for counts at or above the limit; for example, after
            // 10 ticks with max 10, the ring is full.
            mProgressBar.setProgress(Math.min(mTimeCount, RECORD_MAX_TIME));
        }
        if (tvTime != null) {
            // Formats as minutes:seconds; for example, 75 gives "01:15", and the fixed locale
            // keeps the digits ASCII.
            tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", mTimeCount / 60, mTimeCount % 60));
        }
    }

    /**
     * 停止录制（录制的文件保留在 getmRecordFile()）
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMediaRecorder != null) {
            // The error listener and preview display are detached before stopping, so the teardown
            // that follows stays with this method.
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                // MediaRecorder.stop throws RuntimeException when no valid data has been recorded,
                // for example when called right after start; it is caught so the recorder is still
                // released.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        releaseRecord();
    }

    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even if release threw, so later calls do not touch the old
        // recorder.
        mMediaRecorder = null;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mOnRecordFinishListener = null;
        try {
            if (mr != null) {
                mr.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recording is stopped before the camera is freed, because the recorder is using the
        // camera.
        stop();
        freeCameraResource();
        super.onDetachedFromWindow();
    }

    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Setting max immediately means the ring shows the right scale before recording starts.
     */
    public void setmProgressBar(RoundProgressBar progressBar) {
        this.mProgressBar = progressBar;
        if (mProgressBar != null) {
            mProgressBar.setMax(RECORD_MAX_TIME);
        }
    }

    /**
     * 设置进度（秒）
     */
    public void setmProgressBar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void setTvTime(TextView tvTime) {
        this.tvTime = tvTime;
    }
}
