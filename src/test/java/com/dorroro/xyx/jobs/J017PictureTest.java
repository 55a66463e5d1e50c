package com.dorroro.xyx.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.stubserver.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class J017PictureTest {

    /** A picture picked in the album (PreviewActivity's broadcast back to the chat) is uploaded and arrives as a URL. */
    @Test
    public void j017PictureUploadedAndDelivered() throws Exception {
        State.User a = TestSupport.user("13900170001", "甲"), b = TestSupport.user("13900170002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(b);
        GroupChatActivity chat = J015ChatTextTest.loginAndChat(a, b);
        File pic = new File(chat.getFilesDir(), "pic.png");
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TransmitData picked = new TransmitData();
        picked.setPaths(new java.util.ArrayList<>(Collections.singletonList(pic.getAbsolutePath())));
        chat.sendBroadcast(new Intent(GroupChatActivity.ACTION_FLAG).putExtra("transmitData", picked));
        TestSupport.idleUntil(() -> peer.received.size() == 1);
        assertEquals(3, peer.received.get(0).getInt32("Type", -1));
        String url = new JSONObject(peer.received.get(0).getString("Say")).getString("RS");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(pic.toPath()), in.readAllBytes());
        }
        peer.close();
    }
}
