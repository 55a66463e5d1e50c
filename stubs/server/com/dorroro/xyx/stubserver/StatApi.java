/*
 * Stand-in for the statistics and multi-person-chat part of the app's back end (its server is not part of the
 * project). On the upload-RPC port, with protobuf bodies of com.core.statistic.cprotobuf (one bytes field in,
 * one out): the group statistics of RpcClientStatistic (X_uploadgmem, X_getgusers, X_uploadgumsg, X_getgroupsdb,
 * X_getgroupsdb1, X_getggraph, X_uploadtsoary, X_getGroupTSOAry) and the face-to-face matching of RpcClientMPCG
 * (X_setMPCGUser, X_getMPCGUserAry: users who sent the same num, place cell + 4-digit code, in the last ten
 * minutes and within one kilometre of the asker share one table name). Over HTTP the multi-person chat tables
 * (State.tables): group/mpgchat/setgetlist (mode 1 create / add / rename, mode 2 leave or remove),
 * getMCGMemberes, getMCGlist; and the group chat's switch list (Group/usergroups/getSwitchList).
 */
package com.dorroro.xyx.stubserver;

import com.core.help.ConIntString;
import com.core.statistic.cprotobuf.DateRecorde;
import com.core.statistic.cprotobuf.Groupgdb;
import com.core.statistic.cprotobuf.MPCGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;

public class StatApi {

    /** 面对面登记的有效时间 (秒) 与距离 (千米) */
    static final int MPCG_SECONDS = 600;
    static final double MPCG_KM = 1.0;

    /** 一个群的统计数据 */
    static class Stats {
        final Map<Integer, Double> ranks = new LinkedHashMap<>();
        int version;
        /** 用户 -> 他上传的阅读记录 (按 startid) */
        final Map<Integer, Map<Integer, Groupgdb.gumsg>> gumsgs = new HashMap<>();
        int allversion;
        /** 关系图的边: from -> (to -> weight) */
        final Map<Integer, Map<Integer, Integer>> edges = new LinkedHashMap<>();
        /** 操作记录: ctime, userid, svrid, opercode */
        final List<Object[]> records = new ArrayList<>();
    }

    private final State st;
    private final Map<Integer, Stats> stats = new HashMap<>();
    /** 面对面: uid -> 最近一次登记 */
    private final Map<Integer, MPCGroup.MPCGUser> mpcgUsers = new LinkedHashMap<>();
    /** 面对面: num -> 表名 */
    private final Map<String, String> mpcgTables = new HashMap<>();

    StatApi(State st) {
        this.st = st;
    }

    static void register(StubServer s) {
        StatApi a = new StatApi(s.state);
        a.rpc(s.upload);
        a.http(s.http);
    }

    private Stats stats(int groupid) {
        return stats.computeIfAbsent(groupid, k -> new Stats());
    }

