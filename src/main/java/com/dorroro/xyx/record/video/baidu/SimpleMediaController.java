/*
 * Builds a horizontal playback bar in code (play/pause button, elapsed time, seek bar, total time)
 * and drives a BDCloudVideoView bound through setMediaPlayerControl. changeState reads the
 * player's state, enables or disables the controls and picks the button icon. While the player is
 * playing, it posts positionRunnable, which calls updatePosition every 500 ms and reschedules
 * itself only while the player is still playing and the bar is visible. Seek bar progress and max
 * are both in milliseconds as the player reports them. The drag flag stops refreshes from moving
 * the thumb while the user holds it, and hide and detaching from the window both cancel pending
 * refreshes.
 */
package com.dorroro.xyx.record.video.baidu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorroro.xyx.R;

import java.util.Locale;

/**
 * 简单的播放控制条：播放/暂停键、当前位置、进度条（第二进度为缓冲位置）、总时长，驱动 BDCloudVideoView。
 */
public class SimpleMediaController extends LinearLayout {

    /** 刷新播放位置的间隔（毫秒） */
    private static final int POSITION_REFRESH_TIME = 500;

    private BDCloudVideoView mVideoView;
    /**
     * Bound to the main looper, so posts from any thread run their view updates on the UI thread;
     * getMainThreadHandler also hands this handler to callers.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private ImageButton playButton;
    private TextView positionView;
    private SeekBar seekBar;
    private TextView durationView;

    /** 用户拖动进度条时不刷新位置 */
    private boolean mbIsDragging = false;

    /**
     * Each run refreshes once and then queues itself again only while the player is still playing
     * and the bar is visible, so a pause or hide ends the loop after at most one more tick.
     */
    private final Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            if (mVideoView != null && mVideoView.isPlaying() && getVisibility() == VISIBLE) {
                mainThreadHandler.postDelayed(this, POSITION_REFRESH_TIME);
            }
        }
    };

    public SimpleMediaController(Context context) {
        this(context, null);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Scales by display density and truncates to int: at density 2.0, dp(8) is 16 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#80000000"));
        setPadding(dp(8), dp(4), dp(8), dp(4));

        playButton = new ImageButton(context);
        playButton.setBackgroundResource(R.drawable.toggle_btn_play);
        addView(playButton, new LayoutParams(dp(32), dp(32)));

        positionView = new TextView(context);
        positionView.setTextColor(Color.WHITE);
        positionView.setText(formatTime(0));
        LayoutParams positionParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positionParams.leftMargin = dp(8);
        addView(positionView, positionParams);

        seekBar = new SeekBar(context);
        // Starts with max 0 and disabled; updatePosition sets the max once the duration is
        // positive, and changeState enables the bar in PREPARED or PLAYING.
        seekBar.setMax(0);
        seekBar.setEnabled(false);
        // Width 0 with weight 1 gives the seek bar all the width that the fixed views leave over.
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setText(formatTime(0));
        addView(durationView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView == null) {
                    return;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                // Brings the icon and the refresh loop in line with whatever state the player now
                // reports.
                changeState();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; programmatic setProgress calls from
                // updatePosition set the text themselves.
                if (fromUser) {
                    positionView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mbIsDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only once a duration is known; otherwise the drag is dropped and the next
                // updatePosition moves the thumb back to the real position.
                if (mVideoView != null && mVideoView.getDuration() > 0) {
                    mVideoView.seekTo(seekBar.getProgress());
                }
                // Cleared after seekTo, so the next refresh shows the position after the seek.
                mbIsDragging = false;
            }
        });
    }

    /**
     * 绑定要控制的播放视图
     */
    public void setMediaPlayerControl(BDCloudVideoView videoView) {
        this.mVideoView = videoView;
        changeState();
    }

    /**
     * 按播放器当前状态刷新按钮、进度条和位置刷新
     */
    public void changeState() {
        // Views may only be touched on the main thread, so calls from other threads are re-posted
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeState();
                }
            });
            return;
        }
        if (mVideoView == null) {
            return;
        }
        BDCloudVideoView.PlayerState state = mVideoView.getCurrentPlayerState();
        // Cancels any queued refresh first, so only the PLAYING branch restarts the loop and
        // repeated calls never stack up parallel loops.
        mainThreadHandler.removeCallbacks(positionRunnable);
        switch (state) {
            case STATE_IDLE:
            case STATE_ERROR:
                playButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                seekBar.setEnabled(false);
                updatePosition();
                break;
            case STATE_PREPARING:
                playButton.setEnabled(false);
                seekBar.setEnabled(false);
                break;
            case STATE_PREPARED:
                playButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                seekBar.setEnabled(true);
                updatePosition();
                break;
            case STATE_PLAYBACK_COMPLETED:
                // Moves the thumb to the end, because the last 500 ms refresh may have stopped
                // short of it.
                seekBar.setProgress(seekBar.getMax());
                seekBar.setEnabled(false);
                playButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                break;
            case STATE_PLAYING:
                seekBar.setEnabled(true);
                playButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.toggle_btn_pause);
                // post rather than postDelayed, so the first refresh happens at once.
                mainThreadHandler.post(positionRunnable);
                break;
            case STATE_PAUSED:
                playButton.setEnabled(true);
                playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                updatePosition();
                break;
        }
    }

    private void updatePosition() {
        if (mVideoView == null) {
            return;
        }
        int duration = mVideoView.getDuration();
        // A duration of zero or less keeps the old max; otherwise the max follows the player's
        // duration in milliseconds.
        if (duration > 0 && seekBar.getMax() != duration) {
            seekBar.setMax(duration);
        }
        durationView.setText(formatTime(duration));
        // While dragging, only the duration label updates, so the thumb stays under the finger.
        if (!mbIsDragging) {
            int position = mVideoView.getCurrentPosition();
            seekBar.setProgress(position);
            positionView.setText(formatTime(position));
        }
    }

    /**
     * 更新已缓冲到的位置（毫秒）
     */
    public void onTotalCacheUpdate(final long cacheMs) {
        // Posted to the main thread because it touches the seek bar; the cached value uses the
        // same millisecond scale as the progress.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cacheMs != seekBar.getSecondaryProgress()) {
                    seekBar.setSecondaryProgress((int) cacheMs);
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        // changeState restarts the refresh loop if the player is playing, since hide stopped it.
        changeState();
    }

    public void hide() {
        setVisibility(GONE);
        mainThreadHandler.removeCallbacks(positionRunnable);
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    private static String formatTime(int ms) {
        // Minutes do not roll over into hours: 3,725,000 ms is 3725 s, shown as "62:05".
        int totalSeconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued refresh so the handler stops running it for a view that is no longer
        // attached.
        mainThreadHandler.removeCallbacks(positionRunnable);
        super.onDetachedFromWindow();
    }
}
