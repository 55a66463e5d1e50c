/*
 * Stand-in for the app's message socket server (its server is not part of the project), in the framing of
 * com.core.rpc.message (RpcMsgPkgBytes frames, MsgData heads, MsgBody bodies relayed byte for byte):
 * login checked against State, a server-driven heartbeat (opcode 3 / retCode 200) every 10 s, each chat
 * message echoed to its sender as the acknowledgement with a server message id, delivered to the friend /
 * every member of the group / the multi-person chat / the micro-live, resends (same sender and strExt)
 * acknowledged again but not delivered again, frames for offline users queued and sent after their login,
 * server pushes (MsgPush) for other handlers through push() / notice() / newFriend(). A connection that
 * starts with the int 4 is SocketPing's probe: it gets 4 and the number plus 1111 back.
 */
package com.dorroro.xyx.stubserver;

import com.core.help.ConIntString;
import com.core.help.struct.Groupsvrmsg;
import com.core.rpc.message.ConvMethod;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.RpcOutStream;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgLogin;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgPush;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.statistic.cprotobuf.MPCGroup;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class MsgServer {

    /** 服务器心跳: opcode 3, retCode 200, 无头无体 */
    static final byte[] PING = new RpcMsgPkgBytes(1, 0, 0, 0, 3, 200, null, null).getRpcPkgOutBytes();

    private final State st;
    private final ServerSocket ss;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();
    // 以下由 this 锁保护
    private final Map<Integer, List<byte[]>> offline = new HashMap<>();
    private final Map<String, String> seen = new HashMap<>();          // "发送者:strExt" -> 服务器消息 id
    private final Map<Integer, Integer> groupSeq = new HashMap<>();
    private final Map<String, TreeMap<Integer, Object[]>> liveLog = new HashMap<>(); // 直播 id -> seq -> {消息, 体}
    private final Map<String, Set<Integer>> viewers = new HashMap<>();  // 打开直播间的 uid
    private int friendSeq, pushSeq;

    class Conn {
        final Socket s;
        final OutputStream out;
        int uid;

        Conn(Socket s) throws IOException {
            this.s = s;
            this.out = s.getOutputStream();
        }

        synchronized boolean send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                online.remove(uid, this);
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                return false;
            }
        }
    }

    MsgServer(State st, ServerSocket ss) {
        this.st = st;
        this.ss = ss;
    }

    void start() {
        StubServer.daemon("stub-msg-accept", () -> {
            while (!ss.isClosed())
                try {
                    Socket s = ss.accept();
                    StubServer.daemon("stub-msg-conn", () -> serve(s));
                } catch (IOException e) {
                    if (!ss.isClosed())
                        e.printStackTrace();
                }
        });
        StubServer.EXEC.scheduleAtFixedRate(() -> {
            for (Conn c : online.values())
                c.send(PING);
        }, 10, 10, TimeUnit.SECONDS);
    }

    public boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    private void serve(Socket s) {
        Conn c = null;
        try {
            c = new Conn(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            int first = in.read();
            if (first == 4) { // SocketPing: int 4, int n -> int 4, int n+1111
                byte[] b = new byte[7];
                in.readFully(b);
                byte[] r = new byte[8];
                ConvMethod.byteswriteint(r, 0, 4);
                ConvMethod.byteswriteint(r, 4, ConvMethod.byte2int(b, 3, 4) + 1111);
                c.send(r);
                return;
            }
            while (first >= 0) {
                byte[] h = new byte[10];
                h[0] = (byte) first;
                in.readFully(h, 1, 9);
                RpcMsgPkgBytes p = new RpcMsgPkgBytes();
                p.setPkgHeadBytes(h);
                byte[] head = new byte[p.getHeadlen()];
                in.readFully(head);
                in.readFully(new byte[p.getSvrcachelen()]);
                byte[] body = new byte[p.getBodylen()];
                in.readFully(body);
                if (head.length >= 4) // 无头的帧是客户端回的心跳
                    handle(c, head, body.length == 0 ? null : body);
                first = in.read();
            }
        } catch (EOFException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                online.remove(c.uid, c);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Conn c, byte[] head, byte[] body) throws Exception {
        int fun = ConvMethod.byte2int(head, 0, 4);
        if (fun == ConRpcFunCode.getLogin())
            login(c, head);
        else if (c.uid <= 0)
            System.err.println("[stub-msg] frame " + fun + " before login ignored");
        else if (fun == ConRpcFunCode.getSaytofriend())
            friend(c, head, body);
        else if (fun == ConRpcFunCode.getSaytogroup())
            group(c, head, body);
        else if (fun == ConRpcFunCode.getSaytostarmap())
            starmap(c, head, body);
        else if (fun == ConRpcFunCode.getMsgPush())
            subscribe(c, head);
        else if (fun == ConRpcFunCode.getMicrolive())
            live(c, head, body);
        else
            System.err.println("[stub-msg] unknown function " + fun);
    }

    private void login(Conn c, byte[] head) {
        MsgLogin m = new MsgLogin();
        m.setHead(head);
        if (c.uid != 0) // 一个连接只回答一次登录
            return;
        State.User u = st.user(m.getUserID());
        MsgLogin r = new MsgLogin(m.getUserID(), "");
        r.setnExt(m.getnExt());
        r.setStrExt(nz(m.getStrExt()));
        boolean ok = u != null && u.passwd.equals(m.getPasswd());
        r.setnCode(ok ? 0 : 1);
        r.setStrMsg(ok ? "login" : "账号或密码错误");
        c.send(r.getRpcMsgPkgBytes().getRpcPkgOutBytes());
        if (!ok) {
            c.send(errFrame(1, "账号或密码错误"));
            return;
        }
        c.uid = u.id;
        List<byte[]> queued;
        Conn old;
        synchronized (this) {
            old = online.put(u.id, c);
            queued = offline.remove(u.id);
        }
        if (old != null && old != c)
            old.send(errFrame(2, "账号在别处登录"));
        if (queued != null)
            for (byte[] f : queued)
                deliver(u.id, f);
    }

    private void friend(Conn c, byte[] head, byte[] body) {
        MsgToFriend m = new MsgToFriend();
        m.setHead(head);
        String[] id = ack(c, m.getStrExt(), () -> "Friend:" + ConIntString.IntToHexString(m.getToUserID()) + "|"
                + ConIntString.IntToHexString(++friendSeq));
        MsgToFriend r = new MsgToFriend() {
            @Override
            public Boolean pkgHeadParam() {
                return super.pkgHeadParam() && putParamString(getStrMsgid());
            }
        };
        copyHead(m, r);
        r.setUserID(c.uid);
        r.setToUserID(m.getToUserID());
        r.setStrMsgid(id[0]);
        byte[] f = frame(r.getHead(), body);
        c.send(f);
        if (id[1] == null && m.getToUserID() != c.uid && st.user(m.getToUserID()) != null)
            deliver(m.getToUserID(), f);
    }

    private void group(Conn c, byte[] head, byte[] body) {
        MsgToGroup m = new MsgToGroup();
        m.setHead(head);
        int gid = m.getGroupID();
        List<Integer> members;
        synchronized (st) {
            State.Group g = st.groups.get(gid);
            members = g == null ? null : new ArrayList<>(g.members);
        }
        boolean member = members != null && members.contains(c.uid);
        String[] id = ack(c, m.getStrExt(), () -> {
            int seq = groupSeq.merge(gid, 1, Integer::sum);
            return new Groupsvrmsg(gid, seq).getSvrMsgId();
        });
        if (!member)
            members = new ArrayList<>();
        if (!members.contains(c.uid))
            members.add(c.uid);
        for (int to : members) {
            MsgToGroup r = new MsgToGroup() {
                @Override
                public Boolean pkgHeadParam() {
                    return super.pkgHeadParam() && putPramInt(to) && putParamString(getStrMsgid());
                }
            };
            copyHead(m, r);
            if (!member) { // 不是群成员: 回执带错误码, 不投递
                r.setnCode(1);
                r.setStrMsg("不是群成员");
            }
            r.setUserID(c.uid);
            r.setGroupID(gid);
            r.setStrMsgid(id[0]);
            byte[] f = frame(r.getHead(), body);
            if (to == c.uid)
                c.send(f);
            else if (id[1] == null)
                deliver(to, f);
        }
    }

    private void starmap(Conn c, byte[] head, byte[] body) throws IOException {
        MsgToStarmap m = new MsgToStarmap();
        m.setHead(head);
        Set<Integer> uids = new LinkedHashSet<>();
        if ("MPCGUidAry".equals(m.getClassname()) && m.getClassBytes() != null)
            try {
                uids.addAll(MPCGroup.MPCGUidAry.parseFrom(m.getClassBytes()).getMpcguidsList());
            } catch (Exception e) {
                System.err.println("[stub-msg] bad MPCGUidAry: " + e);
            }
        if (uids.isEmpty() && body != null) {
            MsgBody b = new MsgBody();
            b.setMsgDataBytes(body);
            synchronized (st) {
                State.Table t = st.tables.get(b.getInt32("TableId", 0));
                if (t != null)
                    uids.addAll(t.uids);
            }
        }
        String[] id = ack(c, m.getStrExt(), () -> "");
        m.setUserID(c.uid);
        m.setStrExt(nz(m.getStrExt()));
        m.setStrMsg(nz(m.getStrMsg()));
        m.setClassname(nz(m.getClassname()));
        byte[] f = frame(m.getHead(), body);
        c.send(f);
        if (id[1] == null)
            for (int to : uids)
                if (to != c.uid)
                    deliver(to, f);
    }

    private void subscribe(Conn c, byte[] head) {
        MsgPush m = new MsgPush();
        m.setHead(head);
        String path = nz(m.getStrPath()), key = nz(m.getStrMsgId());
        synchronized (st) {
            if (path.endsWith("_open"))
                st.watchers.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(c.uid);
            else if (path.endsWith("_close") && st.watchers.containsKey(key))
                st.watchers.get(key).remove(c.uid);
        }
    }

    private void live(Conn c, byte[] head, byte[] body) {
        MsgMicroLive m = new MsgMicroLive();
        m.setHead(head);
        String lid = nz(m.getStrMicroliveID());
        if (m.getnExt() == ConRpcFunCode.getMicroliveChatRecord()) {
            history(c, m, lid);
            return;
        }
        m.setUserID(c.uid);
        int method = m.getMlMethod();
        boolean logged = method >= 3 && method <= 5; // 主播、嘉宾、普通直播的消息进直播记录
        Set<Integer> to = new LinkedHashSet<>();
        synchronized (this) {
            Set<Integer> v = viewers.computeIfAbsent(lid, k -> new LinkedHashSet<>());
            if (method == 1)
                v.add(c.uid);
            else if (method == 2)
                v.remove(c.uid);
            to.addAll(v);
        }
        synchronized (st) {
            if (st.lives.containsKey(lid))
                to.addAll(st.lives.get(lid));
        }
        if (lid.matches("\\d+_\\d+"))
            to.add(Integer.parseInt(lid.substring(0, lid.indexOf('_'))));
        String[] id = ack(c, m.getStrExt(), () -> {
            if (!logged)
                return "";
            TreeMap<Integer, Object[]> log = liveLog.computeIfAbsent(lid, k -> new TreeMap<>());
            int seq = log.isEmpty() ? 1 : log.lastKey() + 1;
            log.put(seq, new Object[]{m, body});
            return "m_" + seq;
        });
        MsgMicroLive r = copyLive(m, c.uid, m.getnExt(), id[0]);
        byte[] f = frame(r.getHead(), body);
        c.send(f);
        if (id[1] == null)
            for (int u : to)
                if (u != c.uid)
                    deliver(u, f);
    }

    /** 直播记录: strCallFun {"FunName":"GetList","MsgId":"m_end"|"m_<n>","Size":-5}, 回答 <= n 的最后 |Size| 条 */
    private void history(Conn c, MsgMicroLive m, String lid) {
        JsonObject q;
        try {
            q = com.google.gson.JsonParser.parseString(m.getStrCallFun()).getAsJsonObject();
        } catch (RuntimeException e) {
            q = new JsonObject();
        }
        String from = HttpApi.str(q, "MsgId");
        int size = Math.abs(HttpApi.num(q, "Size", -5));
        List<byte[]> frames = new ArrayList<>();
        synchronized (this) {
            TreeMap<Integer, Object[]> log = liveLog.getOrDefault(lid, new TreeMap<>());
            int k = from.matches("m_\\d+") ? Integer.parseInt(from.substring(2)) : Integer.MAX_VALUE;
            for (Map.Entry<Integer, Object[]> e : log.headMap(k, true).descendingMap().entrySet()) {
                if (frames.size() >= size)
                    break;
                MsgMicroLive o = (MsgMicroLive) e.getValue()[0];
                frames.add(frame(copyLive(o, o.getUserID(), ConRpcFunCode.getMicroliveChatRecord(), "m_" + e.getKey()).getHead(),
                        (byte[]) e.getValue()[1]));
            }
        }
        for (byte[] f : frames)
            c.send(f);
    }

    private static MsgMicroLive copyLive(MsgMicroLive m, int uid, int nExt, String msgid) {
        MsgMicroLive r = new MsgMicroLive();
        copyHead(m, r);
        r.setnExt(nExt);
        r.setUserID(uid);
        r.setStrMicroliveID(nz(m.getStrMicroliveID()));
        r.setMlMethod(m.getMlMethod());
        r.setStrCallFun(m.getStrCallFun());
        r.setStrMsgid(msgid);
        return r;
    }

    /** 去重: 返回 {服务器消息 id, 重发时非 null} */
    private synchronized String[] ack(Conn c, String strExt, java.util.function.Supplier<String> newId) {
        String key = c.uid + ":" + strExt, id = seen.get(key);
        if (id != null)
            return new String[]{id, "resend"};
        id = newId.get();
        seen.put(key, id);
        return new String[]{id, null};
    }

    /** 送给在线的 uid, 不在线 (或发送失败) 时排队到他下次登录 */
    public void deliver(int uid, byte[] frame) {
        Conn t;
        synchronized (this) {
            t = online.get(uid);
            if (t == null) {
                offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
                return;
            }
        }
        if (!t.send(frame))
            synchronized (this) {
                offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
            }
    }

    /** 服务器推送 MsgPush: path 如 system.user.notice / discover.newsfeed / discover.moments.reply, body 为 JSON 文本 */
    public void push(int uid, String path, String msgId, String json) {
        MsgPush p = new MsgPush(0, ConRpcFunCode.getMsgPush(), "", 0, 0, "");
        p.setStrPath(path);
        synchronized (this) {
            p.setStrMsgId(msgId != null ? msgId : "p_" + (++pushSeq));
        }
        deliver(uid, frame(p.getHead(), json.getBytes(StandardCharsets.UTF_8)));
    }

    /** system.user.notice, 如 {"path":"mlivefans","mlive":{..}} 或 {"path":"microlive",..} */
    public void notice(int uid, JsonObject body) {
        push(uid, "system.user.notice", null, body.toString());
    }

    /** 新朋友通知给 target: mothod "addfriend" (actor 申请加 target) 或 "agree" (actor 同意了 target) */
    public void newFriend(int actor, int target, String mothod) {
        notice(target, HttpApi.json("path", "newfriend", "uidA", actor, "uidB", target, "mothod", mothod));
    }

    /** 评论/回复提醒: discover.moments.reply {momentsid,..} 或 discover.article.reply {article_id,category_id,..} */
    public void reply(int uid, boolean article, JsonObject body) {
        push(uid, article ? "discover.article.reply" : "discover.moments.reply", null, body.toString());
    }

    private static void copyHead(com.core.rpc.message.data.MsgData from, com.core.rpc.message.data.MsgData to) {
        to.setnExt(from.getnExt());
        to.setStrExt(nz(from.getStrExt()));
        to.setnCode(from.getnCode());
        to.setStrMsg(nz(from.getStrMsg()));
    }

    static byte[] frame(byte[] head, byte[] body) {
        return new RpcMsgPkgBytes(1, head, body).getRpcPkgOutBytes();
    }

    /** ErrMsg (6): 客户端收到后关闭连接 */
    static byte[] errFrame(int code, String msg) {
        RpcOutStream o = new RpcOutStream();
        try {
            o.putInt(ConRpcFunCode.getErrmsg());
            o.putInt(0);
            o.putString("");
            o.putInt(code);
            o.putString(msg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return frame(o.getPkgData(), null);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
