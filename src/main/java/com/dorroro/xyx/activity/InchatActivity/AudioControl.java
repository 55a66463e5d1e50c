/*
 * Drives voice recording and playback in the group chat screen. initUI wires the recorder button,
 * and playVoice plays a voice message through the static MediaManager while animating its bubble.
 * The bubble being animated is held in mAnimView. Its tag records whether the message was sent or
 * received, which picks the right- or left-facing animation and its resting frame. Starting a new
 * playback or a recording returns the previous bubble to rest.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.recording_voice.MediaManager;
import com.dorroro.xyx.recording_voice.view.AudioRecorderButton;

public class AudioControl {
    private GroupChatActivity groupChatActivity;

    public AudioControl(GroupChatActivity groupChatActivity) {
        this.groupChatActivity = groupChatActivity;
    }

    private AudioRecorderButton mAudioRecorderButton;
    /**
     * The bubble currently animating, or null. playVoice sets its tag to a Boolean right after
     * assigning it, which the Boolean casts elsewhere rely on.
     */
    private View mAnimView;

    public void initUI(AudioRecorderButton.AudioFinishRecorderListener callback) {
        mAudioRecorderButton = groupChatActivity.findViewById(R.id.id_recorder_button);
        mAudioRecorderButton.setMaAudioIsRecordingListener(new AudioRecorderButton.AudioIsRecordingListener() {
            @Override
            public void isRecording() {
                // Starting a recording returns the bubble to its resting frame and releases the
                // shared player, which stops playback.
                if (mAnimView != null) {
                    boolean isPlaySendVoice = (Boolean) mAnimView.getTag();
                    if (isPlaySendVoice) {
                        mAnimView.setBackgroundResource(R.drawable.v_anim3);
                    } else {
                        mAnimView.setBackgroundResource(R.drawable.v_reverse_ainm3);
                    }
                }
                if (MediaManager.mMediaPlayer != null) {
                    MediaManager.release();
                }
            }
        });

        // The caller's listener receives the finished recording from the button.
        mAudioRecorderButton.setAudioFinishRecorderListener(callback);
    }

    /**
     * 播放语音消息
     */
    public void playVoice(ChatMsg message, View viewList) {
        final ChatVoicePath chatVoicePath = message.getChatVoicePath();
        final boolean isSend = message.getIsSend();
        if (chatVoicePath != null) {
            if (mAnimView != null) {
                boolean tag = (Boolean) mAnimView.getTag();
                if (tag) {
                    mAnimView.setBackgroundResource(R.drawable.v_anim3);
                } else {
                    mAnimView.setBackgroundResource(R.drawable.v_reverse_ainm3);
                }
                mAnimView = null;
            }
            // 播放动画
            mAnimView = viewList.findViewById(R.id.id_recorder_anim);
            mAnimView.setTag(isSend);
            if (isSend) {
                mAnimView.setBackgroundResource(R.drawable.play_anim_right);
            } else {
                mAnimView.setBackgroundResource(R.drawable.play_anim_left);
            }
            AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
            anim.start();
            // 播放音频
            MediaManager.playSound(chatVoicePath.getLocal_voice_Path(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends the bubble returns to its resting frame. mAnimView is not
                    // cleared, so the next playback or recording resets it again.
                    if (mAnimView != null) {
                        if (isSend) {
                            mAnimView.setBackgroundResource(R.drawable.v_anim3);
                        } else {
                            mAnimView.setBackgroundResource(R.drawable.v_reverse_ainm3);
                        }
                    }

                }
            });
        }
    }

}
