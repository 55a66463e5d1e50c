package com.dorroro.xyx.jobs;

import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.SocketMsgStream;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgLogin;
import com.core.rpc.message.data.MsgToFriend;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.XYXThreadManage;
import com.dorroro.xyx.broadcastreceiver.GroupActivityHelp;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The second user of a chat test, logged in through the project's own socket classes (SocketMsgStream, MsgLogin). */
class ChatPeer {
    final State.User user;
    final List<MsgToFriend> received = new CopyOnWriteArrayList<>();
    private int seq;
    private final SocketMsgStream stream = new SocketMsgStream();

    ChatPeer(State.User user) throws IOException {
        this.user = user;
        stream.setAddr(StubServer.HOST, StubServer.startOnce().msgPort);
        stream.openStream();
        stream.sendStream(new MsgLogin(user.id, user.passwd).getRpcMsgPkgBytes());
        Thread t = new Thread(() -> {
            RpcMsgPkgBytes p;
            while ((p = stream.recvStream()) != null) {
                if (p.getHeadlen() < 4)
                    continue;
                MsgToFriend m = new MsgToFriend();
                if (m.setHead(p.getHeaddata()) && m.getFunCode() == ConRpcFunCode.getSaytofriend()) {
                    m.setBody(p.getBodydata());
                    received.add(m);
                }
            }
        }, "chat-peer");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Logs u in through the app after the app's own logout (SetupActivity's XYXThreadManage.AppStop) of whoever
     * held the chat connection in an earlier test; the app's singletons outlive a test's application, so
     * ConnectorManager and DbHelper are pointed at this test's application.
     */
    static MainActivity appLogin(State.User u) {
        XYXThreadManage.AppStop();
        // Robolectric's media player plays only sources it is told about: every sound lasts 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ConnectorManager.getInstance().setCt(RuntimeEnvironment.getApplication());
        GroupActivityHelp.setGroupChatActivity(null); // 前一个测试的聊天界面已不在
        // DbHelper keeps the "login" and the last user's friendInfo managers whatever the context:
        // asking for both opens them in this test's application once freshInstall has closed them
        DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication(), "login");
        DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication());
        MainActivity main = TestSupport.login(u);
        TestSupport.idleUntil(() -> StubServer.startOnce().msg.isOnline(u.id));
        return main;
    }

    /** A text from this user to uid, as CommMessageLogic writes it. */
    void say(int to, String text) throws IOException {
        say(to, 1, text);
    }

    /** A message of the given type (ChatLables: 1 text, 2 voice JSON, 3 image JSON ...) to uid. */
    void say(int to, int type, String text) throws IOException {
        String t = String.valueOf(System.currentTimeMillis());
        MsgToFriend m = new MsgToFriend(user.id, to);
        m.setStrExt("D_" + user.id + "_" + to + "_" + t.length() + "|" + t + "_" + (++seq)); // MsgIdConv 的格式
        m.setInt32("Type", type);
        m.setString("Say", text);
        m.setString("Name", user.nickname());
        stream.sendStream(m.getRpcMsgPkgBytes());
    }

    void close() throws IOException {
        stream.setReadyshutdown(true);
        stream.closeStream();
    }
}
