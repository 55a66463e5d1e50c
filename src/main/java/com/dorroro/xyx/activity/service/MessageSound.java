/*
 * Plays one of two bundled notification sounds through a shared Ringtone. Any sound still playing
 * is stopped first, and the static lock keeps calls from overlapping.
 */
package com.dorroro.xyx.activity.service;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorroro.xyx.R;

// 消息使用的声音的类
public class MessageSound
{
    /**
     * Holds the last ringtone started, so the next call can stop it.
     */
    private static volatile Ringtone mRingtone; // 手机声音的铃声

    public static synchronized void playSound(enSoundID enSoundid)
    {
        Uri uri = null;
        // Any other enum value leaves uri null. The current sound is still stopped, but no new one
        // plays.
        switch (enSoundid)
        {
            case NOTICE_FRIEND:
                // Builds an android.resource URI from the app package name and the raw resource
                // id.
                uri = Uri.parse("android.resource://" + ConnectorManager.getInstance().getCt().getPackageName() + "/" + R.raw.early_warning);
                break;
            case SEND_VOICE:
                uri = Uri.parse("android.resource://" + ConnectorManager.getInstance().getCt().getPackageName() + "/" + R.raw.voice_send);
                break;
            default:
                break;
        }


        if (mRingtone != null && mRingtone.isPlaying()){
            mRingtone.stop();
        }

        if (uri != null)
        {
            // The Ringtone is created fresh on every call and replaces the stored one.
            mRingtone = RingtoneManager.getRingtone(ConnectorManager.getInstance().getCt(), uri);
            mRingtone.play();
        }
    }


}
