/*
 * Stand-in for the moments part of the app's HTTP back end (its server is not part of the project):
 * newsfeed/moments/publishMS (stores the moment, pushes discover.newsfeed to everyone allowed to see it and
 * discover.follow to its author's followers), the friend circle list, likes, comments and replies with their
 * likes, browse counts, the time line, a user's moments, the follow feed and its recommendation switch, and the
 * collections of moments and articles. Who sees a moment follows range.mode: 3 public (friends and followers),
 * 1 friends, 2 the friends picked in range.friendlist, 5 only the author. All state is in Moments below.
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.stubserver.HttpApi.ApiError;
import com.dorroro.xyx.stubserver.HttpApi.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.HttpApi.str;

public class MomentApi {

    public static class Moment {
        public int id, uid, visits;
        public String describe, time;
        public JsonObject area, range, remind, fromdata, resource;
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public int id, momentId, uid, pcommentid, floor;
        public String content, time;
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    /** 新鲜事的全部状态 */
    public static class Moments {
        public final Map<Integer, Moment> moments = new LinkedHashMap<>();
        /** uid -> 收藏, 按收藏先后: {collection_id, type (0 新鲜事 / 1 文章), 新鲜事或文章 id} */
        public final Map<Integer, List<int[]>> collections = new HashMap<>();
        /** 关注页是否接收推荐 */
        public final Set<Integer> noRecommend = new HashSet<>();
        int lastMoment, lastComment, lastCollection;
    }

    public static final Moments M = new Moments();

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static JsonObject user(State.User u) {
        return json("id", u.id, "userid", u.userid, "nickname", u.nickname(), "avatar_small", u.avatarSmall());
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                r.add(x.getAsInt());
        return r;
    }

    static int mode(Moment m) {
        return m.range == null ? 3 : HttpApi.num(m.range, "mode", 3);
    }

    /** viewer 能否看到 m */
    static boolean visible(State st, Moment m, int viewer) {
        if (viewer == m.uid)
            return true;
        switch (mode(m)) {
            case 1: return st.friendsOf(m.uid).contains(viewer);
            case 2: return ints(m.range, "friendlist").contains(viewer);
            case 5: return false;
            default: return st.friendsOf(m.uid).contains(viewer)
                    || st.follows.getOrDefault(viewer, Collections.emptySet()).contains(m.uid);
        }
    }

    /** owner 的新鲜事中 viewer 看得到的, 新的在前 */
    static List<Moment> visibleOf(State st, int owner, int viewer) {
        List<Moment> r = new ArrayList<>();
        for (Moment m : M.moments.values())
            if (m.uid == owner && visible(st, m, viewer))
                r.add(0, m);
        return r;
    }

    /** 新鲜事的第一张图 (多图的第一张, 视频的封面), 没有时为 "" */
    static String picture(Moment m) {
        JsonElement images = m.resource == null ? null : m.resource.get("images");
        if (images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0)
            return str(images.getAsJsonArray().get(0).getAsJsonObject(), "url");
        return str(m.resource, "image");
    }

    static Moment moment(Call c, int viewer) throws ApiError {
        Moment m = M.moments.get(c.num("momentsid", -1));
        if (m == null || !visible(c.st, m, viewer))
            throw fail("新鲜事不存在");
        return m;
    }

    static JsonObject content(Moment m) {
        JsonObject o = json("momentsid", m.id, "describe", m.describe, "publishtime", m.time);
        o.add("area", m.area);
        o.add("range", m.range);
        o.add("remind", m.remind);
        o.add("fromdata", m.fromdata);
        o.add("resource", m.resource);
        return o;
    }

    /** NewThingsListMsg, 从 viewer 看 */
    static JsonObject item(State st, Moment m, int viewer) {
        JsonObject o = json("islike", m.likes.contains(viewer), "visitnum", m.visits, "commentcount", m.comments.size(),
                "likecount", m.likes.size(), "senduser", user(st.user(m.uid)));
        o.add("content", content(m));
        return o;
    }

    /** 主页动态 / 关注动态的一项 (DynamicServerDataMsgContentArray) */
    static JsonObject dynamic(State st, Moment m, int viewer) {
        JsonObject o = json("describe", m.describe, "comment", m.comments.size(), "islike", m.likes.contains(viewer),
                "likes", m.likes.size(), "momentsid", m.id, "publishtime", m.time, "reads", m.visits, "share", mode(m) == 3,
                "user", user(st.user(m.uid)));
        o.add("resource", m.resource);
        return o;
    }

    static Comment comment(Moment m, int id) throws ApiError {
        for (Comment x : m.comments)
            if (x.id == id)
                return x;
        throw fail("评论不存在");
    }

    /** 粉丝评论 (DynamicArrayStarcommentCommList) */
    static JsonObject fansComment(State st, Moment m, Comment x, int viewer) {
        JsonObject o = json("commentid", x.id, "momentsid", x.momentId, "pcommentid", x.pcommentid, "floor", x.floor,
                "content", x.content, "create_time", x.time, "islike", x.likes.contains(viewer), "likecount", x.likes.size(),
                "user", user(st.user(x.uid)));
        for (Comment p : m.comments)
            if (p.id == x.pcommentid && x.pcommentid != 0)
                o.add("reply", json("user", user(st.user(p.uid)), "content", json("commentid", p.id, "momentsid", p.momentId,
                        "content", p.content, "floor", p.floor, "create_time", p.time)));
        return o;
    }

    static Comment addComment(Call c, Moment m, int pcommentid) throws ApiError {
        String text = c.str("content").trim();
        if (text.isEmpty())
            throw fail("评论内容不能为空");
        if (pcommentid != 0)
            comment(m, pcommentid);
        Comment x = new Comment();
        x.id = ++M.lastComment;
        x.momentId = m.id;
        x.uid = c.user().id;
        x.pcommentid = pcommentid;
        x.floor = m.comments.size() + 1;
        x.content = text;
        x.time = now();
        m.comments.add(x);
        StubServer s = StubServer.get();
        int to = pcommentid != 0 ? comment(m, pcommentid).uid : m.uid;
        if (s != null && to != x.uid)
            s.msg.reply(to, false, json("momentsid", m.id, "commentid", x.id, "content", text));
        return x;
    }

    static void like(Set<Integer> likes, int uid, boolean on) throws ApiError {
        if (on ? !likes.add(uid) : !likes.remove(uid))
            throw fail(on ? "已经点过赞了" : "还没有点赞");
    }

    /** uid 的收藏 (副本) */
    public static List<int[]> collections(int uid) {
        synchronized (StubServer.get().state) {
            return new ArrayList<>(M.collections.getOrDefault(uid, Collections.emptyList()));
        }
    }

    static int[] collected(int uid, int type, int ref) {
        for (int[] x : M.collections.computeIfAbsent(uid, k -> new ArrayList<>()))
            if (x[1] == type && x[2] == ref)
                return x;
        return null;
    }

    static void collect(int uid, int type, int ref, boolean on) throws ApiError {
        int[] x = collected(uid, type, ref);
        if (on && x != null)
            throw fail("已经收藏过了");
        if (!on && x == null)
            throw fail("没有收藏");
        if (on)
            M.collections.get(uid).add(new int[]{++M.lastCollection, type, ref});
        else
            M.collections.get(uid).remove(x);
    }

    static void register(StubServer s) {
        HttpApi h = s.http;
        h.on("newsfeed/moments/publishMS", c -> {
            State.User u = c.user();
            JsonObject r = c.obj();
            JsonObject res = obj(r, "resource");
            boolean media = res != null && (res.has("images") && res.get("images").isJsonArray() && res.getAsJsonArray("images").size() > 0
                    || !str(res, "video").isEmpty());
            if (str(r, "describe").trim().isEmpty() && !media)
                throw fail("新鲜事内容不能为空");
            Moment m = new Moment();
            m.id = ++M.lastMoment;
            m.uid = u.id;
            m.describe = str(r, "describe");
            m.time = now();
            m.area = obj(r, "area");
            m.range = obj(r, "range");
            m.remind = obj(r, "remind");
            m.fromdata = obj(r, "fromdata");
            m.resource = res;
            M.moments.put(m.id, m);
            Set<Integer> audience = new LinkedHashSet<>();
            audience.add(u.id);
            audience.addAll(c.st.friendsOf(u.id));
            for (Map.Entry<Integer, Set<Integer>> f : c.st.follows.entrySet())
                if (f.getValue().contains(u.id))
                    audience.add(f.getKey());
            for (int v : audience)
                if (visible(c.st, m, v)) {
                    JsonArray a = new JsonArray();
                    a.add(item(c.st, m, v));
                    s.msg.push(v, "discover.newsfeed", "newthings_" + m.id, a.toString());
                    if (v != u.id && !c.st.friendsOf(u.id).contains(v))
                        s.msg.push(v, "discover.follow", u.id + "_" + m.id, json("0", json("senduser", user(u))).toString());
                }
            return content(m);
        });
        h.on("newsfeed/Myfriendcircle/getListMS", c -> {
            int me = c.user().id;
            JsonArray a = new JsonArray();
            List<Moment> all = new ArrayList<>(M.moments.values());
            Collections.reverse(all);
            for (Moment m : all)
                if ((m.uid == me || c.st.friendsOf(me).contains(m.uid)) && visible(c.st, m, me))
                    a.add(item(c.st, m, me));
            return a;
        });
        h.on("newsfeed/myfriendlike/likems", c -> {
            int me = c.user().id;
            like(moment(c, me).likes, me, true);
            return null;
        });
        h.on("newsfeed/myfriendlike/unlike", c -> {
            int me = c.user().id;
            like(moment(c, me).likes, me, false);
            return null;
        });
        h.on("newsfeed/myfriendlike/getlikelist", c -> {
            JsonArray a = new JsonArray();
            for (int uid : moment(c, c.user().id).likes)
                a.add(user(c.st.user(uid)));
            return a;
        });
        h.on("newsfeed/Myfriendvisit/visitMS", c -> {
            Moment m = moment(c, c.user().id);
            m.visits++;
            return json("momentsid", m.id, "visitnum", m.visits);
        });
        h.on("newsfeed/Myfriendvisit/getVisitcount", c -> json("visitnum", moment(c, c.user().id).visits));
        h.on("newsfeed/myfriendcomment/getcommentlistMS", c -> {
            Moment m = moment(c, c.user().id);
            JsonArray a = new JsonArray();
            for (Comment x : m.comments) {
                State.User w = c.st.user(x.uid);
                a.add(json("commentid", x.id, "momentsid", m.id, "userid", w.id, "content", x.content,
                        "headUrl", w.avatarSmall(), "nickName", w.nickname(), "create_time", x.time));
            }
            return json("momentsid", m.id, "likecount", m.likes.size(), "commlist", a);
        });
        h.on("newsfeed/myfriendcomment/commentMS", c -> {
            Comment x = addComment(c, moment(c, c.user().id), 0);
            return json("commentid", x.id, "momentsid", x.momentId, "content", x.content, "create_time", x.time);
        });
        h.on("newsfeed/myfanscomment/commentMS", c -> {
            int me = c.user().id;
            Moment m = moment(c, me);
            return fansComment(c.st, m, addComment(c, m, c.num("pcommentid", 0)), me);
        });
        HttpApi.Handler fans = c -> {
            int me = c.user().id, before = c.num("commentid", 0);
            Moment m = moment(c, me);
            JsonArray a = new JsonArray();
            for (int i = m.comments.size() - 1; i >= 0; i--)
                if (before <= 0 || m.comments.get(i).id < before)
                    a.add(fansComment(c.st, m, m.comments.get(i), me));
            return json("momentsid", m.id, "commlist", a);
        };
        h.on("newsfeed/Myfanscomment/getcommentlistMS", fans);
        h.on("user/homepage/getgoodcommlist", fans);
        h.on("newsfeed/Mycommentlike/likeCOM", c -> {
            int me = c.user().id;
            like(comment(moment(c, me), c.num("commentid", -1)).likes, me, true);
            return null;
        });
        h.on("newsfeed/Mycommentlike/unlikeCOM", c -> {
            int me = c.user().id;
            like(comment(moment(c, me), c.num("commentid", -1)).likes, me, false);
            return null;
        });
        h.on("newsfeed/timeline/getListMS", c -> {
            int me = c.user().id, before = c.num("momentsid", 0);
            State.User owner = c.st.account(c.str("userid"));
            if (owner == null)
                throw fail("用户不存在");
            JsonArray a = new JsonArray();
            List<Moment> all = new ArrayList<>(M.moments.values());
            Collections.reverse(all);
            for (Moment m : all)
                if (m.uid == owner.id && visible(c.st, m, me) && (before <= 0 || m.id < before) && a.size() < 10) {
                    JsonObject o = json("describe", m.describe, "highlight", a.size() == 0 && before <= 0,
                            "momentsid", m.id, "publishtime", m.time);
                    o.add("resource", m.resource);
                    a.add(o);
                }
            return json("array", a);
        });
        h.on("newsfeed/timeline/geUserCommList", c -> {
            int me = c.user().id, before = c.num("commentid", -1);
            List<Comment> mine = new ArrayList<>();
            for (Moment m : M.moments.values())
                for (Comment x : m.comments)
                    if (x.uid == me && (before <= 0 || x.id < before))
                        mine.add(x);
            mine.sort((x, y) -> y.id - x.id);
            JsonArray a = new JsonArray();
            for (Comment x : mine.subList(0, Math.min(10, mine.size()))) {
                Moment m = M.moments.get(x.momentId);
                JsonObject mo = json("momentsid", m.id, "userid", m.uid);
                mo.add("resource", m.resource == null ? new JsonObject() : m.resource);
                a.add(json("commentid", x.id, "content", x.content, "create_time", x.time, "moments", mo));
            }
            return json("defSize", 10, "commlist", a);
        });
        h.on("user/homepage/getmomentslist", c -> {
            int me = c.user().id, before = c.num("momentsid", 0);
            State.User owner = c.st.account(c.str("userid"));
            if (owner == null)
                throw fail("用户不存在");
            JsonArray a = new JsonArray();
            List<Moment> all = new ArrayList<>(M.moments.values());
            Collections.reverse(all);
            for (Moment m : all)
                if (m.uid == owner.id && visible(c.st, m, me) && (before <= 0 || m.id < before))
                    a.add(dynamic(c.st, m, me));
            JsonObject content = json("user", user(owner), "array", a);
            return json("content", content);
        });
        h.on("user/homepage/getfollowmomentslist", c -> {
            int me = c.user().id;
            JsonArray a = new JsonArray();
            JsonElement list = c.obj().get("list");
            if (list != null && list.isJsonArray())
                for (JsonElement e : list.getAsJsonArray()) {
                    String key = e.getAsString();
                    int i = key.lastIndexOf('_');
                    Moment m = i < 0 ? null : M.moments.get(HttpApi.num(json("n", key.substring(i + 1)), "n", -1));
                    if (m != null && visible(c.st, m, me))
                        a.add(dynamic(c.st, m, me));
                }
            return json("content", json("array", a));
        });
        h.on("user/recommend/getStat", c -> json("Recommend", !M.noRecommend.contains(c.user().id)));
        h.on("user/recommend/setStat", c -> {
            int me = c.user().id;
            JsonElement e = c.obj().get("Recommend");
            if (e == null || !e.isJsonPrimitive())
                throw fail("缺少 Recommend");
            if (e.getAsBoolean())
                M.noRecommend.remove(me);
            else
                M.noRecommend.add(me);
            return json("Recommend", e.getAsBoolean());
        });
        h.on("user/Collection/isCollectionMoments", c -> {
            int me = c.user().id;
            return json("isCollection", collected(me, 0, moment(c, me).id) != null);
        });
        h.on("user/Collection/doMoments", c -> {
            int me = c.user().id;
            collect(me, 0, moment(c, me).id, true);
            return null;
        });
        h.on("user/Collection/cancleMoments", c -> {
            collect(c.user().id, 0, c.num("momentsid", -1), false);
            return null;
        });
    }
}
