/*
 * Plays a video from a path or URI with the platform MediaPlayer, drawing onto a SurfaceView
 * centred in a black frame. setVideoPath stores the URI and opens a new player, which prepares
 * asynchronously. The surface callbacks attach or detach the display, and mTargetState remembers a
 * start requested during preparation, so onPrepared can seek and start. Platform callbacks update
 * mCurrentState, which is reported through OnPlayerStateListener, and are forwarded to
 * IMediaPlayer listeners with a wrapper object in place of the real player. onMeasure sizes the
 * surface to fit or crop to the video's aspect ratio.
 */
package com.dorroro.xyx.record.video.baidu;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cloud.media.player.IMediaPlayer;

/**
 * 视频播放视图：Android MediaPlayer + SurfaceView。
 * 播放事件通过 IMediaPlayer 的监听接口回调（回调参数是包装了 MediaPlayer 的 IMediaPlayer），
 * 播放状态的变化通过 OnPlayerStateListener 回调。
 */
public class BDCloudVideoView extends FrameLayout {

    /** 视频缩放模式：保持宽高比完整显示 */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    /** 视频缩放模式：保持宽高比铺满（裁剪） */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    /** 播放服务的 ak */
    private static String sAK;

    /**
     * 播放器状态
     */
    public enum PlayerState {
        /**
         * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as the states
         * in which player calls are allowed.
         */
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_PLAYBACK_COMPLETED
    }

