/*
 * Stand-in for the micro-live part of the app's HTTP back end (its server is not part of the project):
 * microlive/mlive/createmlive, getMLivelist (a user's own micro-lives), getMLiveJoinlist (those the caller hosts or
 * is a guest of), GetMemberlist, AddMembers and DelMembers (hosts "ToastMaster" and guests "Guest", set by the
 * owner), and a micro-live chat's switch list (group/chat/getMLiveChatlist). Creating one tells the owner's
 * followers (system.user.notice "mlivefans"); hosts and guests are kept in State.lives ("<owner>_<mlid>") for
 * the message socket's delivery; appointing tells the live's VIP set (notice "microlive").
 */
package com.dorroro.xyx.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;

public class MicroLiveApi {

    static final String P = "microlive/mlive/";
    static final int PAGE = 10;

    /** 一个微直播 */
    public static class Live {
        public final int mlid, owner;
        public final String title, pic, range;
        public final long begain, end, createTime;
        public final Set<Integer> hosts = new LinkedHashSet<>(), guests = new LinkedHashSet<>();

        public Live(int mlid, int owner, String title, String pic, String range, long begain, long end, long createTime) {
            this.mlid = mlid;
            this.owner = owner;
            this.title = title;
            this.pic = pic;
            this.range = range;
            this.begain = begain;
            this.end = end;
            this.createTime = createTime;
        }

        String key() {
            return owner + "_" + mlid;
        }
    }

    public static final List<Live> LIVES = new ArrayList<>();

    public static void register(StubServer s) {
        HttpApi api = s.http;
        final State st = s.state;

        api.on(P + "createmlive", c -> {
            State.User u = c.user();
            String title = c.str("title").trim(), pic = c.str("pic"), range = c.str("range");
            long begain = c.obj().has("begain") ? c.obj().get("begain").getAsLong() : 0;
            long end = c.obj().has("end") ? c.obj().get("end").getAsLong() : 0;
            if (title.isEmpty())
                throw fail("标题不能为空");
            if (pic.isEmpty())
                throw fail("请上传封面");
            long now = System.currentTimeMillis();
            Live l = new Live(LIVES.size() + 1, u.id, title, pic, range, begain, end,
                    Math.max(now, LIVES.isEmpty() ? 0 : LIVES.get(LIVES.size() - 1).createTime + 1));
            // range 为 JSON {area,isVideo,urlAry,uidAry} 时, uidAry 里的人做嘉宾
            try {
                JsonElement uids = JsonParser.parseString(range).getAsJsonObject().get("uidAry");
                if (uids != null && uids.isJsonArray())
                    for (JsonElement e : uids.getAsJsonArray())
                        if (st.user(e.getAsInt()) != null && e.getAsInt() != u.id)
                            l.guests.add(e.getAsInt());
            } catch (RuntimeException notJson) {
                // 其他的 range 只原样保存
            }
            LIVES.add(l);
            sync(st, l);
            JsonObject note = json("path", "mlivefans", "mlive", json("operation", "create", "mlid", l.mlid,
                    "title", l.title, "pic", l.pic, "begain", l.begain, "end", l.end, "user", user(u)));
            for (Map.Entry<Integer, Set<Integer>> f : st.follows.entrySet())
                if (f.getValue().contains(u.id))
                    s.msg.notice(f.getKey(), note);
            c.out.addProperty("msg", "创建成功");
            return json("mlid", l.mlid);
        });

        api.on(P + "getMLivelist", c -> {
            State.User me = c.user();
            String who = c.str("userid");
            State.User owner = st.account(who);
            if (owner == null && who.matches("\\d+"))
                owner = st.user(Integer.parseInt(who));
            if (owner == null)
                throw fail("用户不存在");
            int before = c.num("mlid", Integer.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (int i = LIVES.size() - 1; i >= 0 && list.size() < PAGE; i--) {
                Live l = LIVES.get(i);
                if (l.owner == owner.id && l.mlid < before)
                    list.add(item(st, l, me));
            }
            return json("defSize", PAGE, "id", owner.id, "userid", owner.userid, "livelist", list);
        });

        api.on(P + "getMLiveJoinlist", c -> {
            State.User me = c.user();
            String from = c.str("create_time");
            long before = from.matches("\\d+") ? Long.parseLong(from) : Long.MAX_VALUE;
            JsonArray list = new JsonArray();
            for (int i = LIVES.size() - 1; i >= 0 && list.size() < PAGE; i--) {
                Live l = LIVES.get(i);
                if ((l.hosts.contains(me.id) || l.guests.contains(me.id)) && l.createTime < before)
                    list.add(item(st, l, me));
            }
            return json("defSize", PAGE, "id", me.id, "userid", me.userid, "livelist", list);
        });

        api.on(P + "GetMemberlist", c -> {
            c.user();
            Live l = live(c.num("mlid", 0));
            JsonArray hosts = new JsonArray(), guests = new JsonArray();
            for (int uid : l.hosts)
                hosts.add(user(st.user(uid)));
            for (int uid : l.guests)
                guests.add(user(st.user(uid)));
            return json("ToastMaster", hosts, "Guest", guests, "mlid", l.mlid, "id", l.owner);
        });

        // 微直播的切换列表: 主播的粉丝群 (HomePageApi) 中调用者所在的, 主播自己建的置顶
        api.on("group/chat/getMLiveChatlist", c -> {
            State.User me = c.user();
            Live l = live(c.num("mlid", 0));
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> e : HomePageApi.FAN_GROUPS.entrySet()) {
                State.Group g = st.groups.get(e.getKey());
                if (g != null && e.getValue() == l.owner && g.members.contains(me.id))
                    list.add(json("groupid", g.id, "name", g.name, "avatarurl", g.avatarurl,
                            "istop", GroupApi.get().infoOf(g.id).owner == l.owner));
            }
            return json("group", json("list", list));
        });

        api.on(P + "AddMembers", c -> members(c, s, true));
        api.on(P + "DelMembers", c -> members(c, s, false));
    }

