/*
 * Stand-in for the group-notice part of the app's HTTP back end (its server is not part of the project):
 * Group/gapps.gnotice.publicnotice/getlist, index (publish), readNotice, deleteNotice and pscope (the send range),
 * computed from the groups in State. A notice is seen by the members in its send range (all members when
 * scope.all) and by its publisher; reading and deleting are per member. The group's first member is its admin.
 */
package com.dorroro.xyx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.HttpApi.str;

public class NoticeApi {

    static final String P = "Group/gapps.gnotice.publicnotice/";

    /** 一条公告 */
    public static class Notice {
        public final int id, groupid, publisher;
        public final String title, content, imgurl, time;
        public final boolean all;
        /** 发送范围里的成员 uid (all 为 false 时) */
        public final Set<Integer> range = new LinkedHashSet<>();
        public final Set<Integer> readBy = new HashSet<>(), deletedBy = new HashSet<>();

        public Notice(int id, int groupid, int publisher, String title, String content, String imgurl, boolean all) {
            this.id = id;
            this.groupid = groupid;
            this.publisher = publisher;
            this.title = title;
            this.content = content;
            this.imgurl = imgurl;
            this.all = all;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        }

        boolean seenBy(int uid) {
            return !deletedBy.contains(uid) && (all || publisher == uid || range.contains(uid));
        }
    }

    public static final List<Notice> NOTICES = new ArrayList<>();

    public static void register(StubServer s) {
        HttpApi api = s.http;
        final State st = s.state;

        api.on(P + "getlist", c -> {
            State.User u = c.user();
            State.Group g = member(st, c.num("groupid", 0), u);
            JsonArray list = new JsonArray();
            for (int i = NOTICES.size() - 1; i >= 0; i--) {
                Notice n = NOTICES.get(i);
                if (n.groupid != g.id || !n.seenBy(u.id))
                    continue;
                JsonArray range = new JsonArray();
                for (int uid : n.range)
                    range.add(rangeItem(st, g.id, uid));
                State.User p = st.user(n.publisher);
                list.add(json("notice", json("id", n.id, "title", n.title, "content", n.content, "imgurl", n.imgurl,
                                "isread", n.readBy.contains(u.id), "time", n.time,
                                "scope", json("all", n.all, "list", range)),
                        "publicuser", json("id", p.id, "name", p.nickname(), "userid", p.userid), "groupid", g.id));
            }
            return json("groupid", g.id, "isAdmin", admin(g, u), "list", list);
        });

        api.on(P + "index", c -> {
            State.User u = c.user();
            State.Group g = member(st, c.num("groupid", 0), u);
            if (c.str("content").trim().isEmpty())
                throw fail("公告内容不能为空");
            JsonElement scope = c.obj().get("scope");
            boolean all = scope == null || !scope.isJsonObject() || !"false".equals(str(scope.getAsJsonObject(), "all"));
            Notice n = new Notice(NOTICES.size() + 1, g.id, u.id, c.str("title"), c.str("content"), c.str("imgurl"), all);
            if (!all) {
                JsonElement l = scope.getAsJsonObject().get("list");
                if (l != null && l.isJsonArray())
                    for (JsonElement e : l.getAsJsonArray()) {
                        int uid = HttpApi.num(e.getAsJsonObject(), "id", 0);
                        if (!g.members.contains(uid))
                            throw fail("发送范围里有不是群成员的人");
                        n.range.add(uid);
                    }
                if (n.range.isEmpty())
                    throw fail("请选择发送范围");
            }
            NOTICES.add(n);
            c.out.addProperty("msg", "发布成功");
            return json("id", n.id);
        });

        api.on(P + "readNotice", c -> {
            State.User u = c.user();
            notice(c, st, u).readBy.add(u.id);
            return null;
        });

        api.on(P + "deleteNotice", c -> {
            State.User u = c.user();
            notice(c, st, u).deletedBy.add(u.id);
            return null;
        });

        // 可选的发送范围: 群里的其他成员
        api.on(P + "pscope", c -> {
            State.User u = c.user();
            State.Group g = member(st, c.num("groupid", 0), u);
            JsonArray list = new JsonArray();
            for (int uid : g.members)
                if (uid != u.id)
                    list.add(rangeItem(st, g.id, uid));
            return json("list", list, "packetlist", new JsonArray());
        });
    }

    private static JsonObject rangeItem(State st, int groupid, int uid) {
        State.User m = st.user(uid);
        return json("groupid", groupid, "id", uid, "name", m == null ? "" : m.nickname());
    }

    private static boolean admin(State.Group g, State.User u) {
        return !g.members.isEmpty() && g.members.iterator().next() == u.id;
    }

    private static State.Group member(State st, int groupid, State.User u) throws HttpApi.ApiError {
        State.Group g = st.groups.get(groupid);
        if (g == null)
            throw fail("群不存在");
        if (!g.members.contains(u.id))
            throw fail("你不是该群成员");
        return g;
    }

    private static Notice notice(HttpApi.Call c, State st, State.User u) throws HttpApi.ApiError {
        State.Group g = member(st, c.num("groupid", 0), u);
        int id = c.num("noticeid", 0);
        for (Notice n : NOTICES)
            if (n.id == id && n.groupid == g.id && n.seenBy(u.id))
                return n;
        throw fail("公告不存在");
    }
}