    /**
     * 播放器状态变化回调
     */
    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState nowState);
    }

    /**
     * The context is kept for setDataSource.
     */
    private Context ct;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private TextView tvCacheInfo;

    private MediaPlayer mMediaPlayer;
    /**
     * One wrapper instance is passed to every forwarded callback, and its toString reports the
     * current state.
     */
    private final IMediaPlayer mIMediaPlayer = new MediaPlayerWrapper();
    private Uri mUri;

    /**
     * Changed only through setCurrentState, so the state listener sees each real change exactly
     * once.
     */
    private PlayerState mCurrentState = PlayerState.STATE_IDLE;
    /** 期望的状态：准备完成后若为 STATE_PLAYING 则自动开始播放 */
    private PlayerState mTargetState = PlayerState.STATE_IDLE;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoScalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * A pending seek in milliseconds, applied once preparation finishes; 0 means none.
     */
    private int mSeekWhenPrepared;
    private boolean isShowCacheInfo = false;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnPlayerStateListener mOnPlayerStateListener;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ct = context;
        // The black background shows around the surface when the video is letterboxed.
        setBackgroundColor(Color.BLACK);

        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // mSurfaceHolder stays null until this callback fires, so a player opened earlier runs
        // without a display until then.
        mSurfaceView.getHolder().addCallback(mSHCallback);

        tvCacheInfo = new TextView(context);
        tvCacheInfo.setTextColor(Color.WHITE);
        // The buffering text stays hidden until buffering starts with showCacheInfo(true) set.
        tvCacheInfo.setVisibility(GONE);
        addView(tvCacheInfo, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 设置播放服务的 ak（本播放器直接使用系统 MediaPlayer，ak 只做保存）
     */
    public static void setAK(String ak) {
        sAK = ak;
    }

    /**
     * 回调给监听者的 IMediaPlayer：包装当前的 MediaPlayer
     */
    private class MediaPlayerWrapper implements IMediaPlayer {
        @Override
        public String toString() {
            // For example, this produces "BDCloudVideoView.MediaPlayer[STATE_PLAYING]".
            return "BDCloudVideoView.MediaPlayer[" + mCurrentState + "]";
        }
    }

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is kept so that openVideo can attach it to a player created later.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                // 视图被重新加入界面时继续使用原来的播放器
                mMediaPlayer.setDisplay(holder);
            } else {
                // This branch runs when no player exists, for example after stopPlayback;
                // openVideo returns at once if no URI has been set.
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder and display are cleared so the player no longer draws to a destroyed
            // surface; the player itself is kept.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    public void setVideoPath(String path) {
        mUri = Uri.parse(path);
        // A new path discards any seek still pending for the old one.
        mSeekWhenPrepared = 0;
        openVideo();
        // Re-layout lets onMeasure run again once the new video's size is known.
        requestLayout();
        invalidate();
    }

    /**
     * 创建播放器并异步准备
     */
    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // Passing false keeps mTargetState, so a start() requested before reopening still starts
        // playback after preparation.
        releasePlayer(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setDataSource(ct, mUri);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and the flow continues in mPreparedListener.
            mMediaPlayer.prepareAsync();
            setCurrentState(PlayerState.STATE_PREPARING);
        } catch (Exception ex) {
            ex.printStackTrace();
            setCurrentState(PlayerState.STATE_ERROR);
            mTargetState = PlayerState.STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mIMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The state becomes PREPARED before the user listener runs, so its calls to start or
            // seekTo take effect.
            setCurrentState(PlayerState.STATE_PREPARED);
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            requestLayout();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mIMediaPlayer);
            }
            // The pending seek is applied before auto-start, so playback begins at the saved
            // position.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // Auto-start happens only when start() was called while preparing.
            if (mTargetState == PlayerState.STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            setCurrentState(PlayerState.STATE_PLAYBACK_COMPLETED);
            // The target is also set to completed, so nothing restarts automatically.
            mTargetState = PlayerState.STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mIMediaPlayer);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            setCurrentState(PlayerState.STATE_ERROR);
            mTargetState = PlayerState.STATE_ERROR;
            // The buffering text is hidden so it does not stay on screen over an error.
            tvCacheInfo.setVisibility(GONE);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mIMediaPlayer, what, extra);
            }
            // 已处理，不再触发 onCompletion
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start shows the text only when enabled; buffering end always hides it.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (isShowCacheInfo) {
                    tvCacheInfo.setText("正在缓冲...");
                    tvCacheInfo.setVisibility(VISIBLE);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                tvCacheInfo.setVisibility(GONE);
            }
            if (mOnInfoListener != null) {
                // The user listener's result is passed back to MediaPlayer; with no listener, the
                // call returns false.
                return mOnInfoListener.onInfo(mIMediaPlayer, what, extra);
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Percentage updates only replace text that is already visible.
            if (isShowCacheInfo && tvCacheInfo.getVisibility() == VISIBLE) {
                tvCacheInfo.setText("正在缓冲 " + percent + "%");
            }
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mIMediaPlayer, percent);
            }
        }
    };

    private void setCurrentState(PlayerState newState) {
        // Setting the same state again causes no callback.
        if (mCurrentState != newState) {
            mCurrentState = newState;
            if (mOnPlayerStateListener != null) {
                mOnPlayerStateListener.onPlayerStateChanged(newState);
            }
        }
    }

    private boolean isInPlaybackState() {
        // True only with an existing player that has finished preparing.
        return mMediaPlayer != null
                && mCurrentState != PlayerState.STATE_ERROR
                && mCurrentState != PlayerState.STATE_IDLE
                && mCurrentState != PlayerState.STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            // Ready: start at once. No player, or an error, with a URI and the state IDLE or
            // ERROR: reopen. PREPARING: only the target below is recorded, and onPrepared starts
            // playback.
            mMediaPlayer.start();
            setCurrentState(PlayerState.STATE_PLAYING);
        } else if ((mMediaPlayer == null || mCurrentState == PlayerState.STATE_ERROR) && mUri != null
                && (mCurrentState == PlayerState.STATE_IDLE || mCurrentState == PlayerState.STATE_ERROR)) {
            // 停止或出错后再次开始：重新打开
            openVideo();
        }
        // The target is always set, so a player that is still preparing starts when ready.
        mTargetState = PlayerState.STATE_PLAYING;
    }

    public void pause() {
        // Pausing happens only while the player is actually playing; the PAUSED target also
        // cancels a pending auto-start.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setCurrentState(PlayerState.STATE_PAUSED);
        }
        mTargetState = PlayerState.STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // Before the player is ready the position is stored instead; for example, seekTo(5000)
            // while preparing seeks to 5000 ms in onPrepared.
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * @return 视频时长（毫秒），未准备好时为 0
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            int duration = mMediaPlayer.getDuration();
            // A negative duration, which MediaPlayer can report for some streams, is returned as
            // 0.
            return duration < 0 ? 0 : duration;
        }
        return 0;
    }

    /**
     * @return 当前播放位置（毫秒）
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public PlayerState getCurrentPlayerState() {
        return mCurrentState;
    }

    /**
     * 停止播放并释放播放器，视频地址保留（再次 start 会重新打开）
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states where it is not allowed; the
                // exception is caught so the player is still released.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The URI is kept, so start() afterwards reopens the same video.
        releasePlayer(true);
    }

    /**
     * 释放播放器
     */
    public void release() {
        releasePlayer(true);
    }

    private void releasePlayer(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // reset before release, then the buffering text is hidden and the state reported as
            // IDLE.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            tvCacheInfo.setVisibility(GONE);
            setCurrentState(PlayerState.STATE_IDLE);
        }
        // openVideo passes false here to preserve a requested start; the public paths pass true.
        if (clearTargetState) {
            mTargetState = PlayerState.STATE_IDLE;
        }
    }

    /**
     * @param mode 1 保持宽高比完整显示；2 保持宽高比铺满（裁剪）；其他值拉伸铺满
     */
    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
        requestLayout();
    }

    /**
     * 缓冲时是否显示缓冲信息
     */
    public void showCacheInfo(boolean isShow) {
        isShowCacheInfo = isShow;
        if (!isShow) {
            tvCacheInfo.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int surfaceWidth = width;
        int surfaceHeight = height;
        // Aspect scaling applies only when both sizes are known and the mode is 1 or 2; otherwise
        // the surface fills the view, stretching the video.
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0
                && (mVideoScalingMode == VIDEO_SCALING_MODE_SCALE_TO_FIT
                || mVideoScalingMode == VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)) {
            float viewRatio = (float) width / height;
            float videoRatio = (float) mVideoWidth / mVideoHeight;
            // Fit mode with a wider video, or crop mode with a narrower one, fits the width. For
            // example, a 1080x1920 view with a 1280x720 video gives 1080x607 in fit mode and
            // 3413x1920 in crop mode.
            boolean fitWidth = (videoRatio > viewRatio) == (mVideoScalingMode == VIDEO_SCALING_MODE_SCALE_TO_FIT);
            if (fitWidth) {
                surfaceWidth = width;
                surfaceHeight = (int) (width / videoRatio);
            } else {
                surfaceHeight = height;
                surfaceWidth = (int) (height * videoRatio);
            }
        }
        // The surface is measured exactly; gravity centres it, and any overflow in crop mode falls
        // outside the frame's bounds.
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Passing null removes the listener; the same holds for the other setters below.
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener l) {
        mOnPlayerStateListener = l;
    }
}
