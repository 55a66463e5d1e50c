/*
 * Stand-in for the friend-list part of the app's HTTP back end that the chat screens rest on (its server is
 * not part of the project): api/userfriend/getlist answers the caller's friends from State.friends, in the
 * FollowJsonServerDataMsg shape {fields, nofields, list:[{id,userid,nickname,avatar_small,signature,phone}]}
 * that ContactsTabFragment stores in the friendInfo database (ForwardAcitity picks friends from there).
 */
package com.dorroro.xyx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.HttpApi.str;

public class ChatApi {

    public static void register(StubServer s) {
        final State st = s.state;
        s.http.on("api/userfriend/getlist", c -> {
            JsonArray list = new JsonArray();
            for (int id : st.friendsOf(c.user().id)) {
                State.User f = st.user(id);
                if (f != null)
                    list.add(json("id", f.id, "userid", f.userid, "nickname", f.nickname(), "avatar_small", f.avatarSmall(),
                            "signature", str(f.profile, "signature"), "phone", str(f.profile, "phone")));
            }
            JsonObject r = json("fields", new JsonArray(), "nofields", new JsonArray());
            r.add("list", list);
            return r;
        });
    }
}
