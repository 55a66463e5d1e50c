/*
 * Drives the long-press menu on chat bubbles end to end. a sends three texts to friend b, then
 * copies the first, deletes the second and withdraws the third through the popup menu. A ChatPeer
 * connected as b checks what the server relays. A reopened chat then checks that local history
 * keeps only the copied text. The static helpers texts and menu are reused by J022ForwardTest.
 */
package com.dorroro.xyx.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.awcl.MessageAdapter;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J021MessageMenuTest {

    /**
     * Returns the content of every item in the chat's message adapter, in adapter order, so
     * assertions look at the adapter's data and not at visible rows. An empty adapter gives an
     * empty list.
     */
    static List<String> texts(GroupChatActivity chat) {
        MessageAdapter m = J015ChatTextTest.messages(chat);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < m.getCount(); i++)
            r.add(((ChatMsg) m.getItem(i)).getContent());
        return r;
    }

    /** Long-presses the bubble showing text and picks the menu item. */
    static void menu(GroupChatActivity chat, String text, String item) {
        ListView list = chat.findViewById(R.id.messageListview);
        // Searches only the rows laid out as children of the list, and retries through idleUntil
        // until a bubble whose text exactly equals text appears. The bubble's performLongClick
        // result is the success flag, so a row that ignores the long press keeps the wait going.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.textTextView);
                if (t != null && text.contentEquals(t.getText()))
                    return t.performLongClick();
            }
            return false;
        });
        // The long press opens the menu as a popup window, and Robolectric's latest popup is taken
        // to be that menu. This must run right after the long press, before any other popup opens.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        J015ChatTextTest.find(menu, TextView.class, item).performClick();
    }

    @Test
    public void j021CopyDeleteWithdraw() throws Exception {
        State.User a = TestSupport.user("13900210001", "甲"), b = TestSupport.user("13900210002", "乙");
        TestSupport.server().state.befriend(a.id, b.id);
        ChatPeer peer = new ChatPeer(b);
        GroupChatActivity chat = J015ChatTextTest.loginAndChat(a, b);
        for (String t : new String[]{"一", "二", "三"})
            J015ChatTextTest.type(chat, t);
        // Waits until b has all three texts, so the later withdraw acts on a message the server
        // has already relayed.
        TestSupport.idleUntil(() -> peer.received.size() == 3);

        menu(chat, "一", "复制");
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一", cm.getPrimaryClip().getItemAt(0).getText().toString());

        menu(chat, "二", "删除");
        menu(chat, "三", "撤回");
        // After the delete and the withdraw, only the first text is left in the adapter.
        assertEquals("[一]", texts(chat).toString());
        // 撤回: 对方收到隐藏消息 (类型 12, 撤回 2) 带原消息的 id
        TestSupport.idleUntil(() -> peer.received.size() == 4);
        assertEquals(12, peer.received.get(3).getInt32("Type", -1));
        assertEquals(2, peer.received.get(3).getInt32("HideType", -1));
        // The notice's Say must equal the StrExt of the third relayed text, which links the notice
        // to the withdrawn message.
        assertEquals(peer.received.get(2).getStrExt(), peer.received.get(3).getString("Say"));
        // 重新打开聊天: 删除和撤回的消息不在本地记录里
        GroupChatActivity again = J015ChatTextTest.openChat(b);
        // A fresh chat with b rebuilds its list from local records, and a non-empty adapter is the
        // sign that loading has finished.
        TestSupport.idleUntil(() -> J015ChatTextTest.messages(again).getCount() > 0);
        assertEquals("[一]", texts(again).toString());
        peer.close();
    }
}
