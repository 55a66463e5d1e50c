/*
 * Stand-in for the community (bbs) part of the app's HTTP back end (its server is not part of the project):
 * personal articles (bbs/Bbsarticle/createBbssrtileuser, a user's list, my list, one article, browse clicks),
 * my comments on articles (bbs/Bbscomment/getMyBbscommentlist), star-group articles (posted into and listed from
 * StarMapApi's star groups),
 * article likes, comments and replies with their likes (a comment is pushed, as discover.article.reply, to those who
 * have the article open and to its author), deleting a comment (newsfeed/myfriendcomment/
 * deletecommentMS, for moments and articles: comment ids are unique over both), the collection of articles and
 * the collection list (user/Collection/getList). Personal articles have category_id 1, star-group articles their
 * star group's id; both are kept in Articles below; comments and collections share MomentApi's counters and lists.
 */
package com.dorroro.xyx.stubserver;

import com.dorroro.xyx.stubserver.HttpApi.ApiError;
import com.dorroro.xyx.stubserver.HttpApi.Call;
import com.dorroro.xyx.stubserver.MomentApi.Comment;
import com.dorroro.xyx.stubserver.MomentApi.Moment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dorroro.xyx.stubserver.HttpApi.fail;
import static com.dorroro.xyx.stubserver.HttpApi.json;
import static com.dorroro.xyx.stubserver.MomentApi.M;
import static com.dorroro.xyx.stubserver.MomentApi.now;
import static com.dorroro.xyx.stubserver.MomentApi.user;

public class CommunityApi {

    public static final int PERSONAL = 1;

    public static class Article {
        /** 星团文章的星团 id, 个人文章为 0 */
        public int id, uid, clicks, starmap;
        public String title, content, time;
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();

        public int category() {
            return starmap == 0 ? PERSONAL : starmap;
        }
    }

    public static class Articles {
        public final Map<Integer, Article> articles = new LinkedHashMap<>();
        int last;
    }

    public static final Articles A = new Articles();

    static JsonObject item(State st, Article a, int viewer) {
        return json("article_id", a.id, "category_id", a.category(), "title", a.title, "content", a.content, "click", a.clicks,
                "commcount", a.comments.size(), "likes", a.likes.size(), "islike", a.likes.contains(viewer),
                "create_time", a.time, "update_time", a.time, "status", 1, "user", user(st.user(a.uid)),
                "bbs", json("category_id", a.category()));
    }

    /** 新文章, starmap 为 0 (个人文章) 或星团 id: 两种文章的 id 不重复 */
    static Article add(int uid, int starmap, String title, String content) {
        Article a = new Article();
        a.id = ++A.last;
        a.uid = uid;
        a.starmap = starmap;
        a.title = title;
        a.content = content;
        a.time = now();
        A.articles.put(a.id, a);
        return a;
    }

    static Article article(Call c) throws ApiError {
        Article a = A.articles.get(c.num("article_id", -1));
        if (a == null)
            throw fail("文章不存在");
        return a;
    }

    static JsonObject comment(State st, Article a, Comment x, int viewer) {
        JsonObject o = json("article_id", a.id, "comment_id", x.id, "content", x.content, "create_time", x.time,
                "floor", x.floor, "islike", x.likes.contains(viewer), "likes", x.likes.size(), "parent_id", x.pcommentid,
                "user", user(st.user(x.uid)));
        for (Comment p : a.comments)
            if (p.id == x.pcommentid && x.pcommentid != 0)
                o.add("reply", json("status", 1, "article_id", a.id, "comment_id", p.id, "content", p.content,
                        "floor", p.floor, "parent_id", p.pcommentid, "create_time", p.time, "user", user(st.user(p.uid))));
        return o;
    }

    static Comment find(List<Comment> l, int id) {
        for (Comment x : l)
            if (x.id == id)
                return x;
        return null;
    }

    /** owner 的文章, 新的在前 */
    static JsonObject list(Call c, State.User owner) throws ApiError {
        int me = c.user().id;
        if (owner == null)
            throw fail("用户不存在");
        JsonArray l = new JsonArray();
        List<Article> all = new ArrayList<>(A.articles.values());
        Collections.reverse(all);
        for (Article a : all)
            if (a.uid == owner.id && a.starmap == 0)
                l.add(item(c.st, a, me));
        return json("bbs", json("list", l));
    }

