/*
 * Runs a live room with host A in the app and guest B as a raw socket client. Guest connects to
 * the stub server's message port, logs in, and starts a daemon thread. That thread records each
 * micro-live message sent by someone other than B as "method:text". The test then checks both
 * directions. A's typed message must reach B. B's discussion and live messages must appear in A's
 * two separate views, which the right and left title buttons switch between.
 */
package com.dorroro.xyx.jobs;

import android.content.Intent;

import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.SocketMsgStream;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.EnumMLiveMethod;
import com.core.rpc.message.data.MsgLogin;
import com.core.rpc.message.data.MsgMicroLive;
import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.awcl.MessageAdapter;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.stubserver.MicroLiveApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/**
 * J097: the micro-live room (GroupChatActivity in MICRO_LIVE mode) of host A with guest B on a raw socket client:
 * A's live message reaches B, B's live and discussion messages show in A's live ("微直播") and discussion ("互动") views.
 */
@RunWith(RobolectricTestRunner.class)
public class J097MicroLiveRoomTest {

    /** Guest B in the room, through the project's own socket classes. */
    static class Guest {
        /**
         * The reader thread writes this list while the test thread polls it, which is why a
         * copy-on-write list is used.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        final SocketMsgStream stream = new SocketMsgStream();
        final State.User user;
        final MicroLiveApi.Live live;

        /**
         * Connecting and sending the login happen before the reader starts, so every reply, the
         * login answer included, passes through the same filter.
         */
        Guest(State.User user, MicroLiveApi.Live live) throws Exception {
            this.user = user;
            this.live = live;
            stream.setAddr(StubServer.HOST, StubServer.startOnce().msgPort);
            stream.openStream();
            stream.sendStream(new MsgLogin(user.id, user.passwd).getRpcMsgPkgBytes());
            Thread t = new Thread(() -> {
                RpcMsgPkgBytes p;
                while ((p = stream.recvStream()) != null) {
                    MsgMicroLive m = new MsgMicroLive();
                    // Kept only if the header is at least 4 bytes and parses, the function code is
                    // the micro-live one, and the sender is not B. This drops B's own echoes and
                    // all other traffic.
                    if (p.getHeadlen() >= 4 && m.setHead(p.getHeaddata()) && m.getFunCode() == ConRpcFunCode.getMicrolive()
                            && m.getUserID() != user.id) {
                        m.setBody(p.getBodydata());
                        heard.add(m.getMlMethod() + ":" + m.getString("Say"));
                    }
                }
            }, "live-guest");
            // Daemon, so a reader blocked on the socket cannot keep the JVM running after the
            // tests end.
            t.setDaemon(true);
            t.start();
        }

        void say(EnumMLiveMethod method, String text) throws Exception {
            String t = String.valueOf(System.currentTimeMillis());
            // The channel is "ownerId_mlid". The extension packs the sender, the live id, the
            // timestamp's digit count and value, and the text length. For example, user 7, live 3,
            // t = 1234567890123 (13 digits) and a 6-character text give
            // "F_7_3_13|1234567890123_6".
            MsgMicroLive m = new MsgMicroLive(user.id, live.owner + "_" + live.mlid, method);
            m.setStrExt("F_" + user.id + "_" + live.mlid + "_" + t.length() + "|" + t + "_" + text.length());
            m.setInt32("Type", 1);
            m.setString("Say", text);
            m.setString("Name", user.nickname());
            stream.sendStream(m.getRpcMsgPkgBytes());
        }
    }

    /**
     * Joins each message's content with a trailing bar, in adapter order. An empty view gives "",
     * and two messages a and b give "a|b|".
     */
    static String shown(GroupChatActivity room) {
        MessageAdapter a = J015ChatTextTest.messages(room);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++)
            s.append(((ChatMsg) a.getItem(i)).getContent()).append('|');
        return s.toString();
    }

    @Test
    public void j097LiveAndDiscussion() throws Exception {
        State.User a = TestSupport.user("13800097001", "Ann"), b = TestSupport.user("13800097002", "Bob");
        MicroLiveApi.Live l = J096MicroLiveTest.live(a, "夜谈");
        l.guests.add(b.id);
        TestSupport.server().state.lives.get(a.id + "_" + l.mlid).add(b.id);
        Guest guest = new Guest(b, l);
        // whoId is set to the live's owner, and A is the one logged in, so A opens the room as its
        // host.
        ChatPeer.appLogin(a);
        MicroLiveInfo info = new MicroLiveInfo();
        info.setWhoId(l.owner);
        info.setMlId(l.mlid);
        info.setName(l.title);
        info.setAvatarUrl(l.pic);
        GroupChatActivity room = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("ChatFlagInfo", new ChatFlagInfo(ChatPattern.MICRO_LIVE, info))).setup().get();

        J015ChatTextTest.type(room, "开场");
        // The wait expects B to record A's opening message under method value 5.
        idleUntil(() -> guest.heard.contains("5:开场"));

        guest.say(EnumMLiveMethod.ENML_METHOD_DISCUSS, "请问几点结束");
        guest.say(EnumMLiveMethod.ENML_METHOD_LIVE, "我补充一句");
        // The discussion message is sent first. Even so, the live view must show only A's opener
        // and then B's live message. The right button shows just the discussion message, and the
        // left button brings the live view back.
        idleUntil(() -> "开场|我补充一句|".equals(shown(room)));
        room.findViewById(R.id.tv_group_chat_right).performClick();
        idleUntil(() -> "请问几点结束|".equals(shown(room)));
        room.findViewById(R.id.tv_group_chat_left).performClick();
        idleUntil(() -> "开场|我补充一句|".equals(shown(room)));
        // The shutdown flag is set before the stream is closed, ending B's connection once the
        // checks have passed.
        guest.stream.setReadyshutdown(true);
        guest.stream.closeStream();
    }
}
