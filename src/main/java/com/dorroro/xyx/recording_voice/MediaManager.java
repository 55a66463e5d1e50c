/*
 * Plays voice clips through one static MediaPlayer shared by every caller, so starting a clip
 * replaces whatever was playing. playSound creates the player on first use and resets it on later
 * calls, then prepares and starts it synchronously. pause and resume pair up through the isPause
 * flag. release frees the player, and the next playSound builds a new one.
 */
package com.dorroro.xyx.recording_voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放（全局只有一个播放器，同一时刻只播放一条语音）
 */
public class MediaManager {

    public static MediaPlayer mMediaPlayer;
    /** 是否因 pause() 而暂停，resume() 只恢复这种暂停 */
    private static boolean isPause;

    /**
     * 播放 filePath 指向的音频；正在播放的语音会先停止
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // 出错时重置播放器，便于下次播放
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset returns the player to the idle state, so the next playSound can set a
                    // new data source.
                    mp.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        // Cleared so resume cannot restart a clip that was paused before this one.
        isPause = false;
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the source is ready to play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves the player reset and reusable; this path gives no signal to the
            // caller.
            mMediaPlayer.reset();
        }
    }

    /**
     * 暂停正在播放的语音
     */
    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 恢复 pause() 暂停的语音
     */
    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 释放播放器
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
