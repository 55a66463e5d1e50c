/*
 * Stand-in for the star-map part of the app's HTTP back end (its server is not part of the project): star groups
 * ("星团") with a label tree of categories, followers (the joined star groups, in each user's own sort order),
 * daily sign-in, the home page and settings page, discovery by category, channels, the watch feed of the
 * articles in followed star groups, the star groups' fan groups (group/SGroup/createGroup, group/sgroup/getGroupList)
 * and what a user follows (user/homepage/getstarmaplist). State in memory.
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.stubserver.HttpApi.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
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

public class StarMapApi {

    /** 星团标签树: 每行第一个是大类 (发现的左侧分类、频道), 其余是它的标签; 星团的标签写作 "大类/标签" */
    static final String[][] LABELS = {
            {"娱乐", "明星", "影视", "音乐"},
            {"体育", "足球", "篮球"},
            {"科技", "数码", "互联网"},
            {"生活", "美食", "旅行"}};

    /** 星团类型 (GroupTypeChooseActivity 的选项), 频道里按它分组 */
    static final String[] TYPES = {"个人", "组织", "政府", "媒体", "企业"};

    public static class StarMap {
        public final int id;
        public final int owner;
        public String name, type, avatarurl, about;
        public List<String> labels = new ArrayList<>();
        public final String createTime = now();
        /** 关注者 (成员), 创建者在内 */
        public final Set<Integer> followers = new LinkedHashSet<>();
        /** uid -> 签到过的日期 */
        public final Map<Integer, Set<LocalDate>> signins = new HashMap<>();

        StarMap(int id, int owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private static final Map<StubServer, StarMapApi> APIS = new HashMap<>();

    public final Map<Integer, StarMap> starmaps = new LinkedHashMap<>();
    /** uid -> 他加入 (关注) 的星团 id, 按他的排序 */
    public final Map<Integer, List<Integer>> joined = new HashMap<>();
    /** 星团的粉丝群 id -> 星团 id, 按创建先后 */
    public final Map<Integer, Integer> fanGroups = new LinkedHashMap<>();
    /** 星团里的文章 {article_id, starmapid, uid, title, content, create_time, update_time, ...} */
    public final List<JsonObject> articles = new ArrayList<>();
    private final State st;
    private int lastId = 0;

    private StarMapApi(State st) {
        this.st = st;
    }

    public static synchronized StarMapApi of(StubServer s) {
        return APIS.get(s);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void register(StubServer s) {
        StarMapApi a = new StarMapApi(s.state);
        synchronized (StarMapApi.class) {
            APIS.put(s, a);
        }
        HttpApi api = s.http;

        api.on("starmap/starmap/getLabels", c -> {
            JsonArray r = new JsonArray();
            for (String[] row : LABELS) {
                JsonArray child = new JsonArray();
                for (int i = 1; i < row.length; i++)
                    child.add(json("name", row[i]));
                r.add(json("name", row[0], "child", child));
            }
            return r;
        });

        api.on("starmap/starmap/createStarmap", c -> {
            State.User u = c.user();
            String name = c.str("name").trim();
            if (name.isEmpty())
                throw fail("星团名称不能为空");
            List<String> labels = labels(c.obj().get("labels"));
            if (labels.isEmpty())
                throw fail("请选择星团标签");
            StarMap m = new StarMap(++a.lastId, u.id);
            m.name = name;
            m.type = c.str("type");
            m.avatarurl = c.str("avatarurl");
            m.about = c.str("about");
            m.labels = labels;
            a.starmaps.put(m.id, m);
            a.follow(m, u.id);
            return json("starmapid", m.id, "name", m.name, "type", m.type, "avatarurl", m.avatarurl,
                    "about", m.about, "labels", m.labels);
        });

        api.on("starmap/starmap/getsminfo", c -> {
            StarMap m = a.starmap(c);
            return json("info", json("name", m.name, "type", m.type, "avatarurl", m.avatarurl, "about", m.about,
                    "labels", m.labels));
        });

        // 只有创建者能改; 没给的字段不改
        api.on("starmap/starmap/updatesminfo", c -> {
            StarMap m = a.starmap(c);
            if (m.owner != c.user().id)
                throw fail("只有星团创建者能修改资料");
            JsonObject o = c.obj();
            if (o.has("name")) {
                if (c.str("name").trim().isEmpty())
                    throw fail("星团名称不能为空");
                m.name = c.str("name").trim();
            }
            if (o.has("type"))
                m.type = c.str("type");
            if (o.has("avatarurl"))
                m.avatarurl = c.str("avatarurl");
            if (o.has("about"))
                m.about = c.str("about");
            if (o.has("labels")) {
                List<String> labels = labels(o.get("labels"));
                if (labels.isEmpty())
                    throw fail("请选择星团标签");
                m.labels = labels;
            }
            return null;
        });

        api.on("starmap/starmap/follow", c -> {
            StarMap m = a.starmap(c);
            int uid = c.user().id;
            if (m.followers.contains(uid))
                throw fail("已关注该星团");
            a.follow(m, uid);
            return json("starmapid", m.id);
        });

        api.on("starmap/starmap/unfollow", c -> {
            StarMap m = a.starmap(c);
            int uid = c.user().id;
            if (!m.followers.contains(uid))
                throw fail("未关注该星团");
            if (m.owner == uid)
                throw fail("星团创建者不能退出星团");
            m.followers.remove(uid);
            a.joined.getOrDefault(uid, new ArrayList<>()).remove((Integer) m.id);
            return json("starmapid", m.id);
        });

        api.on("starmap/Homepage/getStarmapList", c -> {
            int uid = c.user().id;
            JsonArray r = new JsonArray();
            int index = 0;
            for (int id : a.joined.getOrDefault(uid, new ArrayList<>())) {
                JsonObject o = a.item(a.starmaps.get(id));
                o.addProperty("index", ++index);
                r.add(o);
            }
            return r;
        });

        // [{index, starmapid}]: 新的顺序; 只能排自己加入的星团, 没列出的排在后面
        api.on("starmap/Homepage/updateStarmapSortIndex", c -> {
            int uid = c.user().id;
            List<Integer> mine = a.joined.getOrDefault(uid, new ArrayList<>());
            if (c.msg == null || !c.msg.isJsonArray())
                throw fail("缺少星团顺序");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : c.msg.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (!mine.contains(HttpApi.num(o, "starmapid", 0)))
                    throw fail("未加入星团 " + str(o, "starmapid"));
                items.add(o);
            }
            items.sort(Comparator.comparingInt(o -> HttpApi.num(o, "index", 0)));
            List<Integer> order = new ArrayList<>();
            for (JsonObject o : items)
                if (!order.contains(HttpApi.num(o, "starmapid", 0)))
                    order.add(HttpApi.num(o, "starmapid", 0));
            for (int id : mine)
                if (!order.contains(id))
                    order.add(id);
            a.joined.put(uid, order);
            return null;
        });

        // 有星团的大类: {name, content{head{id, name}, body[{name: 标签, list[星团]}]}}
        api.on("starmap/Discover/getList", c -> {
            int uid = c.user().id;
            JsonArray r = new JsonArray();
            for (int i = 0; i < LABELS.length; i++) {
                String[] row = LABELS[i];
                if (a.inCategory(row[0], null).isEmpty())
                    continue;
                JsonArray body = new JsonArray();
                for (int j = 1; j < row.length; j++)
                    body.add(json("name", row[j], "list", a.items(a.inCategory(row[0], row[j]), uid)));
                r.add(json("name", row[0], "content",
                        json("head", json("id", String.valueOf(i + 1), "name", "更多" + row[0] + "星团频道"), "body", body)));
            }
            return r;
        });

        // 一个大类 (labelsid) 的频道: 每个标签一页 {name, list[{name: 类型, list[星团]}]}
        api.on("starmap/Channel/getMain", c -> {
            int uid = c.user().id;
            int labelsid = c.num("labelsid", 0);
            if (labelsid < 1 || labelsid > LABELS.length)
                throw fail("没有这个星团频道");
            String[] row = LABELS[labelsid - 1];
            JsonArray r = new JsonArray();
            for (int j = 1; j < row.length; j++) {
                JsonArray groups = new JsonArray();
                List<StarMap> in = a.inCategory(row[0], row[j]);
                for (String type : TYPES) {
                    List<StarMap> ofType = new ArrayList<>();
                    for (StarMap m : in)
                        if (type.equals(m.type))
                            ofType.add(m);
                    if (!ofType.isEmpty())
                        groups.add(json("name", type, "list", a.items(ofType, uid)));
                }
                r.add(json("name", row[j], "list", groups));
            }
            return r;
        });

        // 成员才能签到, 一天一次; maxtimes 是签到过的天数
        api.on("starmap/app.Signin/toSignin", c -> {
            StarMap m = a.starmap(c);
            int uid = c.user().id;
            if (!m.followers.contains(uid))
                throw fail("请先关注星团");
            Set<LocalDate> days = m.signins.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (!days.add(LocalDate.now()))
                throw fail("今天已签到");
            return json("status", json("maxtimes", days.size()));
        });

        api.on("starmap/homepage.Commonpage/displaypage", c -> {
            StarMap m = a.starmap(c);
            int uid = c.user().id;
            Set<LocalDate> days = m.signins.getOrDefault(uid, new LinkedHashSet<>());
            JsonObject info = json("name", m.name, "avatarurl", m.avatarurl, "membersize", m.followers.size(),
                    "topicsnum", a.articlesOf(m.id).size(), "isfollow", m.followers.contains(uid),
                    "signin", json("isSignin", days.contains(LocalDate.now()), "maxtimes", days.size()));
            JsonArray tab = new JsonArray();
            tab.add(json("id", 1, "name", "社区", "show", true));
            tab.add(json("id", 2, "name", "粉丝团", "show", true));
            return json("info", info, "tab", tab);
        });

        // 星团说明: 管理员 (创建者), 粉丝 (其他成员), 星团资料
        api.on("group/smaster/getStarmapSet", c -> {
            StarMap m = a.starmap(c);
            JsonArray admins = new JsonArray(), fans = new JsonArray();
            for (int id : m.followers) {
                State.User u = a.st.user(id);
                if (u != null)
                    (id == m.owner ? admins : fans).add(json("id", u.id, "userid", u.userid,
                            "nickname", u.nickname(), "avatar_small", u.avatarSmall()));
            }
            return json("admin", json("list", admins), "fans", json("list", fans),
                    "starmap", json("name", m.name, "about", m.about, "avatarurl", m.avatarurl,
                            "articlesize", a.articlesOf(m.id).size(), "create_time", m.createTime, "userid", m.owner));
        });

        // 星团的粉丝群: 星团成员建, 星团创建者建的在前
        api.on("group/SGroup/createGroup", c -> {
            StarMap m = a.starmap(c);
            if (!m.followers.contains(c.user().id))
                throw fail("加入星团后才能创建粉丝群");
            State.Group g = GroupApi.get().create(c.user(), c.str("name"), c.str("type"), c.str("avatarurl"), c.str("about"),
                    GroupApi.strings(c.obj(), "labels"), 0);
            a.fanGroups.put(g.id, m.id);
            c.out.addProperty("msg", "群创建成功");
            return json("groupid", String.valueOf(g.id), "name", g.name, "avatarurl", g.avatarurl, "about", c.str("about"),
                    "starmapid", m.id);
        });

        api.on("group/sgroup/getGroupList", c -> {
            int me = c.user().id;
            StarMap m = a.starmap(c);
            GroupApi ga = GroupApi.get();
            JsonArray top = new JsonArray(), fans = new JsonArray();
            for (Map.Entry<Integer, Integer> e : a.fanGroups.entrySet()) {
                State.Group g = a.st.groups.get(e.getKey());
                if (g == null || e.getValue() != m.id)
                    continue;
                GroupApi.Info in = ga.infoOf(g.id);
                (in.owner == m.owner ? top : fans).add(HomePageApi.fanGroup(g, in, me));
            }
            return json("button", json("name", "创建粉丝群", "show", m.followers.contains(me)),
                    "topgroup", json("list", top), "group", json("list", fans));
        });

        // 看点: 我加入的星团里的文章, 新的在前; last_time 不是 "no" 时只要在它之后更新的
        api.on("starmap/Mwatch/getList", c -> {
            int uid = c.user().id;
            String last = c.str("last_time");
            List<Integer> mine = a.joined.getOrDefault(uid, new ArrayList<>());
            JsonArray list = new JsonArray();
            for (int i = a.articles.size() - 1; i >= 0; i--) {
                JsonObject art = a.articles.get(i);
                StarMap m = a.starmaps.get(HttpApi.num(art, "starmapid", 0));
                if (m == null || !mine.contains(m.id)
                        || !"no".equals(last) && !last.isEmpty() && str(art, "update_time").compareTo(last) <= 0)
                    continue;
                JsonObject o = CommunityApi.item(a.st, CommunityApi.A.articles.get(HttpApi.num(art, "article_id", 0)), uid);
                o.add("starmap", a.head(m.id));
                list.add(o);
            }
            return json("bbs", json("list", list));
        });

        // 一个用户关注的人和加入的星团; isfollow 是请求者自己是否关注
        api.on("user/homepage/getstarmaplist", c -> {
            State.User me = c.user();
            State.User u = a.st.account(c.str("userid"));
            if (u == null)
                throw fail("用户不存在");
            JsonArray persons = new JsonArray();
            for (int id : a.st.follows.getOrDefault(u.id, new LinkedHashSet<>())) {
                State.User f = a.st.user(id);
                if (f == null)
                    continue;
                int fans = 0;
                for (Set<Integer> s2 : a.st.follows.values())
                    if (s2.contains(id))
                        fans++;
                persons.add(json("id", String.valueOf(f.id), "userid", f.userid, "nickname", f.nickname(),
                        "avatar_small", f.avatarSmall(), "signature", str(f.profile, "signature"), "followCount", fans,
                        "isfollow", a.st.follows.getOrDefault(me.id, new LinkedHashSet<>()).contains(id)));
            }
            JsonArray maps = new JsonArray();
            int index = 0;
            for (int id : a.joined.getOrDefault(u.id, new ArrayList<>())) {
                StarMap m = a.starmaps.get(id);
                JsonObject o = a.item(m);
                o.addProperty("index", ++index);
                o.addProperty("signature", m.about);
                o.addProperty("followcount", m.followers.size());
                o.addProperty("isfollow", m.followers.contains(me.id));
                maps.add(o);
            }
            return json("id", u.id, "userid", u.userid, "followinglist", json("list", persons),
                    "starmap", json("list", maps));
        });
    }

    /** 把一篇文章放进星团 (星团文章的发布接口用它; 点击、评论、点赞在 CommunityApi 的同一篇文章上); 返回文章 */
    public synchronized JsonObject addArticle(int starmapid, int uid, String title, String content) {
        CommunityApi.Article art = CommunityApi.add(uid, starmapid, title, content);
        JsonObject o = json("article_id", art.id, "category_id", starmapid, "starmapid", starmapid, "uid", uid,
                "title", title, "content", content, "create_time", art.time, "update_time", art.time, "status", 1);
        articles.add(o);
        return o;
    }

    /** 文章列表项里的星团 */
    JsonObject head(int starmapid) {
        StarMap m = starmaps.get(starmapid);
        return json("starmapid", m.id, "name", m.name, "avatarurl", m.avatarurl, "starmapnum", starmapnum(m));
    }

    List<JsonObject> articlesOf(int starmapid) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : articles)
            if (HttpApi.num(o, "starmapid", 0) == starmapid)
                r.add(o);
        return r;
    }

    void follow(StarMap m, int uid) {
        m.followers.add(uid);
        List<Integer> mine = joined.computeIfAbsent(uid, k -> new ArrayList<>());
        if (!mine.contains(m.id))
            mine.add(m.id);
    }

    StarMap starmap(HttpApi.Call c) throws ApiError {
        StarMap m = starmaps.get(c.num("starmapid", 0));
        if (m == null)
            throw fail("星团不存在");
        return m;
    }

    /** 大类 category (child 为 null 时不限标签) 里的星团 */
    List<StarMap> inCategory(String category, String child) {
        List<StarMap> r = new ArrayList<>();
        for (StarMap m : starmaps.values())
            for (String l : m.labels)
                if (child == null ? l.startsWith(category + "/") : l.equals(category + "/" + child)) {
                    r.add(m);
                    break;
                }
        return r;
    }

    static String starmapnum(StarMap m) {
        return String.valueOf(100000 + m.id);
    }

    JsonObject item(StarMap m) {
        return json("starmapid", m.id, "name", m.name, "avatarurl", m.avatarurl, "about", m.about,
                "msgcount", 0, "followercount", m.followers.size(), "type", m.type, "status", "1",
                "starmapnum", starmapnum(m), "userid", m.owner);
    }

    JsonArray items(List<StarMap> maps, int uid) {
        JsonArray r = new JsonArray();
        for (StarMap m : maps) {
            JsonObject o = item(m);
            o.addProperty("isAlreadyFollow", m.followers.contains(uid));
            r.add(o);
        }
        return r;
    }

    /** 标签必须是标签树里的 "大类/标签" */
    static List<String> labels(JsonElement e) throws ApiError {
        List<String> r = new ArrayList<>();
        if (e != null && e.isJsonArray())
            for (JsonElement l : e.getAsJsonArray()) {
                String s = l.getAsString();
                boolean known = false;
                for (String[] row : LABELS)
                    for (int i = 1; i < row.length; i++)
                        known |= s.equals(row[0] + "/" + row[i]);
                if (!known)
                    throw fail("没有这个星团标签: " + s);
                if (!r.contains(s))
                    r.add(s);
            }
        return r;
    }
}
