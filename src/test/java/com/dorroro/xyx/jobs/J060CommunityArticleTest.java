package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.CollectionActivity;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.activity.community.CommunityEditActivity;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.stubserver.CommunityApi;
import com.dorroro.xyx.stubserver.MomentApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.ConstantAdresses;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J060/J118, J069, J074: a personal article written and posted in the background, collected by a friend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J060CommunityArticleTest {

    static CommunityApi.Article lastArticleOf(State.User u) {
        synchronized (TestSupport.server().state) {
            CommunityApi.Article last = null;
            for (CommunityApi.Article a : CommunityApi.A.articles.values())
                if (a.uid == u.id)
                    last = a;
            return last;
        }
    }

    @Test
    public void j060WriteArticleAndFriendCollectsIt() throws Exception {
        State.User[] ab = J063MomentsTest.friends();
        J063MomentsTest.switchTo(ab[0]);
        String pic = J063MomentsTest.picture("a1.png", 0xff336699);
        // the home page's "+" starts the editor for the user's own community
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CommunityEditActivity.class)
                .putExtra("id", ab[0].userid).putExtra("upload_path", ConstantAdresses.PERSONAL_CREATE_COMMUNITY);
        Activity e = Robolectric.buildActivity(CommunityEditActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.et_community_edit_title)).setText("My first article");
        ((RichEditor) e.findViewById(R.id.re_community_edit_content)).setHtml("<p>Hello</p><img src=\"file://" + pic + "\" alt=\"picture\">");
        e.findViewById(R.id.tv_title_right).performClick();
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> lastArticleOf(ab[0]) != null);
        CommunityApi.Article a = lastArticleOf(ab[0]);
        assertEquals("My first article", a.title);
        assertTrue(a.content, a.content.contains("http://") && !a.content.contains("file://"));

        // B opens it from a list (the list hands over the item and its author) and collects it
        J063MomentsTest.switchTo(ab[1]);
        DynamicServerDataMsgContentArray item = new DynamicServerDataMsgContentArray();
        item.setMomentsid(a.id);
        item.setCategory_id(CommunityApi.PERSONAL);
        item.setDescribe(a.title);
        NewThingsListMsgContentResource res = new NewThingsListMsgContentResource();
        res.setType(1);
        res.setImages(new ArrayList<>());
        item.setResource(res);
        item.setArticleContent(new JSONObject(a.content).getString("desc"));
        NewThingsListMsgSenduser author = new NewThingsListMsgSenduser();
        author.setId(ab[0].id);
        author.setUserid(ab[0].userid);
        author.setNickname(ab[0].nickname());
        item.setUser(author);
        Intent di = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailsActivity.class)
                .putExtra("item_details", item).putExtra("user_info", author);
        Activity d = Robolectric.buildActivity(CommunityDetailsActivity.class, di).setup().get();
        TestSupport.idleUntil(() -> a.clicks == 1);
        TestSupport.idleUntil(() -> d.findViewById(R.id.iv_port_ntda_collection).isEnabled());
        d.findViewById(R.id.iv_port_ntda_collection).performClick();
        TestSupport.idleUntil(() -> MomentApi.collections(ab[1].id).size() == 1);

        Activity col = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView lv = col.findViewById(R.id.lv_star_map_channel__list);
        TestSupport.idleUntil(() -> J063MomentsTest.rows(lv) == 1);
        assertFalse(MomentApi.collections(ab[0].id).size() > 0);
    }
}
