package com.dorroro.xyx.jobs;

import android.content.Intent;

import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J026: three members of a group exchange texts; each reaches every member and shows its sender. */
@RunWith(RobolectricTestRunner.class)
public class J026GroupChatTest {

    /** A group of a, b and c; a logged in through the app. */
    static State.Group group(State.User a, State.User b, State.User c, String name) throws Exception {
        State.Group g = GroupApi.get().create(a, name, "", "", "", null, 0);
        State st = TestSupport.server().state;
        synchronized (st) {
            g.members.add(b.id);
            g.members.add(c.id);
        }
        ChatPeer.appLogin(a);
        return g;
    }

    /** The group chat as GroupAllActivity opens it. */
    static GroupChatActivity open(State.Group g) {
        GroupInfo info = new GroupInfo();
        info.setGroupId(g.id);
        info.setName(g.name);
        Intent i = new Intent().putExtra("ChatFlagInfo", new ChatFlagInfo(ChatPattern.GROUP_CHAT, info));
        return Robolectric.buildActivity(GroupChatActivity.class, i).setup().get();
    }

    @Test
    public void j026TextsReachEveryMember() throws Exception {
        State.User a = J029MultiPersonChatTest.user("群甲"), b = J029MultiPersonChatTest.user("群乙"),
                c = J029MultiPersonChatTest.user("群丙");
        GroupPeer pb = new GroupPeer(b), pc = new GroupPeer(c);
        State.Group g = group(a, b, c, "三人群");
        GroupChatActivity chat = open(g);

        J015ChatTextTest.type(chat, "大家好");
        TestSupport.idleUntil(() -> pb.shown().size() == 1 && pc.shown().size() == 1);
        assertEquals("大家好", pc.shown().get(0).getString("Say"));
        assertEquals(a.id, pb.shown().get(0).getUserID());
        TestSupport.idleUntil(() -> J015ChatTextTest.last(chat).getState() == 1);

        pb.say(g.id, 1, 0, "我是乙");
        TestSupport.idleUntil(() -> "我是乙".equals(J015ChatTextTest.last(chat).getContent()));
        assertEquals("群乙", J015ChatTextTest.last(chat).getNickName());
        TestSupport.idleUntil(() -> pc.shown().size() == 2);
        assertEquals("我是乙", pc.shown().get(1).getString("Say"));
        assertEquals(b.id, pc.shown().get(1).getUserID());
        pb.close();
        pc.close();
    }
}
