/*
 * Stand-in for the personal home page part of the app's HTTP back end (its server is not part of the project):
 * user/homepage (the header seen by the caller and the tabs 动态 / 微直播 / 社区 / 粉丝团 / 互动; the interactions tab's
 * user/homepage/getstarmaplist is StarMapApi's) and the user's fan groups (group/group/getGroupList, createGroup: groups made
 * through GroupApi and tied here to the user they are fans of; the user's own are the top groups).
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.stubserver.HttpApi.ApiError;
import com.dorroro.xyx.stubserver.HttpApi.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;

public class HomePageApi {

    /** 粉丝群 id -> 被关注的用户 id, 按创建先后 */
    public static final Map<Integer, Integer> FAN_GROUPS = new LinkedHashMap<>();

    static final String[] TABS = {"动态", "微直播", "社区", "粉丝团", "互动"};

    static State.User owner(Call c) throws ApiError {
        State.User u = c.obj().has("id") && !c.obj().has("userid") ? c.st.user(c.num("id", -1)) : c.st.account(c.str("userid"));
        if (u == null)
            throw fail("用户不存在");
        return u;
    }

    static Set<Integer> followsOf(State st, int uid) {
        return st.follows.getOrDefault(uid, Collections.emptySet());
    }

    static int followers(State st, int uid) {
        int n = 0;
        for (Set<Integer> f : st.follows.values())
            if (f.contains(uid))
                n++;
        return n;
    }

    static JsonObject fanGroup(State.Group g, GroupApi.Info in, int viewer) {
        return json("groupid", String.valueOf(g.id), "name", g.name, "avatarurl", g.avatarurl, "signature", in.about,
                "usercount", g.members.size(), "isMem", g.members.contains(viewer));
    }

    static void register(StubServer s) {
        HttpApi h = s.http;
        h.on("user/homepage", c -> {
            int me = c.user().id;
            State.User u = owner(c);
            String sign = HttpApi.str(u.profile, "signature");
            JsonArray tabs = new JsonArray();
            for (int i = 0; i < TABS.length; i++)
                tabs.add(json("id", i, "name", TABS[i], "show", true));
            return json("head", json("userid", u.userid, "nickname", u.nickname(), "avatar_small", u.avatarSmall(),
                    "signature", sign, "followcount", followers(c.st, u.id), "isfollow", followsOf(c.st, me).contains(u.id)),
                    "pubishbutton", u.id == me, "tab", tabs);
        });
        h.on("group/group/getGroupList", c -> {
            int me = c.user().id;
            State.User u = owner(c);
            GroupApi ga = GroupApi.get();
            JsonArray top = new JsonArray(), fans = new JsonArray();
            for (Map.Entry<Integer, Integer> e : FAN_GROUPS.entrySet()) {
                State.Group g = c.st.groups.get(e.getKey());
                if (g == null || e.getValue() != u.id)
                    continue;
                GroupApi.Info in = ga.infoOf(g.id);
                (in.owner == u.id ? top : fans).add(fanGroup(g, in, me));
            }
            return json("button", json("name", "创建粉丝群", "show", true), "topgroup", json("list", top), "group", json("list", fans));
        });
        h.on("group/group/createGroup", c -> {
            State.User u = owner(c);
            JsonObject m = c.obj();
            List<String> labels = new ArrayList<>();
            JsonElement l = m.get("labels");
            if (l != null && l.isJsonArray())
                for (JsonElement e : l.getAsJsonArray())
                    labels.add(e.getAsString());
            State.Group g = GroupApi.get().create(c.user(), c.str("name"), c.str("type"), c.str("avatarurl"), c.str("about"), labels, 0);
            FAN_GROUPS.put(g.id, u.id);
            c.out.addProperty("msg", "群创建成功");
            return json("groupid", String.valueOf(g.id), "name", g.name, "avatarurl", g.avatarurl, "about", c.str("about"),
                    "userid", u.userid);
        });
    }
}
