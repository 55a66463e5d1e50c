/*
 * Stand-in for the contacts part of the app's HTTP back end (its server is not part of the project):
 * search (esearch/search/newfriend), friend requests and their states (api/userfriend/...), the friend
 * list, follows / fans / recommendations (api/userfollow/...), friend groupings (fgroup/...) and the
 * person card (user/Fpage/friend), computed from State (friends, follows, users, groups) and from the
 * requests and groupings kept here. Friend requests and agreements are pushed as system.user.notice
 * "newfriend" over the message socket.
 */
package com.dorroro.xyx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.HttpApi.str;

public class FriendApi {

    /** 好友申请: from 申请加 to */
    public static class Request {
        public final int from, to;
        /** waiting, agreed, refused */
        public String state = "waiting";
        public String time;

        Request(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }

    /** 自定义好友分组 */
    public static class Grouping {
        public final int id;
        public String name;
        public final List<Integer> members = new ArrayList<>();

        Grouping(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static FriendApi instance;

    public final List<Request> requests = new ArrayList<>();
    /** uid -> 分组名 -> 分组 */
    public final Map<Integer, Map<String, Grouping>> groupings = new LinkedHashMap<>();
    private int lastGroupingId;

    public static FriendApi get() {
        return instance;
    }

    public static void register(StubServer s) {
        HttpApi api = s.http;
        final State st = s.state;
        final FriendApi f = new FriendApi();
        instance = f;

        // 按账号 (手机号) 或昵称找人, 按群名找群
        api.on("esearch/search/newfriend", c -> {
            State.User me = c.user();
            String key = c.str("search").trim();
            if (key.isEmpty())
                throw fail("搜索内容不能为空");
            JsonArray friends = new JsonArray(), groups = new JsonArray();
            for (State.User u : st.users.values())
                if (u != me && (u.userid.equals(key) || str(u.profile, "phone").equals(key) || u.nickname().contains(key)))
                    friends.add(json("userid", u.userid, "name", u.nickname(), "phone", u.userid, "avatar_small", u.avatarSmall()));
            for (State.Group g : st.groups.values())
                if (!g.name.isEmpty() && g.name.contains(key))
                    groups.add(json("groupid", String.valueOf(g.id), "name", g.name, "avatar_small", g.avatarurl));
            return json("friends", friends, "group", groups);
        });

        api.on("api/userfriend/applyfriend", c -> {
            State.User me = c.user(), to = other(st, c);
            if (to == me)
                throw fail("不能添加自己为好友");
            if (st.friendsOf(me.id).contains(to.id))
                throw fail("你们已经是好友了");
            Request r = f.request(me.id, to.id);
            if (r == null) {
                r = new Request(me.id, to.id);
                f.requests.add(r);
            } else
                f.requests.add(f.requests.remove(f.requests.indexOf(r)));
            r.state = "waiting";
            r.time = now();
            s.msg.newFriend(me.id, to.id, "addfriend");
            c.out.addProperty("msg", "申请已发送");
            return null;
        });

        // 与我有关的申请, 新的在前; state 按我是申请方 (waitacess, acess, disacess) 或对方 (waitagree, agree, disagree)
        api.on("api/userfriend/getnewfriendlist", c -> {
            State.User me = c.user();
            List<JsonObject> list = new ArrayList<>();
            for (Request r : f.requests) {
                if (r.from != me.id && r.to != me.id)
                    continue;
                boolean mine = r.from == me.id;
                String state = "waiting".equals(r.state) ? (mine ? "waitacess" : "waitagree")
                        : "agreed".equals(r.state) ? (mine ? "acess" : "agree") : (mine ? "disacess" : "disagree");
                JsonObject o = row(st.user(mine ? r.to : r.from), st);
                o.addProperty("time", r.time);
                o.addProperty("state", state);
                list.add(0, o);
            }
            return list(c, list);
        });

        api.on("api/userfriend/agreefriend", c -> {
            State.User me = c.user(), from = other(st, c);
            Request r = f.request(from.id, me.id);
            if (r == null || "agreed".equals(r.state))
                throw fail("没有待处理的好友申请");
            r.state = "agreed";
            st.befriend(from.id, me.id);
            s.msg.newFriend(me.id, from.id, "agree");
            s.msg.newFriend(from.id, me.id, "agree");
            c.out.addProperty("msg", "已同意");
            return null;
        });

        api.on("api/userfriend/disagreefriend", c -> {
            State.User me = c.user(), from = other(st, c);
            Request r = f.request(from.id, me.id);
            if (r == null || !"waiting".equals(r.state))
                throw fail("没有待处理的好友申请");
            r.state = "refused";
            c.out.addProperty("msg", "已拒绝");
            return null;
        });

        api.on("api/userfriend/getlist", c -> list(c, rows(st, st.friendsOf(c.user().id))));

        api.on("api/userfollow/getfollowinglist", c -> list(c, rows(st, followsOf(st, c.user().id))));

        api.on("api/userfollow/getFansList", c -> list(c, rows(st, fansOf(st, c.user().id))));

        // 我没关注的其他人, 粉丝多的在前
        api.on("api/userfollow/getRecommendList", c -> {
            State.User me = c.user();
            List<JsonObject> list = new ArrayList<>();
            Set<Integer> mine = followsOf(st, me.id);
            for (State.User u : st.users.values())
                if (u != me && !mine.contains(u.id)) {
                    JsonObject o = row(u, st);
                    o.addProperty("isfollow", false);
                    list.add(o);
                }
            list.sort((a, b) -> b.get("followCount").getAsInt() - a.get("followCount").getAsInt());
            return list(c, list);
        });

        api.on("api/userfollow/follow", c -> {
            State.User me = c.user(), to = other(st, c);
            if (to == me)
                throw fail("不能关注自己");
            if (!st.follows.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(to.id))
                throw fail("已经关注了");
            c.out.addProperty("msg", "关注成功");
            return null;
        });

        api.on("api/userfollow/unfollow", c -> {
            State.User me = c.user(), to = other(st, c);
            if (!st.follows.getOrDefault(me.id, Collections.emptySet()).remove(to.id))
                throw fail("还没有关注");
            c.out.addProperty("msg", "已取消关注");
            return null;
        });

        // 智能分组 (助理, 城市) 与自定义分组; 列表项为 "名称(人数)"
        api.on("fgroup/homepage/getlist", c -> {
            State.User me = c.user();
            JsonArray smart = new JsonArray();
            smart.add("助理(0)");
            smart.add("城市(" + cities(st, me.id).size() + ")");
            JsonArray custom = new JsonArray();
            for (Grouping g : f.groupingsOf(me.id).values())
                custom.add(json("name", g.name, "count", g.members.size()));
            return json("smart", json("name", "智能分组", "list", smart), "custom", json("name", "自定义分组", "list", custom));
        });

        // 城市: 好友按资料的 aera.site 分组; 助理: 没有助理数据, 空列表
        api.on("fgroup/smart.smartgroup/getlistSG", c -> {
            State.User me = c.user();
            String name = c.str("name");
            JsonArray list = new JsonArray();
            if ("城市".equals(name))
                for (Map.Entry<String, List<Integer>> e : cities(st, me.id).entrySet()) {
                    JsonArray members = new JsonArray();
                    for (int id : e.getValue())
                        members.add(row(st.user(id), st));
                    list.add(json("name", e.getKey(), "count", members.size(), "list", members));
                }
            else if (!"助理".equals(name))
                throw fail("没有这个智能分组");
            return json("name", name, "list", list);
        });

        api.on("fgroup/normal.Normalgroup/createMygroup", c -> {
            State.User me = c.user();
            String name = c.str("name").trim();
            if (name.isEmpty())
                throw fail("请输入分组名称");
            Map<String, Grouping> mine = f.groupingsOf(me.id);
            if (mine.containsKey(name))
                throw fail("此分组名称已经存在，请修改分组名称");
            Grouping g = new Grouping(++f.lastGroupingId, name);
            g.members.addAll(members(st, me, c.obj()));
            mine.put(name, g);
            return json("id", g.id, "name", name, "useridlist", g.members);
        });

        api.on("fgroup/normal.Normalgroup/getlistMG", c -> {
            Grouping g = f.grouping(c.user().id, c.str("name"));
            return json("name", g.name, "useridlist", g.members);
        });

        // name 为原名; newname 不空时改名
        api.on("fgroup/normal.Normalgroup/updateNameUsersMG", c -> {
            State.User me = c.user();
            Grouping g = f.grouping(me.id, c.str("name"));
            String newname = c.str("newname").trim();
            Map<String, Grouping> mine = f.groupingsOf(me.id);
            if (!newname.isEmpty() && !newname.equals(g.name)) {
                if (mine.containsKey(newname))
                    throw fail("此分组名称已经存在，请修改分组名称");
                mine.remove(g.name);
                g.name = newname;
                mine.put(newname, g);
            }
            List<Integer> ids = members(st, me, c.obj());
            g.members.clear();
            g.members.addAll(ids);
            return json("id", g.id, "name", g.name, "useridlist", g.members);
        });

        api.on("fgroup/normal.Normalgroup/deleteMygroup", c -> {
            State.User me = c.user();
            f.groupingsOf(me.id).remove(f.grouping(me.id, c.str("name")).name);
            return null;
        });

        api.on("fgroup/normal.Normalgroup/gettreelistMG", c -> {
            JsonArray list = new JsonArray();
            for (Grouping g : f.groupingsOf(c.user().id).values())
                list.add(json("id", g.id, "name", g.name, "useridlist", g.members));
            return list;
        });

        // 他人名片: 是否好友, 资料; 时间轴为他的新鲜事中我看得到的
        api.on("user/Fpage/friend", c -> {
            State.User me = c.user(), u = other(st, c);
            JsonArray timeline = new JsonArray();
            for (MomentApi.Moment m : MomentApi.visibleOf(st, u.id, me.id))
                timeline.add(json("describe", m.describe, "momentsid", m.id,
                        "resource", m.resource == null ? new JsonObject() : m.resource));
            return json("isfriend", st.friendsOf(me.id).contains(u.id), "profile", profile(u),
                    "timeline", json("array", timeline));
        });
    }

    /** 名片上的资料 (PersonInfoMsgProfile) */
    static JsonObject profile(State.User u) {
        JsonElement a = u.profile.get("aera");
        return json("id", u.id, "userid", u.userid, "name", u.nickname(), "avatarurl", u.avatarSmall(),
                "signature", str(u.profile, "signature"), "phonenum", u.userid, "num", str(u.profile, "xyxn"),
                "verify", str(u.profile, "identification"),
                "aera", json("site", a != null && a.isJsonObject() ? str(a.getAsJsonObject(), "site") : ""));
    }

    Request request(int from, int to) {
        for (Request r : requests)
            if (r.from == from && r.to == to)
                return r;
        return null;
    }

    Map<String, Grouping> groupingsOf(int uid) {
        return groupings.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    Grouping grouping(int uid, String name) throws HttpApi.ApiError {
        Grouping g = groupingsOf(uid).get(name);
        if (g == null)
            throw fail("分组不存在");
        return g;
    }

    /** 请求里 userid (账号) 指定的另一个用户 */
    static State.User other(State st, HttpApi.Call c) throws HttpApi.ApiError {
        State.User u = st.account(c.str("userid"));
        if (u == null)
            throw fail("用户不存在");
        return u;
    }

    /** 分组成员 useridlist (数字 id): 只能是好友 */
    static List<Integer> members(State st, State.User me, JsonObject msg) throws HttpApi.ApiError {
        List<Integer> ids = new ArrayList<>();
        JsonElement l = msg.get("useridlist");
        Set<Integer> friends = st.friendsOf(me.id);
        if (l != null && l.isJsonArray())
            for (JsonElement e : l.getAsJsonArray()) {
                int id = e.getAsInt();
                if (!friends.contains(id))
                    throw fail("只能把好友加入分组");
                if (!ids.contains(id))
                    ids.add(id);
            }
        return ids;
    }

    static Set<Integer> followsOf(State st, int uid) {
        return new LinkedHashSet<>(st.follows.getOrDefault(uid, Collections.emptySet()));
    }

    static Set<Integer> fansOf(State st, int uid) {
        Set<Integer> fans = new LinkedHashSet<>();
        for (Map.Entry<Integer, Set<Integer>> e : st.follows.entrySet())
            if (e.getValue().contains(uid))
                fans.add(e.getKey());
        return fans;
    }

    /** 好友按城市 (资料 aera.site, 没填的不算) */
    static Map<String, List<Integer>> cities(State st, int uid) {
        Map<String, List<Integer>> m = new TreeMap<>();
        for (int id : st.friendsOf(uid)) {
            JsonElement a = st.user(id).profile.get("aera");
            String site = a != null && a.isJsonObject() ? str(a.getAsJsonObject(), "site") : "";
            if (!site.isEmpty())
                m.computeIfAbsent(site, k -> new ArrayList<>()).add(id);
        }
        return m;
    }

    static JsonObject row(State.User u, State st) {
        return json("id", u.id, "userid", u.userid, "nickname", u.nickname(), "avatar_small", u.avatarSmall(),
                "signature", str(u.profile, "signature"), "phone", u.userid, "followCount", fansOf(st, u.id).size());
    }

    static List<JsonObject> rows(State st, Set<Integer> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids)
            l.add(row(st.user(id), st));
        return l;
    }

    /** UL: {fields, nofields, list} */
    static JsonObject list(HttpApi.Call c, List<JsonObject> list) {
        JsonElement fields = c.obj().get("fields");
        return json("fields", fields != null ? fields : new JsonArray(), "nofields", new JsonArray(), "list", list);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