    private void rpc(UploadServer up) {
        up.funs.put("X_uploadgmem", (in, out) -> {
            Groupgdb.gusers g = Groupgdb.gusers.parseFrom(in.getBytes());
            synchronized (st) {
                Stats s = stats(g.getGroupid());
                for (Groupgdb.user u : g.getUsersList())
                    s.ranks.put(u.getUserid(), u.getRank());
                s.version++;
                out.putBytes(gusers(g.getGroupid()).toByteArray());
            }
        });
        up.funs.put("X_getgusers", (in, out) -> {
            Groupgdb.gusers g = Groupgdb.gusers.parseFrom(in.getBytes());
            synchronized (st) {
                if (!stats.containsKey(g.getGroupid()) && !st.groups.containsKey(g.getGroupid()))
                    throw new IOException("群不存在");
                out.putBytes(gusers(g.getGroupid()).toByteArray());
            }
        });
        up.funs.put("X_uploadgumsg", (in, out) -> {
            Groupgdb.gumsg m = Groupgdb.gumsg.parseFrom(in.getBytes());
            synchronized (st) {
                keep(m);
                out.putBytes(m.toByteArray());
            }
        });
        // 带上自己的记录, 取回群里各人与它重叠的记录
        up.funs.put("X_getgroupsdb", (in, out) -> {
            Groupgdb.gumsg m = Groupgdb.gumsg.parseFrom(in.getBytes());
            synchronized (st) {
                keep(m);
                out.putBytes(sdb(m.getGroupid(), m.getStartid(), m.getSize()).toByteArray());
            }
        });
        up.funs.put("X_getgroupsdb1", (in, out) -> {
            Groupgdb.gumsgreq r = Groupgdb.gumsgreq.parseFrom(in.getBytes());
            synchronized (st) {
                out.putBytes(sdb(r.getGroupid(), r.getStartid(), r.getSize()).toByteArray());
            }
        });
        // 请求里的边 (from 为请求者) 替换他以前的边; 回答整个群的图
        up.funs.put("X_getggraph", (in, out) -> {
            Groupgdb.ggraph g = Groupgdb.ggraph.parseFrom(in.getBytes());
            synchronized (st) {
                Stats s = stats(g.getGroupid());
                Map<Integer, Map<Integer, Integer>> fresh = new LinkedHashMap<>();
                for (Groupgdb.edge e : g.getEdgesList())
                    fresh.computeIfAbsent(e.getFrom(), k -> new LinkedHashMap<>()).put(e.getTo(), e.getWeight());
                s.edges.putAll(fresh);
                Groupgdb.ggraph.Builder r = Groupgdb.ggraph.newBuilder().setGroupid(g.getGroupid()).setVersion(g.getVersion());
                State.Group grp = st.groups.get(g.getGroupid());
                java.util.Set<Integer> vs = new java.util.LinkedHashSet<>();
                if (grp != null)
                    vs.addAll(grp.members);
                for (Map.Entry<Integer, Map<Integer, Integer>> e : s.edges.entrySet()) {
                    vs.add(e.getKey());
                    vs.addAll(e.getValue().keySet());
                }
                for (int v : vs)
                    r.addVertexs(Groupgdb.vertex.newBuilder().setIndex(v));
                for (Map.Entry<Integer, Map<Integer, Integer>> e : s.edges.entrySet())
                    for (Map.Entry<Integer, Integer> t : e.getValue().entrySet())
                        r.addEdges(Groupgdb.edge.newBuilder().setFrom(e.getKey()).setTo(t.getKey()).setWeight(t.getValue()));
                out.putBytes(r.build().toByteArray());
            }
        });
        up.funs.put("X_uploadtsoary", (in, out) -> {
            DateRecorde.TSOAry a = DateRecorde.TSOAry.parseFrom(in.getBytes());
            synchronized (st) {
                Stats s = stats(a.getGroupid());
                for (DateRecorde.TSvrOpercode o : a.getTSvroOercodesList())
                    s.records.add(new Object[]{o.getCtime(), a.getUserid(), o.getSvrid(), o.getOpercode()});
                out.putBytes(new byte[0]);
            }
        });
        // key = hex(时间) + hex(userid), value = hex(svrid) + 操作码; begain <= 时间 <= end
        up.funs.put("X_getGroupTSOAry", (in, out) -> {
            DateRecorde.KeyValueAry q = DateRecorde.KeyValueAry.parseFrom(in.getBytes());
            DateRecorde.KeyValueAry.Builder r = DateRecorde.KeyValueAry.newBuilder()
                    .setGroupid(q.getGroupid()).setBegain(q.getBegain()).setEnd(q.getEnd());
            synchronized (st) {
                for (Object[] o : stats(q.getGroupid()).records) {
                    int t = (Integer) o[0];
                    if (t >= q.getBegain() && t <= q.getEnd())
                        r.addKeyvalues(DateRecorde.KeyValue.newBuilder()
                                .setKey(ConIntString.LocalIntToHexString(t) + ConIntString.LocalIntToHexString((Integer) o[1]))
                                .setValue(ConIntString.LocalIntToHexString((Integer) o[2]) + o[3]));
                }
            }
            out.putBytes(r.build().toByteArray());
        });

        up.funs.put("X_setMPCGUser", (in, out) -> {
            MPCGroup.MPCGUser u = MPCGroup.MPCGUser.parseFrom(in.getBytes());
            if (u.getNum().isEmpty() || !u.hasUserinfo())
                throw new IOException("没有口令或用户");
            synchronized (st) {
                mpcgUsers.put(u.getUserinfo().getId(), u);
            }
            out.putBytes(u.toByteArray());
        });
        up.funs.put("X_getMPCGUserAry", (in, out) -> {
            MPCGroup.MPCGUser me = MPCGroup.MPCGUser.parseFrom(in.getBytes());
            long now = System.currentTimeMillis() / 1000;
            MPCGroup.MPCGUserAry.Builder r = MPCGroup.MPCGUserAry.newBuilder();
            synchronized (st) {
                mpcgUsers.values().removeIf(u -> now - u.getTime() > MPCG_SECONDS);
                if (!mpcgUsers.containsKey(me.getUserinfo().getId()))
                    throw new IOException("请先登记口令");
                me = mpcgUsers.get(me.getUserinfo().getId());
                for (MPCGroup.MPCGUser u : mpcgUsers.values())
                    if (u.getNum().equals(me.getNum()) && km(u.getArea(), me.getArea()) <= MPCG_KM)
                        r.addMpcgusers(u);
                final String num = me.getNum();
                r.setTablename(mpcgTables.computeIfAbsent(num, k -> "mpcg" + num + "_" + now));
            }
            out.putBytes(r.build().toByteArray());
        });
    }

