package com.dorroro.xyx.jobs;

import com.core.rpc.message.MessageAsyn;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class J113ReconnectTest {

    /**
     * The connection drops; the next send finds it dead, reconnects through UploadService and logs in again;
     * the resend timer then sends the waiting text, which the friend gets once and the server acknowledges.
     */
    @Test
    public void j113ReconnectAndResend() throws Exception {
        State.User a = TestSupport.user("13901130001", "甲"), b = TestSupport.user("13901130002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(b);
        GroupChatActivity chat = J015ChatTextTest.loginAndChat(a, b);
        assertTrue(ConnectorManager.getInstance().isSocketAlive());

        MessageAsyn.getInstance().close(); // 网络断开
        TestSupport.idleUntil(() -> !TestSupport.server().msg.isOnline(a.id));
        J015ChatTextTest.type(chat, "断线后");
        TestSupport.idleUntil(() -> {
            TestSupport.runStartedServices();
            return TestSupport.server().msg.isOnline(a.id) && peer.received.size() == 1;
        });
        assertEquals("断线后", peer.received.get(0).getString("Say"));
        TestSupport.idleUntil(() -> J015ChatTextTest.last(chat).getState() == 1);
        Thread.sleep(2500); // 再过一个重发周期: 已确认的消息不再发送
        assertEquals(1, peer.received.size());
        peer.close();
    }
}
