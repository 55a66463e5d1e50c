/*
 * Covers business-card messages. In the first test the user has conversations with two friends and
 * uses the input bar's function grid to open RecommendFriendsActivity, which lists recent
 * conversations. Picking the other friend sends a Type 7 card whose JSON holds that friend's id
 * and nickname. In the second test a friend sends a card: tapping the card opens
 * PersonalInformationExhibitionActivity for the carded user, and tapping the sender's avatar opens
 * PersonalHomePageActivity for the sender.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.PersonalInformationExhibitionActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.activity.RecommendFriendsActivity;
import com.dorroro.xyx.activity.awcl.MessageInputToolBox;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.stubserver.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class J018J023BusinessCardTest {

    /** Input bar "名片": recommend the friend of another conversation; the chat partner receives the card. */
    @Test
    public void j018SendBusinessCard() throws Exception {
        State.User me = TestSupport.user("13900180001", "我"), a = TestSupport.user("13900180002", "甲"),
                c = TestSupport.user("13900180003", "丙");
        TestSupport.server().state.befriend(me.id, a.id);
        TestSupport.server().state.befriend(me.id, c.id);
        ChatPeer peerA = new ChatPeer(a), peerC = new ChatPeer(c);
        MainActivity main = ChatPeer.appLogin(me);
        ListView news = main.findViewById(R.id.lv_news_lists);
        // The message from c creates a conversation with c in the news list, and that conversation
        // is what the recommend screen later offers.
        peerC.say(me.id, "你好");
        TestSupport.idleUntil(() -> news.getChildCount() == 1);

        GroupChatActivity chat = J015ChatTextTest.openChat(a);
        MessageInputToolBox box = chat.findViewById(R.id.messageInputToolBox);
        J015ChatTextTest.find(box, Button.class, "+").performClick();
        // The function grid is the second child of the grandparent of the first GridView inside
        // the input bar, and position 2 in it opens the card picker.
        GridView functions = (GridView) ((android.view.ViewGroup) J015ChatTextTest.find(box, GridView.class, null).getParent().getParent()).getChildAt(1);
        functions.performItemClick(null, 2, 2);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(RecommendFriendsActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric only records the started Intent, so the picker screen is built from that
        // Intent by hand.
        Activity screen = Robolectric.buildActivity(RecommendFriendsActivity.class, pick).setup().get();
        ListView recent = screen.findViewById(R.id.lv_rfaf_footer);
        // Only c has a conversation, so the recent list is expected to hold one entry with c's id.
        TestSupport.idleUntil(() -> recent.getCount() == 1);
        assertEquals(c.id, ((NewsTab) recent.getItemAtPosition(0)).getId());
        recent.performItemClick(null, 0, 0);

        TestSupport.idleUntil(() -> peerA.received.size() == 1);
        assertEquals(7, peerA.received.get(0).getInt32("Type", -1));
        JSONObject card = new JSONObject(peerA.received.get(0).getString("Say"));
        assertEquals(c.id, card.getInt("id"));
        assertEquals("丙", card.getString("nickName"));
        peerA.close();
        peerC.close();
    }

    /** A card from A in the chat: tapping it opens the carded user's page, tapping A's avatar opens A's home page. */
    @Test
    public void j023OpenCardAndSenderProfile() throws Exception {
        State.User me = TestSupport.user("13900230001", "我"), a = TestSupport.user("13900230002", "甲"),
                c = TestSupport.user("13900230003", "丙");
        TestSupport.server().state.befriend(me.id, a.id);
        ChatPeer peerA = new ChatPeer(a);
        ChatPeer.appLogin(me);
        GroupChatActivity chat = J015ChatTextTest.openChat(a);
        // The card JSON sent by a carries type 1, c's id and the nickname.
        peerA.say(me.id, 7, new JSONObject().put("type", 1).put("id", c.id).put("nickName", "丙").toString());
        ListView list = chat.findViewById(R.id.messageListview);
        // The test waits for both the adapter entry and a rendered row, because it clicks views
        // inside that row.
        TestSupport.idleUntil(() -> J015ChatTextTest.messages(chat).getCount() == 1 && list.getChildCount() > 1);
        android.view.View row = list.getChildAt(list.getChildCount() - 1);

        row.findViewById(R.id.rl_awcl_business_card).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the Intent it polled for.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(PersonalInformationExhibitionActivity.class.getName(), next[0].getComponent().getClassName());
        // The card opens the page by the carded user's `userid` string, while the avatar below
        // passes the sender's numeric `id`.
        assertEquals(c.userid, next[0].getStringExtra("user_id"));

        row.findViewById(R.id.userAvatarImageView).performClick();
        Intent home = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(a.id, home.getIntExtra("id", 0));
        peerA.close();
    }
}