    private Groupgdb.gusers gusers(int groupid) {
        Stats s = stats(groupid);
        Groupgdb.gusers.Builder b = Groupgdb.gusers.newBuilder().setGroupid(groupid).setVersion(s.version);
        Map<Integer, Double> ranks = new LinkedHashMap<>();
        State.Group g = st.groups.get(groupid);
        if (g != null)
            for (int uid : g.members)
                ranks.put(uid, 0.0);
        ranks.putAll(s.ranks);
        for (Map.Entry<Integer, Double> e : ranks.entrySet())
            b.addUsers(Groupgdb.user.newBuilder().setUserid(e.getKey()).setRank(e.getValue()));
        return b.build();
    }

    private void keep(Groupgdb.gumsg m) {
        Stats s = stats(m.getGroupid());
        s.gumsgs.computeIfAbsent(m.getUserid(), k -> new LinkedHashMap<>()).put(m.getStartid(), m);
        s.allversion++;
    }

    private Groupgdb.groupsdb sdb(int groupid, int startid, int size) {
        Stats s = stats(groupid);
        Groupgdb.groupsdb.Builder b = Groupgdb.groupsdb.newBuilder().setGroupid(groupid).setStartid(startid).setSize(size)
                .setAllversion(s.allversion);
        for (Map<Integer, Groupgdb.gumsg> byStart : s.gumsgs.values())
            for (Groupgdb.gumsg m : byStart.values())
                if (m.getStartid() < startid + size && startid < m.getStartid() + m.getSize())
                    b.addGumsgs(m);
        return b.build();
    }