    static void register(StubServer s) {
        HttpApi h = s.http;
        h.on("bbs/Bbsarticle/createBbssrtileuser", c -> {
            State.User u = c.user();
            if (!u.userid.equals(c.str("userid")))
                throw fail("只能在自己的圈子发文章");
            if (c.str("title").trim().isEmpty())
                throw fail("标题不能为空");
            Article a = add(u.id, 0, c.str("title"), c.str("content"));
            return json("userid", u.userid, "article_id", String.valueOf(a.id), "category_id", PERSONAL, "title", a.title);
        });
        // 星团文章: 放进 StarMapApi 的星团 (文章本身在 A 里), 只有星团成员 (关注者) 能发
        h.on("bbs/Bbsarticle/createBbssrtilestarmap", c -> {
            StarMapApi sm = StarMapApi.of(s);
            StarMapApi.StarMap m = sm.starmaps.get(c.num("starmapid", 0));
            if (m == null)
                throw fail("星团不存在");
            if (!m.followers.contains(c.user().id) && m.owner != c.user().id)
                throw fail("加入星团后才能发文章");
            if (c.str("title").trim().isEmpty())
                throw fail("标题不能为空");
            JsonObject a = sm.addArticle(m.id, c.user().id, c.str("title"), c.str("content"));
            return json("starmapid", m.id, "article_id", String.valueOf(HttpApi.num(a, "article_id", 0)),
                    "category_id", m.id, "title", HttpApi.str(a, "title"));
        });
        h.on("bbs/Bbsarticle/getBbssrtilelistStarmap", c -> {
            StarMapApi sm = StarMapApi.of(s);
            StarMapApi.StarMap m = sm.starmaps.get(c.num("starmapid", 0));
            if (m == null)
                throw fail("星团不存在");
            String last = c.str("last_time");
            List<JsonObject> all = sm.articlesOf(m.id);
            JsonArray l = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                if (!"no".equals(last) && !last.isEmpty() && HttpApi.str(all.get(i), "update_time").compareTo(last) <= 0)
                    continue;
                JsonObject o = item(c.st, A.articles.get(HttpApi.num(all.get(i), "article_id", 0)), c.user().id);
                o.add("starmap", sm.head(m.id));
                l.add(o);
            }
            return json("bbs", json("list", l));
        });
        h.on("bbs/Bbsarticle/getBbssrtilelistUser", c -> list(c, c.st.account(c.str("userid"))));
        h.on("bbs/Bbsarticle/getMyBbsarticlelist", c -> list(c, c.user()).getAsJsonObject("bbs"));
        h.on("bbs/Bbsarticle/getBbsarticleDetail", c -> {
            Article a = article(c);
            JsonObject r = json("article_id", a.id, "category_id", a.category());
            r.add("article", item(c.st, a, c.user().id));
            return r;
        });
        h.on("bbs/Bbscomment/getMyBbscommentlist", c -> {
            int me = c.user().id;
            List<Object[]> mine = new ArrayList<>();
            for (Article a : A.articles.values())
                for (Comment x : a.comments)
                    if (x.uid == me)
                        mine.add(new Object[]{x, a});
            mine.sort((x, y) -> ((Comment) y[0]).id - ((Comment) x[0]).id);
            JsonArray l = new JsonArray();
            for (Object[] o : mine) {
                Comment x = (Comment) o[0];
                Article a = (Article) o[1];
                JsonObject bbs = a.starmap == 0 ? json("category_id", PERSONAL, "type", 0, "user", user(c.st.user(a.uid)))
                        : json("category_id", a.starmap, "type", 1, "starmap", StarMapApi.of(s).head(a.starmap));
                l.add(json("comment_id", x.id, "content", x.content, "create_time", x.time, "article", json("article_id", a.id,
                        "title", a.title, "bbs", bbs)));
            }
            return json("list", l);
        });
        h.on("bbs/Bbsarticle/clickBbssrtile", c -> {
            Article a = article(c);
            a.clicks++;
            return json("article_id", a.id, "category_id", a.category(), "clickcount", a.clicks);
        });
        h.on("bbs/Bbsarticlelike/like", c -> {
            MomentApi.like(article(c).likes, c.user().id, true);
            return null;
        });
        h.on("bbs/Bbsarticlelike/unlike", c -> {
            MomentApi.like(article(c).likes, c.user().id, false);
            return null;
        });
        h.on("bbs/Bbscomment/createBbsComment", c -> {
            State.User u = c.user();
            Article a = article(c);
            String text = c.str("content").trim();
            int parent = c.num("parent_id", 0);
            if (text.isEmpty())
                throw fail("评论内容不能为空");
            if (parent != 0 && find(a.comments, parent) == null)
                throw fail("评论不存在");
            Comment x = new Comment();
            x.id = ++M.lastComment;
            x.momentId = a.id;
            x.uid = u.id;
            x.pcommentid = parent;
            x.floor = a.comments.size() + 1;
            x.content = text;
            x.time = now();
            a.comments.add(x);
            // 评论推给正在看这篇文章的人 (包括评论者自己) 与作者, 回复还推给被回复的人
            JsonObject push = comment(c.st, a, x, 0);
            push.addProperty("category_id", a.category());
            Set<Integer> to = new LinkedHashSet<>(c.st.watchers.getOrDefault("categoryid_" + a.category() + "|articleid_" + a.id,
                    Collections.emptySet()));
            boolean watching = to.contains(u.id);
            to.add(a.uid);
            if (parent != 0)
                to.add(find(a.comments, parent).uid);
            if (!watching)
                to.remove(u.id);
            for (int v : to)
                s.msg.reply(v, true, push);
            return comment(c.st, a, x, u.id);
        });
        h.on("bbs/Bbscomment/getBbsCommentlist", c -> {
            int me = c.user().id, before = c.num("comment_id", 0);
            Article a = article(c);
            JsonArray l = new JsonArray();
            for (int i = a.comments.size() - 1; i >= 0; i--)
                if (before <= 0 || a.comments.get(i).id < before)
                    l.add(comment(c.st, a, a.comments.get(i), me));
            return l;
        });
        h.on("bbs/Bbscommentlike/like", c -> {
            Article a = article(c);
            Comment x = find(a.comments, c.num("comment_id", -1));
            if (x == null)
                throw fail("评论不存在");
            MomentApi.like(x.likes, c.user().id, true);
            return json("article_id", a.id, "comment_id", x.id, "likes", x.likes.size());
        });
        h.on("bbs/Bbscommentlike/unlike", c -> {
            Article a = article(c);
            Comment x = find(a.comments, c.num("comment_id", -1));
            if (x == null)
                throw fail("评论不存在");
            MomentApi.like(x.likes, c.user().id, false);
            return json("article_id", a.id, "comment_id", x.id, "likes", x.likes.size());
        });
        h.on("newsfeed/myfriendcomment/deletecommentMS", c -> {
            int me = c.user().id, id = c.num("commentid", -1);
            List<List<Comment>> lists = new ArrayList<>();
            List<Integer> owners = new ArrayList<>();
            for (Moment m : M.moments.values()) {
                lists.add(m.comments);
                owners.add(m.uid);
            }
            for (Article a : A.articles.values()) {
                lists.add(a.comments);
                owners.add(a.uid);
            }
            for (int i = 0; i < lists.size(); i++) {
                Comment x = find(lists.get(i), id);
                if (x != null) {
                    if (x.uid != me && owners.get(i) != me)
                        throw fail("只能删除自己的评论");
                    lists.get(i).remove(x);
                    return null;
                }
            }
            throw fail("评论不存在");
        });
        h.on("user/Collection/isCollectionArticle", c -> json("isCollection",
                MomentApi.collected(c.user().id, 1, article(c).id) != null));
        h.on("user/Collection/doArticle", c -> {
            MomentApi.collect(c.user().id, 1, article(c).id, true);
            return null;
        });
        h.on("user/Collection/cancleArticle", c -> {
            MomentApi.collect(c.user().id, 1, c.num("article_id", -1), false);
            return null;
        });
        h.on("user/Collection/getList", c -> {
            int me = c.user().id;
            JsonArray l = new JsonArray();
            List<int[]> mine = new ArrayList<>(M.collections.getOrDefault(me, Collections.emptyList()));
            Collections.reverse(mine);
            for (int[] x : mine)
                if (x[1] == 0 && M.moments.containsKey(x[2])) {
                    Moment m = M.moments.get(x[2]);
                    JsonObject mo = json("describe", m.describe, "momentsid", m.id, "publishtime", m.time);
                    mo.add("resource", m.resource == null ? new JsonObject() : m.resource);
                    l.add(json("type", 0, "collection_id", x[0], "publishtime", m.time, "senduser", user(c.st.user(m.uid)), "moments", mo));
                } else if (x[1] == 1 && A.articles.containsKey(x[2])) {
                    Article a = A.articles.get(x[2]);
                    l.add(json("type", 1, "collection_id", x[0], "publishtime", a.time, "senduser", user(c.st.user(a.uid)),
                            "article", item(c.st, a, me)));
                }
            return json("collectionlist", l);
        });
    }
}
