/*
 * Stand-in for the group part of the app's HTTP back end (its server is not part of the project): the
 * Group/... paths of the group screens (create, list by groupings, page, members, settings, administrators,
 * join method, joining and review, groupings, organisational structure, ranking, label tree, adding members, a
 * member's card),
 * computed from State.groups (whose members get the group's messages) and the extra state kept here.
 * Rules: only administrators change settings and approve or refuse join requests; only the owner sets the
 * administrators; a refused request doesn't join; exit removes the member; groupings keep their order.
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.stubserver.HttpApi.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.HttpApi.str;

public class GroupApi {

    public static final List<String> JOIN_METHODS = Arrays.asList("允许任何人加群", "需要身份验证", "不允许任何人加群");
    static final String CREATED = "我创建的群", JOINED = "我加入的群";
    static final int MAX_ADMINS = 10;
    /** 群标签目录: 类别 -> 标签 */
    static final Map<String, List<String>> LABELS = new LinkedHashMap<>();

    static {
        LABELS.put("兴趣", Arrays.asList("音乐", "电影", "读书", "旅行", "摄影"));
        LABELS.put("运动", Arrays.asList("跑步", "篮球", "足球", "游泳"));
        LABELS.put("行业", Arrays.asList("互联网", "教育", "金融", "设计"));
    }

    /** 群在 State.Group 之外的资料 */
    public static class Info {
        public int owner, pgid;
        public String about = "", type = "";
        public List<String> labels = new ArrayList<>();
        /** 管理员 (含群主), 按设置顺序 */
        public final Set<Integer> admins = new LinkedHashSet<>();
        /** 不接收验证消息的管理员 */
        public final Set<Integer> dndAdmins = new LinkedHashSet<>();
        public final Map<Integer, String> nicknames = new HashMap<>();
        public String joinmethod = JOIN_METHODS.get(1);
        public boolean hidden, tempchat = true, ai;
    }

    /** 入群申请或邀请: status 0 待审核, 1 已同意, 2 已拒绝 */
    public static class Request {
        public int id, groupid, uid, inviter, status, by;
        public String source = "", time;
    }

    /** 用户的群分组; 系统分组的群由服务器算出 */
    public static class Packet {
        public int id;
        public String name;
        public boolean system;
        public final List<Integer> groups = new ArrayList<>();
    }

    private static GroupApi current;

    public final State st;
    public final Map<Integer, Info> infos = new HashMap<>();
    public final List<Request> requests = new ArrayList<>();
    public final Map<Integer, List<Packet>> packets = new HashMap<>();
    private int lastRequest = 0, lastPacket = 0;

    GroupApi(State st) {
        this.st = st;
    }

    /** 最近启动的服务器的群状态 */
    public static GroupApi get() {
        StubServer.startOnce();
        return current;
    }

    /** 群的资料; 别处建的群 (没有资料) 以第一个成员为群主 */
    public Info infoOf(int groupid) {
        return infos.computeIfAbsent(groupid, k -> {
            Info in = new Info();
            State.Group g = st.groups.get(k);
            if (g != null && !g.members.isEmpty()) {
                in.owner = g.members.iterator().next();
                in.admins.add(in.owner);
            }
            return in;
        });
    }

    /** 建群 (pgid 不为 0 时为子群): 名称不能为空 */
    public synchronized State.Group create(State.User owner, String name, String type, String avatarurl, String about,
                                           List<String> labels, int pgid) throws ApiError {
        if (name == null || name.trim().isEmpty())
            throw fail("群名称不能为空");
        int id = 1000;
        for (int k : st.groups.keySet())
            id = Math.max(id, k);
        State.Group g = new State.Group(id + 1);
        g.name = name.trim();
        g.avatarurl = avatarurl == null ? "" : avatarurl;
        g.members.add(owner.id);
        Info in = new Info();
        in.owner = owner.id;
        in.pgid = pgid;
        in.type = type == null ? "" : type;
        in.about = about == null ? "" : about;
        if (labels != null)
            in.labels.addAll(labels);
        in.admins.add(owner.id);
        st.groups.put(g.id, g);
        infos.put(g.id, in);
        return g;
    }

    public List<Packet> packets(int uid) {
        return packets.computeIfAbsent(uid, k -> {
            List<Packet> l = new ArrayList<>();
            for (String n : new String[]{CREATED, JOINED}) {
                Packet p = new Packet();
                p.id = ++lastPacket;
                p.name = n;
                p.system = true;
                l.add(p);
            }
            return l;
        });
    }

    /** 分组里的群: 系统分组按群主算, 自建分组按用户放入的顺序 (已不是成员的群不算) */
    List<Integer> groupsOf(Packet p, int uid) {
        List<Integer> r = new ArrayList<>();
        if (p.system) {
            for (State.Group g : st.groups.values())
                if (g.members.contains(uid) && (infoOf(g.id).owner == uid) == CREATED.equals(p.name))
                    r.add(g.id);
            r.sort(null);
        } else
            for (int id : p.groups)
                if (st.groups.containsKey(id) && st.groups.get(id).members.contains(uid))
                    r.add(id);
        return r;
    }

    static void register(StubServer s) {
        GroupApi ga = new GroupApi(s.state);
        current = ga;
        ga.routes(s.http);
    }

    private State.Group group(HttpApi.Call c) throws ApiError {
        State.Group g = st.groups.get(c.num("groupid", 0));
        if (g == null)
            throw fail("群不存在");
        return g;
    }

    private State.Group memberGroup(HttpApi.Call c) throws ApiError {
        State.Group g = group(c);
        if (!g.members.contains(c.user().id))
            throw fail("你不是该群成员");
        return g;
    }

    private State.Group adminGroup(HttpApi.Call c) throws ApiError {
        State.Group g = group(c);
        if (!infoOf(g.id).admins.contains(c.user().id))
            throw fail("只有管理员可以操作");
        return g;
    }

    private JsonObject member(State.Group g, int uid) {
        State.User u = st.user(uid);
        Info in = infoOf(g.id);
        String gname = in.owner == uid ? "超级管理员" : in.admins.contains(uid) ? "管理员" : "成员";
        return json("id", uid, "userid", u == null ? "" : u.userid, "nickname", u == null ? "" : u.nickname(),
                "avatar_small", u == null ? "" : u.avatarSmall(), "usergroupname", gname,
                "usergroupid", in.owner == uid ? 1 : in.admins.contains(uid) ? 2 : 3,
                "isdnd", in.dndAdmins.contains(uid), "gnickname", in.nicknames.getOrDefault(uid, ""));
    }

    private JsonObject head(State.Group g) {
        Info in = infoOf(g.id);
        return json("groupid", g.id, "name", g.name, "avatarurl", g.avatarurl, "about", in.about,
                "labels", in.labels, "num", String.valueOf(g.id), "qrcode", "", "verify", "", "parentid", in.pgid);
    }

    /** 群主页 (Group/main 与 applydisplay) */
    private JsonObject page(State.Group g, State.User me) {
        Info in = infoOf(g.id);
        boolean isMember = g.members.contains(me.id), isAdmin = in.admins.contains(me.id);
        JsonArray users = new JsonArray();
        for (int uid : g.members) {
            JsonObject m = member(g, uid);
            users.add(json("id", uid, "nickname", in.nicknames.getOrDefault(uid, HttpApi.str(m, "nickname")),
                    "avatar_small", m.get("avatar_small"), "gname", m.get("usergroupname")));
        }
        JsonArray apps = new JsonArray();
        List<String> names = isAdmin ? Arrays.asList("审核", "组织架构", "排行榜", "公告", "会话管理", "用户组管理")
                : Arrays.asList("审核", "组织架构", "排行榜", "公告");
        for (int i = 0; i < names.size(); i++)
            apps.add(json("index", i, "name", names.get(i), "msginfo", 0));
        boolean applied = pending(g.id, me.id) != null;
        JsonObject r = json("head", head(g),
                "users", json("count", g.members.size(), "additem", isMember ? "添加成员" : "", "list", users),
                "apps", isMember ? apps : new JsonArray(),
                "config", json("isdnd", false, "istop", false, "name", in.nicknames.getOrDefault(me.id, "")),
                "button", json("isApply", applied, "showtext", isMember ? "已是群成员" : applied ? "已申请" : "申请加群"),
                "isAdmin", isAdmin, "isMember", isMember);
        if (isMember)
            r.add("packetlist", packetlist(g.id, me.id));
        return r;
    }

    private JsonArray packetlist(int groupid, int uid) {
        JsonArray a = new JsonArray();
        for (Packet p : packets(uid))
            a.add(json("packetid", p.id, "packetname", p.name, "readonly", p.system,
                    "select", groupsOf(p, uid).contains(groupid)));
        return a;
    }

    private Request pending(int groupid, int uid) {
        for (Request r : requests)
            if (r.groupid == groupid && r.uid == uid && r.status == 0)
                return r;
        return null;
    }

    private Request request(int groupid, int id, int uid) throws ApiError {
        for (Request r : requests)
            if (r.groupid == groupid && r.status == 0 && (id != 0 ? r.id == id : r.uid == uid))
                return r;
        throw fail("没有待审核的申请");
    }

    private void exit(State.Group g, int uid) {
        Info in = infoOf(g.id);
        g.members.remove(uid);
        in.admins.remove(uid);
        in.dndAdmins.remove(uid);
        in.nicknames.remove(uid);
        for (Packet p : packets(uid))
            p.groups.remove((Integer) g.id);
    }

    private JsonObject requestItem(Request r, boolean admin) {
        State.Group g = st.groups.get(r.groupid);
        State.User u = st.user(r.uid);
        Info in = infoOf(r.groupid);
        JsonObject o = json("type", r.inviter != 0 ? "邀请" : "申请",
                "content", (r.inviter != 0 ? "邀请加入群 " : "申请加入群 ") + g.name + (r.source.isEmpty() ? "" : " (" + r.source + ")"),
                "user", json("id", r.uid, "userid", u.userid, "nickname", u.nickname(), "avatar_small", u.avatarSmall(),
                        "gnickname", in.nicknames.getOrDefault(r.uid, "")),
                "usergroup", json("id", r.id),
                "join", json("time", r.time, "method", r.inviter != 0 ? 2 : 1, "info", r.source),
                "button", json("flag", r.status, "name", r.status == 0 ? "待审核" : r.status == 1 ? "已同意" : "已拒绝"));
        if (r.by != 0) {
            State.User a = st.user(r.by);
            o.add("admin", json("id", a.id, "nickname", a.nickname(), "gnickname", in.nicknames.getOrDefault(a.id, "")));
        }
        return o;
    }

    private JsonObject examine(HttpApi.Call c, int which) throws ApiError {
        State.Group g = group(c);
        int me = c.user().id;
        boolean admin = infoOf(g.id).admins.contains(me);
        JsonArray list = new JsonArray();
        for (Request r : requests) {
            if (r.groupid != g.id)
                continue;
            boolean mine = which == 2 ? r.uid == me && r.inviter == 0 || r.inviter == me
                    : admin ? r.inviter == 0 || r.status != 0 : r.uid == me && r.inviter != 0;
            if (mine && (which == 2 || (which == 0) == (r.status == 0)))
                list.add(requestItem(r, admin));
        }
        return json("groupid", g.id, "isAdmin", admin, "list", list);
    }

    private JsonObject setting(String name, Object value, boolean redio, boolean show) {
        return json("name", name, "value", value, "redio", redio, "show", show);
    }

    private List<Integer> ids(JsonObject o, String key) {
        List<Integer> r = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                r.add(x.isJsonObject() ? HttpApi.num(x.getAsJsonObject(), "id", 0) : x.getAsInt());
        return r;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> r = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                r.add(x.getAsString());
        return r;
    }

    private Packet packet(int uid, String name) throws ApiError {
        for (Packet p : packets(uid))
            if (p.name.equals(name))
                return p;
        throw fail("分组不存在");
    }

    private void routes(HttpApi api) {
        api.on("Group/lables/gettree", c -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, List<String>> e : LABELS.entrySet()) {
                JsonArray child = new JsonArray();
                for (String n : e.getValue())
                    child.add(json("name", n));
                a.add(json("name", e.getKey(), "child", child));
            }
            return a;
        });

        api.on("Group/group/create", c -> {
            JsonObject m = c.obj();
            State.Group g = create(c.user(), c.str("name"), c.str("type"), c.str("avatarurl"), c.str("about"),
                    strings(m, "labels"), 0);
            JsonObject r = m.deepCopy();
            r.addProperty("groupid", g.id);
            r.addProperty("name", g.name);
            c.out.addProperty("msg", "群创建成功");
            return r;
        });

        api.on("Group/gapps.organization.main/createChildGroup", c -> {
            JsonObject m = c.obj();
            State.Group parent = st.groups.get(c.num("pgid", 0));
            if (parent == null)
                throw fail("上级群不存在");
            if (!infoOf(parent.id).admins.contains(c.user().id))
                throw fail("只有管理员可以创建子群");
            State.Group g = create(c.user(), c.str("name"), c.str("type"), c.str("avatarurl"), c.str("about"),
                    strings(m, "labels"), parent.id);
            JsonObject r = m.deepCopy();
            r.addProperty("groupid", g.id);
            return r;
        });

        api.on("Group/usergroups", c -> {
            int me = c.user().id;
            JsonArray a = new JsonArray();
            int index = 0;
            for (Packet p : packets(me)) {
                JsonArray list = new JsonArray();
                for (int id : groupsOf(p, me)) {
                    State.Group g = st.groups.get(id);
                    list.add(json("groupid", g.id, "name", g.name, "avatarurl", g.avatarurl,
                            "issuperadmin", infoOf(id).owner == me, "isDnd", false));
                }
                a.add(json("name", p.name, "packetid", p.id, "index", index++, "listremove", !p.system, "list", list));
            }
            JsonArray tables = new JsonArray();
            for (State.Table t : st.tables.values())
                if (t.uids.contains(me))
                    tables.add(json("tableid", t.id, "tablename", t.tablename, "name", t.name, "avatarurl", t.avatarurl));
            if (tables.size() > 0)
                a.add(json("name", "多人聊天组", "packetid", 0, "index", index, "listremove", false, "list", tables));
            return a;
        });

        api.on("Group/main", c -> {
            State.Group g = group(c);
            State.User me = c.user();
            if (infoOf(g.id).hidden && !g.members.contains(me.id))
                throw fail("该群已隐藏");
            return page(g, me);
        });

        api.on("Group/main/applydisplay", c -> {
            State.Group g = group(c);
            State.User me = c.user();
            if (infoOf(g.id).hidden && !g.members.contains(me.id))
                throw fail("该群已隐藏");
            return page(g, me);
        });

        api.on("Group/join", c -> {
            State.Group g = group(c);
            State.User me = c.user();
            Info in = infoOf(g.id);
            if (g.members.contains(me.id))
                throw fail("你已是群成员");
            if (in.hidden)
                throw fail("该群已隐藏");
            if (pending(g.id, me.id) != null)
                throw fail("已申请, 请等待审核");
            if (JOIN_METHODS.get(2).equals(in.joinmethod))
                throw fail("该群不允许任何人加入");
            if (JOIN_METHODS.get(0).equals(in.joinmethod)) {
                g.members.add(me.id);
                c.out.addProperty("msg", "已加入群");
            } else {
                Request r = new Request();
                r.id = ++lastRequest;
                r.groupid = g.id;
                r.uid = me.id;
                r.source = c.str("joinmethod");
                r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                requests.add(r);
                c.out.addProperty("msg", "申请已发送");
            }
            return page(g, me);
        });

        api.on("Group/agree", c -> {
            State.Group g = adminGroup(c);
            Request r = request(g.id, 0, c.num("id", 0));
            r.status = 1;
            r.by = c.user().id;
            g.members.add(r.uid);
            c.out.addProperty("msg", "已同意入群");
            return null;
        });

        api.on("Group/gapps.gcheck.refuse/refuseothers", c -> {
            State.Group g = adminGroup(c);
            Request r = request(g.id, c.num("usergroupid", 0), c.num("id", 0));
            r.status = 2;
            r.by = c.user().id;
            c.out.addProperty("msg", "已拒绝入群");
            return null;
        });

        // 被邀请的人自己同意或拒绝邀请
        api.on("Group/agree/useragree", c -> {
            State.Group g = group(c);
            Request r = request(g.id, c.num("usergroupid", 0), 0);
            if (r.uid != c.user().id || r.inviter == 0)
                throw fail("没有给你的邀请");
            r.status = 1;
            r.by = r.uid;
            g.members.add(r.uid);
            c.out.addProperty("msg", "已加入群");
            return null;
        });

        api.on("Group/gapps.gcheck.refuse/refuseInvite", c -> {
            State.Group g = group(c);
            Request r = request(g.id, c.num("usergroupid", 0), 0);
            if (r.uid != c.user().id || r.inviter == 0)
                throw fail("没有给你的邀请");
            r.status = 2;
            r.by = r.uid;
            c.out.addProperty("msg", "已拒绝邀请");
            return null;
        });

        api.on("Group/gapps.gcheck.waitcheck/index", c -> examine(c, 0));
        api.on("Group/gapps.gcheck.checked/index", c -> examine(c, 1));
        api.on("Group/gapps.gcheck.Istartedcheck/index", c -> examine(c, 2));

        api.on("Group/gexit/exitgroup", c -> {
            State.Group g = memberGroup(c);
            int me = c.user().id;
            if (infoOf(g.id).owner == me)
                throw fail("群主不能退出群");
            exit(g, me);
            c.out.addProperty("msg", "已退出群");
            return null;
        });

        api.on("Group/main/setnickname", c -> {
            State.Group g = memberGroup(c);
            String name = c.str("name").trim();
            if (name.isEmpty())
                throw fail("群昵称不能为空");
            infoOf(g.id).nicknames.put(c.user().id, name);
            return null;
        });

        // 群成员的名片: 资料, 群名片 (本人与管理员可改), TA 在的其他群 (我不在、没隐藏的), TA 的新鲜事中我看得到的图片
        api.on("Group/Gusermain", c -> {
            State.Group g = memberGroup(c);
            State.User me = c.user(), u = st.user(c.num("id", 0));
            if (u == null || !g.members.contains(u.id))
                throw fail("该用户不是群成员");
            Info in = infoOf(g.id);
            JsonArray groups = new JsonArray(), timeline = new JsonArray();
            for (State.Group o : st.groups.values())
                if (o.members.contains(u.id) && !o.members.contains(me.id) && !infoOf(o.id).hidden)
                    groups.add(head(o));
            for (MomentApi.Moment m : MomentApi.visibleOf(st, u.id, me.id))
                if (!MomentApi.picture(m).isEmpty())
                    timeline.add(MomentApi.picture(m));
            return json("groupid", g.id, "profile", FriendApi.profile(u),
                    "gnickname", json("nickname", in.nicknames.getOrDefault(u.id, ""),
                            "readonly", u.id != me.id && !in.admins.contains(me.id)),
                    "recommendgrouplist", json("source", "TA加入的群", "list", groups), "timeline", timeline);
        });

        api.on("Group/users", c -> {
            State.Group g = memberGroup(c);
            Info in = infoOf(g.id);
            JsonArray owner = new JsonArray(), admins = new JsonArray(), others = new JsonArray();
            for (int uid : g.members)
                (in.owner == uid ? owner : in.admins.contains(uid) ? admins : others).add(member(g, uid));
            JsonArray a = new JsonArray();
            a.add(json("name", "超级管理员", "usergroupid", 1, "users", owner));
            if (admins.size() > 0)
                a.add(json("name", "管理员", "usergroupid", 2, "users", admins));
            if (others.size() > 0)
                a.add(json("name", "成员", "usergroupid", 3, "users", others));
            return a;
        });

        api.on("Group/gconfig.gdisplay/getdisplay", c -> {
            State.Group g = adminGroup(c);
            Info in = infoOf(g.id);
            State.Group parent = st.groups.get(in.pgid);
            return json("groupid", g.id,
                    "AIMethod", json("name", "群智能模式", "show", true, "value", in.ai),
                    "allowtempchat", setting("允许成员发起临时会话", "", in.tempchat, true),
                    "dndmanage", setting("不接收验证消息的管理员", in.dndAdmins.size() + "个", false, true),
                    "editinfo", setting("编辑资料", "", false, true),
                    "hidegroup", setting("隐藏群", "", in.hidden, true),
                    "joinmethod", setting("加群方式", in.joinmethod, false, true),
                    "manageConfig", setting("设置管理员", in.admins.size() + "/" + MAX_ADMINS, false, true),
                    "parentgroup", setting("上级群", parent == null ? "" : parent.name, false, parent != null));
        });

        api.on("Group/gconfig.ghide/setIsHide", c -> {
            adminInfo(c).hidden = c.obj().has("redio") && c.obj().get("redio").getAsBoolean();
            return null;
        });
        api.on("Group/gconfig.gtempchat/setIsTempChat", c -> {
            adminInfo(c).tempchat = c.obj().has("redio") && c.obj().get("redio").getAsBoolean();
            return null;
        });
        api.on("Group/gconfig.gai/setAi", c -> {
            adminInfo(c).ai = c.obj().has("redio") && c.obj().get("redio").getAsBoolean();
            return null;
        });

        api.on("Group/gconfig.gmanage/getMembers", c -> {
            State.Group g = adminGroup(c);
            JsonArray users = new JsonArray();
            for (int uid : infoOf(g.id).admins)
                users.add(member(g, uid));
            return json("groupid", g.id, "users", users);
        });

        api.on("Group/gconfig.gmanage/submitMembers", c -> {
            State.Group g = group(c);
            Info in = infoOf(g.id);
            if (in.owner != c.user().id)
                throw fail("只有群主可以设置管理员");
            List<Integer> users = ids(c.obj(), "users");
            Set<Integer> admins = new LinkedHashSet<>();
            admins.add(in.owner);
            for (int uid : users) {
                if (!g.members.contains(uid))
                    throw fail("管理员必须是群成员");
                admins.add(uid);
            }
            if (admins.size() > MAX_ADMINS)
                throw fail("管理员最多" + MAX_ADMINS + "个");
            in.admins.clear();
            in.admins.addAll(admins);
            in.dndAdmins.retainAll(admins);
            return null;
        });

        api.on("Group/gconfig.gdndadmin/getDndAdmin", c -> {
            State.Group g = adminGroup(c);
            JsonArray users = new JsonArray();
            for (int uid : infoOf(g.id).admins)
                users.add(member(g, uid));
            return json("groupid", g.id, "users", users);
        });

        api.on("Group/gconfig.gdndadmin/setDndAdmin", c -> {
            State.Group g = adminGroup(c);
            Info in = infoOf(g.id);
            List<Integer> users = ids(c.obj(), "users");
            if (!in.admins.containsAll(users))
                throw fail("只能选择管理员");
            in.dndAdmins.clear();
            in.dndAdmins.addAll(users);
            return null;
        });

        api.on("Group/gconfig.gjoinmethod/getJoinMethod", c -> {
            State.Group g = adminGroup(c);
            JsonArray a = new JsonArray();
            for (String m : JOIN_METHODS)
                a.add(json("name", m, "select", m.equals(infoOf(g.id).joinmethod)));
            return json("groupid", g.id, "joinmethod", a);
        });

        api.on("Group/gconfig.gjoinmethod/setJoinMethod", c -> {
            Info in = adminInfo(c);
            if (!JOIN_METHODS.contains(c.str("joinmethod")))
                throw fail("没有这种加群方式");
            in.joinmethod = c.str("joinmethod");
            return null;
        });

        api.on("Group/gconfig.geditinfo/getinfo", c -> {
            State.Group g = adminGroup(c);
            Info in = infoOf(g.id);
            return json("groupid", g.id, "name", g.name, "type", in.type, "avatarurl", g.avatarurl, "about", in.about,
                    "labels", in.labels);
        });

        api.on("Group/gconfig.geditinfo/submitinfo", c -> {
            State.Group g = adminGroup(c);
            Info in = infoOf(g.id);
            JsonObject m = c.obj();
            if (m.has("name") && c.str("name").trim().isEmpty())
                throw fail("群名称不能为空");
            if (m.has("name"))
                g.name = c.str("name").trim();
            if (m.has("avatarurl"))
                g.avatarurl = c.str("avatarurl");
            if (m.has("about"))
                in.about = c.str("about");
            if (m.has("type"))
                in.type = c.str("type");
            if (m.has("labels"))
                in.labels = strings(m, "labels");
            return null;
        });

        api.on("Group/gapps.organization.main/gdisplay", c -> {
            State.Group g = memberGroup(c);
            Info in = infoOf(g.id);
            JsonArray crumbs = new JsonArray();
            for (State.Group p = g; p != null; p = st.groups.get(infoOf(p.id).pgid))
                crumbs.add(head(p));
            JsonArray ordered = new JsonArray();
            for (int i = crumbs.size() - 1; i >= 0; i--)
                ordered.add(crumbs.get(i));
            JsonArray children = new JsonArray();
            for (State.Group sub : sortedChildren(g.id))
                children.add(head(sub));
            JsonArray owner = new JsonArray(), admins = new JsonArray();
            for (int uid : in.admins) {
                JsonObject m = member(g, uid);
                (uid == in.owner ? owner : admins).add(json("id", uid, "userid", m.get("userid"),
                        "nickname", m.get("nickname"), "avatar_small", m.get("avatar_small")));
            }
            JsonArray manage = new JsonArray();
            manage.add(json("name", "超级管理员", "usergroupid", 1, "users", owner));
            manage.add(json("name", "管理员", "usergroupid", 2, "users", admins));
            boolean admin = in.admins.contains(c.user().id);
            return json("breadcrumbs", ordered, "childGroups", children, "isAdmin", admin, "manageusers", manage,
                    "leftbutton", json("name", "创建子群", "show", admin), "rightbutton", json("name", "群设置", "show", admin));
        });

        // 子群贡献榜: 子群按成员数从多到少
        api.on("Group/gapps.toplist.gchildgroup/getChildContribution", c -> {
            State.Group g = memberGroup(c);
            List<State.Group> subs = sortedChildren(g.id);
            subs.sort((a, b) -> b.members.size() - a.members.size());
            JsonArray top = new JsonArray();
            for (State.Group sub : subs)
                top.add(json("name", sub.name, "size", sub.members.size(), "avatarurl", sub.avatarurl));
            JsonArray tab = new JsonArray();
            tab.add(json("groupid", g.id, "name", "子群贡献榜", "select", true, "url", "", "toplist", top));
            return json("groupid", g.id, "tab", tab);
        });

        api.on("Group/packet/pgetplist", c -> {
            JsonArray a = new JsonArray();
            List<Packet> l = packets(c.user().id);
            for (int i = 0; i < l.size(); i++)
                a.add(json("id", l.get(i).id, "name", l.get(i).name, "index", l.size() - i));
            return a;
        });

        api.on("Group/packet/pcreate", c -> {
            String name = c.str("name").trim();
            if (name.isEmpty())
                throw fail("分组名称不能为空");
            List<Packet> l = packets(c.user().id);
            for (Packet p : l)
                if (p.name.equals(name))
                    throw fail("分组已存在");
            Packet p = new Packet();
            p.id = ++lastPacket;
            p.name = name;
            l.add(p);
            return json("id", p.id, "name", p.name);
        });

        api.on("Group/packet/pdelete", c -> {
            Packet p = packet(c.user().id, c.str("name"));
            if (p.system)
                throw fail("系统分组不能删除");
            packets(c.user().id).remove(p);
            return null;
        });

        api.on("Group/packet/pupdate", c -> {
            Packet p = packet(c.user().id, c.str("name"));
            String name = c.str("newname").trim();
            if (p.system)
                throw fail("系统分组不能修改");
            if (name.isEmpty())
                throw fail("分组名称不能为空");
            for (Packet o : packets(c.user().id))
                if (o != p && o.name.equals(name))
                    throw fail("分组已存在");
            p.name = name;
            return null;
        });

        // [{id, name, index}]: index 大的排在前面
        api.on("Group/packet/pupdateplistIndex", c -> {
            if (c.msg == null || !c.msg.isJsonArray())
                throw fail("缺少分组顺序");
            List<Packet> l = packets(c.user().id);
            Map<Integer, Integer> index = new HashMap<>();
            for (JsonElement e : c.msg.getAsJsonArray())
                index.put(HttpApi.num(e.getAsJsonObject(), "id", 0), HttpApi.num(e.getAsJsonObject(), "index", 0));
            for (Packet p : l)
                if (!index.containsKey(p.id))
                    throw fail("分组顺序不完整");
            l.sort((a, b) -> index.get(b.id) - index.get(a.id));
            return null;
        });

        api.on("Group/packet/ggetlistpacket", c -> {
            State.Group g = memberGroup(c);
            return json("groupid", g.id, "packetlist", packetlist(g.id, c.user().id));
        });

        api.on("Group/packet/gupdatepackets", c -> {
            State.Group g = memberGroup(c);
            int me = c.user().id;
            List<Integer> chosen = new ArrayList<>();
            JsonElement e = c.obj().get("packetlist");
            if (e != null && e.isJsonArray())
                for (JsonElement x : e.getAsJsonArray())
                    chosen.add(HttpApi.num(x.getAsJsonObject(), "packetid", 0));
            for (Packet p : packets(me))
                if (p.system) {
                    if (chosen.contains(p.id) && !groupsOf(p, me).contains(g.id))
                        throw fail("系统分组不能选择");
                } else if (chosen.contains(p.id)) {
                    if (!p.groups.contains(g.id))
                        p.groups.add(g.id);
                } else
                    p.groups.remove((Integer) g.id);
            return null;
        });

        api.on("Group/packet/premoveGroup", c -> {
            int me = c.user().id;
            for (Packet p : packets(me))
                if (p.id == c.num("packetid", 0)) {
                    if (p.system)
                        throw fail("系统分组，不能移除");
                    if (!p.groups.remove((Integer) c.num("groupid", 0)))
                        throw fail("该群不在此分组");
                    return null;
                }
            throw fail("分组不存在");
        });

        // 群主页添加成员: 群里已有的人
        api.on("Group/Adduser/isMembersFriend", c -> {
            State.Group g = memberGroup(c);
            JsonArray a = new JsonArray();
            for (int uid : g.members)
                a.add(uid);
            return a;
        });

        // 管理员直接加入; 普通成员的邀请由被邀请人同意
        api.on("Group/Adduser/AddMembers", c -> {
            State.Group g = memberGroup(c);
            State.User me = c.user();
            List<Integer> users = ids(c.obj(), "users");
            if (users.isEmpty())
                throw fail("请选择联系人");
            Set<Integer> friends = st.friendsOf(me.id);
            for (int uid : users)
                if (!friends.contains(uid))
                    throw fail("只能添加好友");
            boolean admin = infoOf(g.id).admins.contains(me.id);
            for (int uid : users)
                if (!g.members.contains(uid)) {
                    if (admin)
                        g.members.add(uid);
                    else if (pending(g.id, uid) == null) {
                        Request r = new Request();
                        r.id = ++lastRequest;
                        r.groupid = g.id;
                        r.uid = uid;
                        r.inviter = me.id;
                        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                        requests.add(r);
                    }
                }
            return null;
        });
    }

    private Info adminInfo(HttpApi.Call c) throws ApiError {
        return infoOf(adminGroup(c).id);
    }

    private List<State.Group> sortedChildren(int pgid) {
        List<State.Group> r = new ArrayList<>();
        for (State.Group g : st.groups.values())
            if (infoOf(g.id).pgid == pgid)
                r.add(g);
        r.sort((a, b) -> a.id - b.id);
        return r;
    }
}
