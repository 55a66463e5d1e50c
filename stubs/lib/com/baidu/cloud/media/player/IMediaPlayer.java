/*
 * Stand-in for com.baidu.cloud.media.player.IMediaPlayer of the Baidu cloud player SDK (not served by any
 * registry): only the player type and its nested listener interfaces that the app's callbacks implement.
 * The project's own record.video.baidu.BDCloudVideoView passes an IMediaPlayer wrapping Android's MediaPlayer.
 */
package com.baidu.cloud.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
