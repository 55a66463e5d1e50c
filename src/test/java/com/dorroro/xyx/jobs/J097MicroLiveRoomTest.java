package com.dorroro.xyx.jobs;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.EnumMLiveMethod;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.InchatActivity.ConvLocalServerMsg;
import com.dorroro.xyx.activity.InchatActivity.MicroLiveMessageLogic;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.stubserver.MicroLiveApi;
import com.dorroro.xyx.stubserver.MsgServer;
import com.dorroro.xyx.stubserver.State;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/**
 * J097: the messages of a micro-live room between its owner and a guest, as the room's logic sends and keeps them
 * (the room screen, GroupChatActivity, is the chat issue's): the owner's live message reaches the guest, the
 * guest's discussion message is taken by the back end, and the live view's record holds the live messages only.
 */
@RunWith(RobolectricTestRunner.class)
public class J097MicroLiveRoomTest {

    /** The live record's answers, as GroupChatActivity receives them on the EventBus. */
    public static class Records {
        final List<String> says = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(MsgMicroLive m) {
            says.add(ConvLocalServerMsg.MsgMicroLive2Message(m).getContent());
        }
    }

    static MicroLiveMessageLogic logic(MicroLiveApi.Live l) {
        MicroLiveInfo info = new MicroLiveInfo();
        info.setWhoId(l.owner);
        info.setMlId(l.mlid);
        info.setName(l.title);
        info.setAvatarUrl(l.pic);
        return new MicroLiveMessageLogic(info);
    }

    /**
     * Logs the user in and waits until messages can go out: the chat connection has its login answer and the
     * connector's send queue is the new session's (both start on their own threads after the login screen).
     */
    static void login(State.User u) {
        Object before = field(ConnectorManager.getInstance(), ConnectorManager.class, "lbSendQueue");
        TestSupport.login(u);
        idleUntil(() -> {
            Object q = field(ConnectorManager.getInstance(), ConnectorManager.class, "lbSendQueue");
            Object rec = field(MessageAsyn.getInstance(), MessageAsyn.class, "loginRecorde");
            return q != null && q != before && rec != null && Boolean.TRUE.equals(field(rec, rec.getClass(), "bRecvLoginOk"))
                    && Integer.valueOf(u.id).equals(field(rec, rec.getClass(), "userID"));
        });
    }

    static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean has(MicroLiveMessageLogic logic, String say) {
        for (ChatMsg m : logic.getSubPriorList(null, 0, 10))
            if (say.equals(m.getContent()))
                return true;
        return false;
    }

    /** How many messages the back end has taken from the user (it remembers each sender's message ids). */
    static int sentBy(State.User u) {
        try {
            Field seen = MsgServer.class.getDeclaredField("seen");
            seen.setAccessible(true);
            MsgServer ms = TestSupport.server().msg;
            synchronized (ms) {
                return (int) ((Map<?, ?>) seen.get(ms)).keySet().stream().filter(k -> k.toString().startsWith(u.id + ":")).count();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void j097LiveAndDiscussion() {
        State.User a = TestSupport.user("13800097001", "Ann"), b = TestSupport.user("13800097002", "Bob");
        MicroLiveApi.Live l = J096MicroLiveTest.live(a, "夜谈");
        l.guests.add(b.id);
        TestSupport.server().state.lives.get(a.id + "_" + l.mlid).add(b.id);

        login(a);
        logic(l).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_LIVE).sendText("开场");
        idleUntil(() -> sentBy(a) == 1);

        login(b);
        idleUntil(() -> has(logic(l), "开场"));
        logic(l).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_DISCUSS).sendText("请问几点结束");
        idleUntil(() -> sentBy(b) == 1);

        Records records = new Records();
        EventBus.getDefault().register(records);
        try {
            logic(l).getMLChatList();
            idleUntil(() -> !records.says.isEmpty());
            assertEquals("[开场]", records.says.toString());
        } finally {
            EventBus.getDefault().unregister(records);
        }
    }
}
