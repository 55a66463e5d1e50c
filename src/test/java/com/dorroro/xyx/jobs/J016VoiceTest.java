/*
 * Records a voice note in the chat by sending touch events to the hold-to-talk button. The test
 * writes the bytes that the recording would hold, checks that the friend receives a Type 2 message
 * whose JSON "RS" URL serves exactly those bytes, then has the friend send the same JSON back. The
 * chat must download that echo to a local path, and tapping its row must start MediaManager's
 * player.
 */
package com.dorroro.xyx.jobs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.recording_voice.MediaManager;
import com.dorroro.xyx.recording_voice.view.AudioRecorderButton;
import com.dorroro.xyx.stubserver.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class J016VoiceTest {

    /** Hold to talk, release: the voice file goes through the upload RPC and the friend gets its URL. */
    @Test
    public void j016VoiceNoteUploadedAndDelivered() throws Exception {
        State.User a = TestSupport.user("13900160001", "甲"), b = TestSupport.user("13900160002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(b);
        GroupChatActivity chat = J015ChatTextTest.loginAndChat(a, b);
        AudioRecorderButton talk = chat.findViewById(R.id.id_recorder_button);
        long t = SystemClock.uptimeMillis();
        // The press starts a recording, and the button keeps the target file path in a private
        // field, which is read by reflection so the test can write into that file.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Field path = AudioRecorderButton.class.getDeclaredField("mCurrentFilePath");
        path.setAccessible(true);
        // The content starts with the "#!AMR\n" header text, followed by three arbitrary bytes
        // that the download is compared against.
        byte[] voice = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        Files.write(new File((String) path.get(talk)).toPath(), voice); // 麦克风录下的内容 (Robolectric 的录音机不写文件)
        // The test sleeps the same 700 ms that separate the DOWN and UP event times, so the press
        // lasts 700 ms both by the clock and by event timestamps.
        Thread.sleep(700);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 1, 1, 0));
        TestSupport.idleUntil(() -> peer.received.size() == 1);
        assertEquals(2, peer.received.get(0).getInt32("Type", -1));
        JSONObject say = new JSONObject(peer.received.get(0).getString("Say"));
        try (InputStream in = new URL(say.getString("RS")).openStream()) {
            assertArrayEquals(voice, in.readAllBytes());
        }
        // 对方发回这条语音: 下载到本地后点击即播放
        peer.say(a.id, 2, say.toString());
        TestSupport.idleUntil(() -> J015ChatTextTest.last(chat).getType() == 2 && !J015ChatTextTest.last(chat).getIsSend()
                && J015ChatTextTest.last(chat).getChatVoicePath().getLocal_voice_Path() != null);
        ListView list = chat.findViewById(R.id.messageListview);
        // `performClick` returns false until a click listener is attached to the row's voice view,
        // so polling repeats the click until playback is seen.
        TestSupport.idleUntil(() -> list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rl_voiceImageView).performClick()
                && MediaManager.mMediaPlayer != null && MediaManager.mMediaPlayer.isPlaying());
        peer.close();
    }
}
