/*
 * Exercises picture and video messages in a chat. An 8x8 red PNG is handed to the chat through the
 * same broadcast the album preview uses, and the friend must receive a Type 3 message whose "RS"
 * URL serves the exact file bytes. "查看" on the sent picture must then show the preview layer. A
 * Type 4 video sent by the friend must play in the chat's BDCloudVideoView layer, which the back
 * button closes.
 */
package com.dorroro.xyx.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.record.video.baidu.BDCloudVideoView;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.stubserver.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J017PictureTest {

    /**
     * A picture picked in the album (PreviewActivity's broadcast back to the chat) is uploaded and arrives as
     * a URL; "查看" shows it; a video from the friend plays in the chat's player.
     */
    @Test
    public void j017PictureUploadedAndDelivered() throws Exception {
        State.User a = TestSupport.user("13900170001", "甲"), b = TestSupport.user("13900170002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(b);
        GroupChatActivity chat = J015ChatTextTest.loginAndChat(a, b);
        // A real PNG file is written to the app's files directory, because the sent message is
        // checked against the file's bytes.
        File pic = new File(chat.getFilesDir(), "pic.png");
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TransmitData picked = new TransmitData();
        picked.setPaths(new java.util.ArrayList<>(Collections.singletonList(pic.getAbsolutePath())));
        // The broadcast carries a TransmitData holding the single picked path under
        // "transmitData", with GroupChatActivity.ACTION_FLAG as its action.
        chat.sendBroadcast(new Intent(GroupChatActivity.ACTION_FLAG).putExtra("transmitData", picked));
        TestSupport.idleUntil(() -> peer.received.size() == 1);
        assertEquals(3, peer.received.get(0).getInt32("Type", -1));
        String url = new JSONObject(peer.received.get(0).getString("Say")).getString("RS");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(pic.toPath()), in.readAllBytes());
        }

        // 长按 "查看": 图片在预览层显示
        ListView list = chat.findViewById(R.id.messageListview);
        // The sent picture's row uses `localphotoImageView`; the received video row below uses
        // `photoImageView`.
        longPressLast(list, R.id.localphotoImageView, "查看");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_preview_image).getVisibility());
        // The preview layer is hidden again by hand before the video step.
        chat.findViewById(R.id.fl_preview_image).setVisibility(View.GONE);

        // 对方发来的视频 (Robolectric 取不到视频首帧, 发送视频不在这里试): "查看" 在聊天的播放层播放
        String clip = TestSupport.server().upload.store("mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The video JSON repeats the type in "T" and reuses the picture URL for "RL" and "RR".
        peer.say(a.id, 4, new JSONObject().put("T", 4).put("RS", clip).put("RL", url).put("RR", url).toString());
        // The list then holds the sent picture and this video, hence a count of 2.
        TestSupport.idleUntil(() -> J015ChatTextTest.messages(chat).getCount() == 2);
        longPressLast(list, R.id.photoImageView, "查看");
        ViewGroup player = chat.findViewById(R.id.rl_gca_video_view_holder);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_gca_video_player).getVisibility());
        // The holder's first child is the video view; playback may start after a delay, so the
        // test polls for it.
        TestSupport.idleUntil(() -> ((BDCloudVideoView) player.getChildAt(0)).isPlaying());
        chat.findViewById(R.id.ib_gca_video__back).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.fl_gca_video_player).getVisibility());
        peer.close();
    }

    /**
     * Waits until the list has more than one child and the last child's view accepts the long
     * click (`performLongClick` returns true only once a handler is attached). It then clicks the
     * menu entry whose text equals `item` in the latest PopupWindow.
     */
    static void longPressLast(ListView list, int view, String item) {
        TestSupport.idleUntil(() -> list.getChildCount() > 1
                && list.getChildAt(list.getChildCount() - 1).findViewById(view).performLongClick());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        J015ChatTextTest.find(menu, TextView.class, item).performClick();
    }
}
