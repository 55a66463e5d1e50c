package com.dorroro.xyx.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.MessageInputToolBox;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.stubserver.State;

import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.awcl.MessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class J015ChatTextTest {

    static GroupChatActivity openChat(State.User friend) {
        FriendInfo f = new FriendInfo();
        f.setId(friend.id);
        f.setFriendName(friend.nickname());
        f.setUserId(friend.userid);
        Intent i = new Intent().putExtra("ChatFlagInfo", new ChatFlagInfo(ChatPattern.COMMON_CHAT, f));
        return Robolectric.buildActivity(GroupChatActivity.class, i).setup().get();
    }

    static <T extends View> T find(View v, Class<T> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.contentEquals(((android.widget.TextView) v).getText())))
            return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (t != null)
                    return t;
            }
        return null;
    }

    static void type(GroupChatActivity chat, String text) {
        MessageInputToolBox box = chat.findViewById(R.id.messageInputToolBox);
        find(box, EditText.class, null).setText(text);
        find(box, Button.class, "发送").performClick();
    }

    static MessageAdapter messages(GroupChatActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.messageListview)).getAdapter();
        return (MessageAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    static ChatMsg last(GroupChatActivity chat) {
        MessageAdapter m = messages(chat);
        return (ChatMsg) m.getItem(m.getCount() - 1);
    }

    static GroupChatActivity loginAndChat(State.User u, State.User friend) {
        ChatPeer.appLogin(u);
        return openChat(friend);
    }

    @Test
    public void j015SendTextsAndEmojiToFriend() throws Exception {
        State.User a = TestSupport.user("13900150001", "甲"), b = TestSupport.user("13900150002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(b);
        GroupChatActivity chat = loginAndChat(a, b);
        type(chat, "你好");
        type(chat, "在吗");
        MessageInputToolBox box = chat.findViewById(R.id.messageInputToolBox);
        find(box, Button.class, "表情").performClick();
        GridView faces = find(box, GridView.class, null);
        ((GridView) ((ViewGroup) faces.getParent()).getChildAt(1)).performItemClick(null, 1, 1); // 第二类: 大表情
        faces.performItemClick(null, 0, 0);
        TestSupport.idleUntil(() -> peer.received.size() == 3);
        assertEquals("你好", peer.received.get(0).getString("Say"));
        assertEquals("在吗", peer.received.get(1).getString("Say"));
        assertEquals("big01", peer.received.get(2).getString("Say"));
        assertEquals(0, peer.received.get(2).getInt32("Type", -1));
        // 服务器的回执把每条消息标为已发送
        TestSupport.idleUntil(() -> messages(chat).getCount() == 3 && last(chat).getState() == 1);

        peer.say(a.id, "我在");
        TestSupport.idleUntil(() -> "我在".equals(last(chat).getContent()));
        assertEquals(4, messages(chat).getCount());
        peer.close();
    }
}