    private static Object members(HttpApi.Call c, StubServer s, boolean add) throws HttpApi.ApiError {
        State st = s.state;
        State.User u = c.user();
        Live l = live(c.num("mlid", 0));
        if (l.owner != u.id)
            throw fail("只有主播能任命主持和嘉宾");
        String type = c.obj().has("ToastMaster") ? "ToastMaster" : c.obj().has("Guest") ? "Guest" : null;
        if (type == null || !c.obj().get(type).isJsonArray())
            throw fail("缺少成员列表");
        Set<Integer> set = "ToastMaster".equals(type) ? l.hosts : l.guests;
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : c.obj().getAsJsonArray(type)) {
            State.User m = st.account(e.getAsString());
            if (m == null)
                throw fail("用户不存在: " + e.getAsString());
            if (m.id == l.owner)
                throw fail("主播不能任命自己");
            ids.add(m.id);
        }
        if (add)
            set.addAll(ids);
        else
            set.removeAll(ids);
        sync(st, l);
        JsonArray vip = new JsonArray();
        for (int id : st.lives.get(l.key()))
            vip.add(id);
        JsonObject note = json("path", "microlive", "mlid", l.mlid, "id", l.owner, "useridlist", vip);
        for (int id : st.lives.get(l.key()))
            s.msg.notice(id, note);
        return null;
    }

    /** 主播、主持人、嘉宾: 消息服务按它投递 */
    private static void sync(State st, Live l) {
        Set<Integer> vip = new LinkedHashSet<>();
        vip.add(l.owner);
        vip.addAll(l.hosts);
        vip.addAll(l.guests);
        st.lives.put(l.key(), vip);
    }

    private static Live live(int mlid) throws HttpApi.ApiError {
        Live l = find(mlid);
        if (l == null)
            throw fail("微直播不存在");
        return l;
    }

    static Live find(int mlid) {
        for (Live l : LIVES)
            if (l.mlid == mlid)
                return l;
        return null;
    }

    private static JsonObject user(State.User u) {
        return json("id", u.id, "userid", u.userid, "nickname", u.nickname(), "avatar_small", u.avatarSmall());
    }

    private static JsonObject item(State st, Live l, State.User me) {
        return json("mlid", l.mlid, "title", l.title, "pic", l.pic, "begain", l.begain, "end", l.end,
                "create_time", String.valueOf(l.createTime), "guestsize", l.guests.size() + l.hosts.size(),
                "peoplesize", 1 + l.guests.size() + l.hosts.size(), "range", l.range, "candelete", l.owner == me.id,
                "user", user(st.user(l.owner)));
    }
}
