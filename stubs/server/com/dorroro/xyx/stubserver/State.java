/*
 * Stand-in for the app's back end (its server is not part of the project): the in-memory state of the
 * replacement server. Users, sms codes, groups, multi-person tables, micro-lives, push subscriptions and
 * uploaded files, in plain maps. Nothing is persisted. HTTP handlers run while holding this object's lock;
 * other threads lock it too before they read or change it.
 */
package com.dorroro.xyx.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class State {

    /** 用户: 数字 id (聊天 uid) 与字符串 userid (账号, 即注册手机号) */
    public static class User {
        public final int id;
        public final String userid;
        public String passwd;
        public String passid = "";
        /** api/userprofile 的资料, 键与客户端 PersonalInfoMsgProfile 的 JSON 键相同 */
        public final JsonObject profile = new JsonObject();

        User(int id, String userid, String passwd) {
            this.id = id;
            this.userid = userid;
            this.passwd = passwd;
        }

        public String nickname() {
            return HttpApi.str(profile, "nickname");
        }

        public String avatarSmall() {
            JsonElement a = profile.get("avatar");
            return a != null && a.isJsonObject() ? HttpApi.str(a.getAsJsonObject(), "small") : "";
        }
    }

    /** 群: 成员决定 SayToGroup 的投递 */
    public static class Group {
        public final int id;
        public String name = "", avatarurl = "";
        public final Set<Integer> members = new LinkedHashSet<>();

        public Group(int id) {
            this.id = id;
        }
    }

    /** 多人对话 (mpgchat) 的表: 没有 MPCGUidAry 时按 TableId 投递 */
    public static class Table {
        public final int id;
        public final String tablename;
        public String name = "", avatarurl = "";
        public final Set<Integer> uids = new LinkedHashSet<>();

        public Table(int id, String tablename) {
            this.id = id;
            this.tablename = tablename;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** userid (账号) -> 用户 */
    public final Map<String, User> accounts = new HashMap<>();
    /** 手机号 -> 最近一次发出的短信验证码 */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<Integer, Group> groups = new HashMap<>();
    public final Map<Integer, Table> tables = new HashMap<>();
    /** 微直播 "<主播id>_<mlid>" -> 主播、主持人、嘉宾 */
    public final Map<String, Set<Integer>> lives = new HashMap<>();
    /** 客户端 MsgPush 订阅 (moments_open / article_open 的 id) -> 正在看的 uid */
    public final Map<String, Set<Integer>> watchers = new HashMap<>();
    /** 上传的文件: 文件名 -> 内容 (HTTP GET /files/<文件名>) */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** 好友 (双向): uid -> 好友的 uid */
    public final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** 关注: uid -> 他关注的 uid */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();

    private int lastUserId = 0;

    public synchronized void befriend(int a, int b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    public synchronized Set<Integer> friendsOf(int uid) {
        return new LinkedHashSet<>(friends.getOrDefault(uid, Collections.emptySet()));
    }

    public synchronized User addUser(String userid, String passwd) {
        User u = new User(++lastUserId, userid, passwd);
        users.put(u.id, u);
        accounts.put(userid, u);
        return u;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User account(String userid) {
        return userid == null ? null : accounts.get(userid);
    }
}