    /** 两点距离 (千米, 球面) */
    static double km(MPCGroup.Area a, MPCGroup.Area b) {
        double la = Math.toRadians(a.getLatitude()), lb = Math.toRadians(b.getLatitude());
        double dl = la - lb, dn = Math.toRadians(a.getLongitude() - b.getLongitude());
        double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dn / 2), 2);
        return 2 * Math.asin(Math.sqrt(h)) * 6378.137;
    }

    // ================= 多人聊天组 (State.tables) =================

    private void http(HttpApi api) {
        api.on("group/mpgchat/setgetlist", c -> {
            State.User me = c.user();
            String tablename = c.str("tablename");
            int mode = c.num("mode", 1);
            List<Integer> uids = new ArrayList<>();
            JsonElement ua = c.obj().get("uidary");
            if (ua != null && ua.isJsonArray())
                for (JsonElement e : ua.getAsJsonArray())
                    uids.add(e.getAsInt());
            if (tablename.isEmpty() || "null".equals(tablename))
                throw fail("没有多人聊天组表名");
            State.Table t = table(tablename);
            if (mode == 1) {
                if (t == null) {
                    int id = 1;
                    for (int k : st.tables.keySet())
                        id = Math.max(id, k + 1);
                    t = new State.Table(id, tablename);
                    st.tables.put(id, t);
                } else if (!t.uids.contains(me.id) && !matched(me.id, tablename))
                    throw fail("你不在该多人聊天组");
                t.uids.add(me.id);
                for (int uid : uids)
                    if (st.user(uid) != null)
                        t.uids.add(uid);
                if (!c.str("name").isEmpty())
                    t.name = c.str("name");
                if (!c.str("avatarurl").isEmpty())
                    t.avatarurl = c.str("avatarurl");
            } else if (mode == 2) {
                if (t == null || !t.uids.contains(me.id))
                    throw fail("你不在该多人聊天组");
                if (uids.isEmpty())
                    t.uids.remove(me.id);
                else
                    t.uids.removeAll(uids);
            } else
                throw fail("未知的操作");
            JsonObject r = info(t);
            r.addProperty("mode", mode);
            return r;
        });

        api.on("group/mpgchat/getMCGMemberes", c -> {
            State.User me = c.user();
            State.Table t = c.str("tablename").isEmpty() ? st.tables.get(c.num("tableid", 0)) : table(c.str("tablename"));
            if (t == null || !t.uids.contains(me.id))
                throw fail("你不在该多人聊天组");
            JsonObject r = info(t);
            JsonArray users = new JsonArray();
            for (int uid : t.uids) {
                State.User u = st.user(uid);
                if (u != null)
                    users.add(json("id", u.id, "avatar_small", u.avatarSmall(), "nickname", u.nickname()));
            }
            r.add("userinfoary", users);
            return r;
        });

        // 群聊的切换列表: 同一棵群树 (顶层群与它的各级子群) 中调用者所在的群
        api.on("Group/usergroups/getSwitchList", c -> {
            State.User me = c.user();
            int gid = c.num("groupid", 0);
            if (!st.groups.containsKey(gid))
                throw fail("群不存在");
            GroupApi ga = GroupApi.get();
            int root = gid;
            while (ga.infoOf(root).pgid != 0 && st.groups.containsKey(ga.infoOf(root).pgid))
                root = ga.infoOf(root).pgid;
            JsonArray list = new JsonArray();
            List<Integer> todo = new ArrayList<>();
            todo.add(root);
            for (int i = 0; i < todo.size(); i++) {
                State.Group g = st.groups.get(todo.get(i));
                if (g.members.contains(me.id))
                    list.add(json("groupid", g.id, "name", g.name, "avatarurl", g.avatarurl, "istop", g.id == root));
                for (State.Group k : st.groups.values())
                    if (ga.infoOf(k.id).pgid == g.id && !todo.contains(k.id))
                        todo.add(k.id);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });

        api.on("group/mpgchat/getMCGlist", c -> {
            State.User me = c.user();
            JsonArray a = new JsonArray();
            for (State.Table t : st.tables.values())
                if (t.uids.contains(me.id))
                    a.add(json("tableid", t.id, "tablename", t.tablename, "avatarurl", t.avatarurl, "name", t.name));
            return a;
        });
    }

    /** 面对面: 他的有效登记配到了这个表名 */
    private boolean matched(int uid, String tablename) {
        MPCGroup.MPCGUser u = mpcgUsers.get(uid);
        return u != null && tablename.equals(mpcgTables.get(u.getNum()));
    }

    private State.Table table(String tablename) {
        for (State.Table t : st.tables.values())
            if (t.tablename.equals(tablename))
                return t;
        return null;
    }

    private static JsonObject info(State.Table t) {
        JsonArray uids = new JsonArray();
        for (int uid : t.uids)
            uids.add(uid);
        JsonObject r = json("tableid", t.id, "tablename", t.tablename, "avatarurl", t.avatarurl, "name", t.name);
        r.add("uidary", uids);
        return r;
    }
}
