/*
 * Plays a chat video full-screen in the group chat activity's player frame with BDCloudVideoView.
 * initUI opens the frame, creates a new video view inside the holder, wires the player callbacks
 * and the controller bar, and starts playback; the back button tears that view down and hides the
 * frame again. The controller bar and title auto-hide on a Timer whose task hops back to the main
 * thread, and taps on the video root toggle them. mVV and barTimer are the state these paths
 * share.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.record.video.baidu.BDCloudVideoView;
import com.dorroro.xyx.record.video.baidu.SimpleMediaController;

import java.util.Timer;
import java.util.TimerTask;

public class VideoControl {
    protected RelativeLayout rlVideoRoot;
    //视频播放服务的ak
    protected static String ak="YOUR_BAIDU_AK";
    //视频标题条控件
    protected FrameLayout flVideoTitle;
    //播放和暂停控件
    protected SimpleMediaController mediaController = null;
    //视频播放视图
    protected RelativeLayout mVideoViewHolder = null;
    private GroupChatActivity groupChatActivity = null;
    protected BDCloudVideoView mVV = null;
    /**
     * Pending auto-hide timer; every scheduling path cancels and clears it first, so a new hide
     * replaces any earlier one.
     */
    protected  Timer barTimer;
    protected ImageButton ibVideoBack;//退出或返回
    protected FrameLayout flVideoPlayer;
    public VideoControl(GroupChatActivity groupChatActivity)
    {
        this.groupChatActivity = groupChatActivity;
    }
    /**
     * Needs both the activity and a non-null url, otherwise nothing happens.
     */
    public void initUI(String url)
    {
        if(groupChatActivity != null && url != null)
        {
            flVideoPlayer = (FrameLayout)groupChatActivity.findViewById(R.id.fl_gca_video_player);
            // Only builds a player while the frame is GONE, so a repeated call during playback is
            // ignored until the back button hides the frame.
            if(flVideoPlayer.getVisibility() == View.GONE) {
                flVideoPlayer.setVisibility(View.VISIBLE);
                // Child views are looked up once and reused on later openings; only the video view
                // itself is recreated each time.
                if (mVideoViewHolder == null) {
                    mVideoViewHolder = (RelativeLayout) groupChatActivity.findViewById(R.id.rl_gca_video_view_holder);
                    mediaController = (SimpleMediaController) groupChatActivity.findViewById(R.id.gca_video_controller_bar);
                    ibVideoBack = (ImageButton) groupChatActivity.findViewById(R.id.ib_gca_video__back);
                    flVideoTitle = (FrameLayout) groupChatActivity.findViewById(R.id.fl_gca_video__title);
                    rlVideoRoot = (RelativeLayout) groupChatActivity.findViewById(R.id.rl_gca_video_root);
                }
                //设置视频的ak
                BDCloudVideoView.setAK(ak);
                //初始化视频视图
                mVV = new BDCloudVideoView(groupChatActivity);
                //设置要播放的资源
                mVV.setVideoPath(url);
                mVV.setVideoScalingMode(1);
                // 构造布局参数
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
                // 设置自动显示缓存时间
                mVV.showCacheInfo(false);
                mVideoViewHolder.addView(mVV, rllp);
                // 注册事件onVideoPrepared
                mVV.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {

                    }
                });
                // 注册事件onVideoCompletion
                mVV.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // Completion brings back the controller bar and title, which the auto-hide
                        // may have hidden.
                        if (mediaController != null) {
                            mediaController.setVisibility(View.VISIBLE);
                            flVideoTitle.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // 注册事件onError
                mVV.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    /**
                     * @brief: 注册播放出错事件的回调接口
                     * @param: mp MediaPlayerProxy 类的对象
                     * @param: errorCode 错误码定义
                     * @param: extra 扩展信息
                     * @return: 如果onError函数被调用返回值被忽略则表明该错误事件被忽略了，系统会触发onCompletion的调用
                     *          如果返回值为true则表明错误被正确的处理，否则表明错误没有被正确处理。
                     */
                    @Override
                    public boolean onError(IMediaPlayer mp, int errorCode, int extra) {
                        return false;
                    }
                });
                // 注册事件OnInfoListener
                mVV.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    /**
                     * @brief: 注册播放消息通知事件的回调接口
                     * @param: mp MediaPlayerProxy 类的对象
                     * @param: what 消息标志码
                     * @param: extra 消息通知扩展信息
                     * @return: 是否已经完成了对事件的处理
                     *          如果一个消息不需要处理的请求返回值为false，
                     * 			这个消息最终会被传递到onCompletion的回调函数。
                     */
                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

                mVV.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                        if (mediaController != null && mVV != null) {
                            // Turns the buffered percentage into a position on the same scale as
                            // getDuration: with a duration of 60000 and 25 percent, 60000*25/100 =
                            // 15000 is passed as the cached total.
                            mediaController.onTotalCacheUpdate(mVV.getDuration() * percent / 100);
                        }
                    }
                });
                mVV.setOnPlayerStateListener(new BDCloudVideoView.OnPlayerStateListener() {
                    @Override
                    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
                        // Entering the playing state arms the auto-hide only if the bar is visible
                        // at that moment; every state change still calls changeState on the
                        // controller.
                        if (nowState == BDCloudVideoView.PlayerState.STATE_PLAYING) {
                            hideVideoController(true);
                        }
                        if(mediaController!=null){
                            mediaController.changeState();
                        }
                    }
                });
                // 设置到显示控制的对象
                mediaController.setMediaPlayerControl(mVV);
                mVV.start();
                ibVideoBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops playback, detaches the video view and hides the frame; setting the
                        // frame GONE is what lets the next initUI build a player again.
                        if(flVideoPlayer.getVisibility() == View.VISIBLE) {
                            if(mVV != null){
                                mVV.stopPlayback();
                            }
                            if(mVideoViewHolder != null){
                                mVideoViewHolder.removeAllViews();
                                mVV = null;
                            }
                            flVideoPlayer.setVisibility(View.GONE);
                        }
                    }
                });
                // A tap anywhere on the video root toggles the controller bar and title.
                rlVideoRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideVideoController(false);
                    }
                });
            }
        }
    }
    /**
     * Cancels any pending auto-hide first. With isStart true, a visible bar gets a fresh hide
     * timer and a hidden one stays hidden; with false, the bar and title toggle, and showing them
     * also arms the timer.
     */
    private void hideVideoController(boolean isStart){
        if(barTimer!=null){
            barTimer.cancel();
            barTimer = null;
        }
        if(mediaController!=null){
            if(isStart){
                if(mediaController.getVisibility()==View.VISIBLE) {
                    hideOuterAfterFiveSeconds();
                }
            }else{
                if(mediaController.getVisibility()==View.VISIBLE){
                    flVideoTitle.setVisibility(View.GONE);
                    mediaController.hide();
                }else{
                    flVideoTitle.setVisibility(View.VISIBLE);
                    mediaController.show();
                    hideOuterAfterFiveSeconds();
                }
            }
        }
    }
    /**
     * Replaces any pending timer with one that hides the title and controller bar 3*1000 = 3000 ms
     * later.
     */
    private void hideOuterAfterFiveSeconds(){
        if(barTimer!=null){
            barTimer.cancel();
            barTimer = null;
        }
        barTimer = new Timer();
        barTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mediaController!=null) {
                    // Timer runs its task on a background thread, so the hide is posted to the
                    // controller's main-thread handler, since views may only be changed on the UI
                    // thread.
                    mediaController.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            flVideoTitle.setVisibility(View.GONE);
                            mediaController.hide();
                        }
                    });
                }
            }
            // 3 seconds later
        }, 3*1000);
    }
    /**
     * Only stops the player; unlike the back button it leaves the video view in the holder, keeps
     * mVV and leaves the frame visible.
     */
    public void stopPlayback(){
        if(mVV != null){
            mVV.stopPlayback();
        }
    }
}
