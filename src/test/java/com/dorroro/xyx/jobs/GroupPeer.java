/*
 * Acts as another member in group tests by talking to the stub server's message port with the
 * project's own socket classes. The constructor connects, sends a login packet and starts a daemon
 * reader thread. That thread decodes each incoming frame as a group message, or failing that as a
 * starmap message, and appends it to the matching list. The lists are copy-on-write because the
 * reader thread appends to them while the test thread reads them. say builds a group message with
 * an id in ext, a type, the text and the sender's nickname. close marks the stream for shutdown
 * before closing it.
 */
package com.dorroro.xyx.jobs;

import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.SocketMsgStream;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgLogin;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.stubserver.StubServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another member of a group test, logged in through the project's own socket classes (SocketMsgStream, MsgLogin). */
class GroupPeer {
    final State.User user;
    final List<MsgToGroup> received = new CopyOnWriteArrayList<>();
    final List<MsgToStarmap> receivedStarmap = new CopyOnWriteArrayList<>();
    private int seq;
    private final SocketMsgStream stream = new SocketMsgStream();

    GroupPeer(State.User user) throws IOException {
        this.user = user;
        stream.setAddr(StubServer.HOST, StubServer.startOnce().msgPort);
        stream.openStream();
        stream.sendStream(new MsgLogin(user.id, user.passwd).getRpcMsgPkgBytes());
        Thread t = new Thread(() -> {
            RpcMsgPkgBytes p;
            while ((p = stream.recvStream()) != null) {
                // Frames whose head is shorter than 4 bytes, or which have no body, are skipped
                // before any decoding.
                if (p.getHeadlen() < 4 || p.getBodylen() == 0)
                    continue;
                MsgToGroup m = new MsgToGroup();
                // A frame whose function code is not the group one gets a second try as a starmap
                // message.
                if (m.setHead(p.getHeaddata()) && m.getFunCode() == ConRpcFunCode.getSaytogroup()) {
                    m.setBody(p.getBodydata());
                    received.add(m);
                    continue;
                }
                MsgToStarmap s = new MsgToStarmap();
                if (s.setHead(p.getHeaddata()) && s.getFunCode() == ConRpcFunCode.getSaytostarmap()) {
                    s.setBody(p.getBodydata());
                    receivedStarmap.add(s);
                }
            }
        }, "group-peer");
        // Daemon, so the reader thread, which sits in recvStream, never keeps the JVM from
        // exiting.
        t.setDaemon(true);
        t.start();
    }

    /** A group message of the given type (ChatLables) with Say = text; extra is HideType for type 12. */
    void say(int groupid, int type, int hideType, String text) throws IOException {
        String t = String.valueOf(System.currentTimeMillis());
        MsgToGroup m = new MsgToGroup(user.id, groupid);
        // For example, user 5 posting to group 9 at a 13-digit millisecond time t sends
        // "G_5_9_13|t_1" on the first call; seq keeps ids distinct within one millisecond.
        m.setStrExt("G_" + user.id + "_" + groupid + "_" + t.length() + "|" + t + "_" + (++seq));
        m.setInt32("Type", type);
        // HideType is written only for type 12 and is ignored for every other type.
        if (type == 12)
            m.setInt32("HideType", hideType);
        m.setString("Say", text);
        m.setString("Name", user.nickname());
        stream.sendStream(m.getRpcMsgPkgBytes());
    }

    /** The group messages received that are not hidden ones (type 12: statistics, notices). */
    List<MsgToGroup> shown() {
        List<MsgToGroup> l = new java.util.ArrayList<>();
        for (MsgToGroup m : received)
            if (m.getInt32("Type", 1) != 12)
                l.add(m);
        return l;
    }

    void close() throws IOException {
        stream.setReadyshutdown(true);
        stream.closeStream();
    }
}
