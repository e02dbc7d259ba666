/*
 * Serves the app's API from one in-memory model that load() rebuilds from a seed JSON, where every
 * "${base}" becomes this server's base URL and each article template is copied as often as its
 * "copies" field says. handle first serves generated images and video, the two HTML pages and
 * uploaded files. Next it returns any reply a test queued with answerNext, and only then calls
 * api() under the instance lock. Signed-in calls find the user through the DADA_SESSION cookie in
 * sessions, and need() throws Unauthorized, which handle turns into 401. List endpoints page with
 * a numeric score cursor that is the offset of the next page.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's own API server (every endpoint of ApiService), plus the image, video and
 * upload files the data points at, the article page (/pages/article.html and its data) and the contact page (/pages/contact.html). State lives in memory and starts from the seed JSON.
 * Replies: HTTP 200 {"code":1,...}; {"code":0,"apiErrorMessage":...} when refused; HTTP 401 when a
 * signed-in user is needed and the request carries no valid session cookie.
 */
public class AppApiHandler implements HttpHandler {

    public static final String COOKIE = "DADA_SESSION";

    public static class User {
        public String id, nickname, avatar, location, urs, password;
        public int sex, jobPosition;
        public Map<String, String> openids = new HashMap<String, String>();
        /** Followed topic ids, latest first. */
        public List<String> follows = new ArrayList<String>();
        /** Favourite doc ids, latest first. */
        public List<String> favorites = new ArrayList<String>();
    }

    public static class Topic {
        public String id, name, description, avatar;
        public long followerCount;
        public boolean hot, recommend;
        /** Newest first. */
        public List<Article> articles = new ArrayList<Article>();
    }

    public static class Article {
        public int type;
        public String docId, title, digest, streamUrl, share, stamp, source;
        public long streamSeconds, postTime, viewCount, shareCount;
        public JsonArray pics;
        public List<String> topics = new ArrayList<String>();
        /** Oldest first. */
        public List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public String commentId, id, docId, content;
        public long createTime, voteCount;
        public User user;
        public Comment parent;
        public Set<String> voters = new HashSet<String>();
    }

    final String base;
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    /** Newest first. */
    public final List<Article> articles = new ArrayList<Article>();
    public final Map<String, Article> articleById = new HashMap<String, Article>();
    public final Map<String, JsonObject> media = new LinkedHashMap<String, JsonObject>();
    public final List<Comment> comments = new ArrayList<Comment>();
    /** Query parameters of every /api/comment/report received. */
    public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private List<String> texts;
    private int seq;
    /** Replies a test put in place of the next reply to a path: "STATUS BODY" (see answerNext). */
    final Map<String, String> nextReplies = new HashMap<String, String>();

    AppApiHandler(String base) {
        this.base = base;
        load();
    }

    // ------------------------------------------------------------------ seed

    synchronized void load() {
        users.clear();
        topics.clear();
        articles.clear();
        articleById.clear();
        media.clear();
        comments.clear();
        reports.clear();
        sessions.clear();
        uploads.clear();
        nextReplies.clear();
        seq = 1000;
        JsonObject s = new JsonParser().parse(readSeed().replace("${base}", base)).getAsJsonObject();
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.nickname = str(o, "nickname");
            u.avatar = str(o, "avatar");
            u.location = str(o, "location");
            u.urs = str(o, "urs");
            u.password = str(o, "password");
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            u.jobPosition = o.has("jobPosition") ? o.get("jobPosition").getAsInt() : 0;
            if (o.has("openids")) {
                for (Map.Entry<String, JsonElement> en : o.getAsJsonObject("openids").entrySet()) {
                    u.openids.put(en.getKey(), en.getValue().getAsString());
                }
            }
            u.follows.addAll(strings(o, "follows"));
            u.favorites.addAll(strings(o, "favorites"));
            users.put(u.id, u);
        }
        for (JsonElement e : s.getAsJsonArray("media")) {
            media.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        List<Topic> topicList = new ArrayList<Topic>();
        for (JsonElement e : s.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = str(o, "id");
            t.name = str(o, "name");
            t.description = str(o, "description");
            t.avatar = str(o, "avatar");
            t.followerCount = o.has("followerCount") ? o.get("followerCount").getAsLong() : 0;
            t.hot = o.has("hot") && o.get("hot").getAsBoolean();
            t.recommend = o.has("recommend") && o.get("recommend").getAsBoolean();
            topics.put(t.id, t);
            topicList.add(t);
        }
        texts = strings(s, "commentTexts");
        List<User> userList = new ArrayList<User>(users.values());
        List<String> mediaIds = new ArrayList<String>(media.keySet());
        JsonArray templates = s.getAsJsonArray("articles");
        int maxCopies = 0;
        for (JsonElement e : templates) {
            maxCopies = Math.max(maxCopies, copies(e.getAsJsonObject()));
        }
        long now = System.currentTimeMillis();
        for (int n = 1; n <= maxCopies; n++) {
            for (JsonElement e : templates) {
                JsonObject t = e.getAsJsonObject();
                if (copies(t) < n) {
                    continue;
                }
                int i = articles.size();
                String num = String.valueOf(n);
                Article a = new Article();
                a.type = t.get("type").getAsInt();
                a.docId = str(t, "docId").replace("{n}", num);
                a.title = str(t, "title") + (n > 1 ? " " + n : "");
                a.digest = str(t, "digest");
                a.pics = t.has("pics")
                        ? new JsonParser().parse(t.get("pics").toString().replace("{n}", num)).getAsJsonArray()
                        : new JsonArray();
                a.streamUrl = t.has("streamUrl") ? str(t, "streamUrl").replace("{n}", num) : null;
                a.streamSeconds = t.has("streamSeconds") ? t.get("streamSeconds").getAsLong() + 13 * (n - 1) : 0;
                a.stamp = str(t, "stamp");
                a.share = "/share/" + a.docId + ".html";
                a.postTime = now - (i + 1) * 47L * 60 * 1000;
                a.viewCount = (t.has("viewCount") ? t.get("viewCount").getAsLong() : 100) + 7 * i;
                a.shareCount = i % 9;
                a.source = t.has("source") ? str(t, "source") : mediaIds.get(i % mediaIds.size());
                a.topics.addAll(strings(t, "topics"));
                String extra = topicList.get(i % topicList.size()).id;
                if (!a.topics.contains(extra)) {
                    a.topics.add(extra);
                }
                for (String tid : a.topics) {
                    topics.get(tid).articles.add(a);
                }
                int count = Math.max(0, (t.has("comments") ? t.get("comments").getAsInt() : 0) - 3 * (n - 1));
                for (int j = 0; j < count; j++) {
                    Comment c = newComment(a, userList.get((i + j) % userList.size()),
                            texts.get((i * 3 + j) % texts.size()),
                            j % 3 == 2 ? a.comments.get(j - 1) : null);
                    c.createTime = a.postTime + (j + 1) * (now - a.postTime) / (count + 1);
                    c.voteCount = (j * 37 + i * 11) % 50;
                }
                articles.add(a);
                articleById.put(a.docId, a);
            }
        }
    }

    private static int copies(JsonObject t) {
        return t.has("copies") ? t.get("copies").getAsInt() : 1;
    }

    private String readSeed() {
        try {
            String path = System.getProperty("standin.seed");
            InputStream in;
            if (path != null) {
                in = new FileInputStream(path);
            } else {
                in = AppApiHandler.class.getResourceAsStream("/standin/seed.json");
                if (in == null) {
                    in = new FileInputStream(new File("stubs/server/resources/standin/seed.json"));
                }
            }
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed not readable", e);
        }
    }

    private static InputStream resource(String name, String file) throws IOException {
        InputStream in = AppApiHandler.class.getResourceAsStream(name);
        return in != null ? in : new FileInputStream(new File(file));
    }

    /**
     * What the article page shows: the article as the lists give it (favorited for the session in
     * "token", the cookie string the app hands the page), its media source as the page passes it
     * to toWemedia, its topics, a few other articles and the absolute share URL.
     */
    private JsonObject articlePageData(Map<String, String> q) {
        Article a = articleById.get(q.get("docId"));
        if (a == null) {
            return fail("文章不存在");
        }
        User me = null;
        for (String part : String.valueOf(q.get("token")).split(";")) {
            if (part.trim().startsWith(COOKIE + "=")) {
                me = users.get(sessions.get(part.trim().substring(COOKIE.length() + 1)));
            }
        }
        JsonObject media = this.media.get(a.source).deepCopy();
        long count = 0;
        for (Article x : articles) {
            count += a.source.equals(x.source) ? 1 : 0;
        }
        media.addProperty("articleCount", count);
        JsonArray topicList = new JsonArray();
        for (String tid : a.topics) {
            topicList.add(json(topics.get(tid), me));
        }
        JsonArray related = new JsonArray();
        for (int i = 0; i < articles.size() && related.size() < 3; i++) {
            if (articles.get(i) != a) {
                JsonObject r = new JsonObject();
                r.addProperty("docId", articles.get(i).docId);
                r.addProperty("title", articles.get(i).title);
                related.add(r);
            }
        }
        JsonObject o = ok();
        o.add("article", json(a, me));
        o.add("media", media);
        o.add("topics", topicList);
        o.add("related", related);
        o.addProperty("shareUrl", base + a.share);
        return o;
    }

    private Comment newComment(Article a, User u, String content, Comment parent) {
        Comment c = new Comment();
        seq++;
        c.commentId = "C" + seq;
        c.id = String.valueOf(seq);
        c.docId = a.docId;
        c.user = u;
        c.content = content;
        c.parent = parent;
        c.createTime = System.currentTimeMillis();
        a.comments.add(c);
        comments.add(c);
        return c;
    }

    // ------------------------------------------------------------------ sessions

    synchronized String openSession(String userId) {
        if (!users.containsKey(userId)) {
            throw new IllegalArgumentException("no user " + userId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    synchronized String userJson(String userId) {
        return json(users.get(userId)).toString();
    }

    private String sessionToken(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(COOKIE + "=")) {
                        return p.substring(COOKIE.length() + 1);
                    }
                }
            }
        }
        return null;
    }

    private User viewer(HttpExchange ex) {
        String token = sessionToken(ex);
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    private static class Unauthorized extends RuntimeException {
    }

    private User need(HttpExchange ex) {
        User u = viewer(ex);
        if (u == null) {
            throw new Unauthorized();
        }
        return u;
    }

    /** Answers the next request to path with this HTTP status and body instead of the API's reply. */
    public synchronized void answerNext(String path, int status, String body) {
        nextReplies.put(path, status + " " + body);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/img/")) {
            String url = q.get("url");
            String name = url != null ? url : path;
            if (name.endsWith(".gif") && !"0".equals(q.get("gif"))) {
                send(ex, 200, "image/gif", MediaFiles.gif());
            } else {
                send(ex, 200, "image/png", MediaFiles.png(dim(q.get("w"), 120), dim(q.get("h"), 90), name));
            }
            return;
        }
        if (path.startsWith("/video/")) {
            send(ex, 200, "video/mp4", MediaFiles.video());
            return;
        }
        if ("/pages/article.html".equals(path) || "/pages/contact.html".equals(path)) {
            send(ex, 200, "text/html; charset=utf-8", readAll(resource("/standin" + path,
                    "stubs/server/resources/standin" + path)));
            return;
        }
        if (path.startsWith("/upload/")) {
            byte[] file;
            synchronized (this) {
                file = uploads.get(path);
            }
            send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
            return;
        }
        String given;
        synchronized (this) {
            given = nextReplies.remove(path);
        }
        if (given != null) {
            send(ex, Integer.parseInt(given.substring(0, 3)), "application/json; charset=utf-8",
                    given.substring(4).getBytes("UTF-8"));
            return;
        }
        int status = 200;
        JsonObject reply;
        synchronized (this) {
            try {
                reply = api(ex, path, q, body);
                if (reply == null) {
                    status = 404;
                    reply = fail("not found: " + path);
                }
            } catch (Unauthorized e) {
                status = 401;
                reply = fail("请先登录");
            }
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    private JsonObject api(HttpExchange ex, String path, Map<String, String> q, byte[] body) {
        if ("/api/initLogin".equals(path)) {
            return initLogin(ex, q);
        } else if ("/api/logout".equals(path)) {
            String token = sessionToken(ex);
            if (token != null) {
                sessions.remove(token);
            }
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
            return ok();
        } else if ("/api/user/myProfile".equals(path)) {
            JsonObject o = json(need(ex));
            o.addProperty("code", 1);
            return o;
        } else if ("/api/user/updateProfile".equals(path)) {
            return updateProfile(need(ex), q);
        } else if ("/api/comment/outbox".equals(path)) {
            User me = need(ex);
            List<Comment> list = new ArrayList<Comment>();
            for (Comment c : comments) {
                if (c.user == me) {
                    list.add(c);
                }
            }
            return commentPage(newestFirst(list), q, 10);
        } else if ("/api/comment/inbox".equals(path)) {
            User me = need(ex);
            List<Comment> list = new ArrayList<Comment>();
            for (Comment c : comments) {
                if (c.parent != null && c.parent.user == me && c.user != me) {
                    list.add(c);
                }
            }
            return commentPage(newestFirst(list), q, 10);
        } else if ("/api/favorite/add".equals(path) || "/api/favorite/remove".equals(path)) {
            User me = need(ex);
            String docId = q.get("docId");
            if (!articleById.containsKey(docId)) {
                return fail("文章不存在");
            }
            me.favorites.remove(docId);
            if (path.endsWith("add")) {
                me.favorites.add(0, docId);
            }
            return ok();
        } else if ("/api/favorite/articles".equals(path)) {
            User me = need(ex);
            List<Article> list = new ArrayList<Article>();
            for (String docId : me.favorites) {
                if (articleById.containsKey(docId)) {
                    list.add(articleById.get(docId));
                }
            }
            return articlePage(list, q, 15, "articles", me);
        } else if ("/api/topic/topTopic".equals(path)) {
            return topTopics(viewer(ex));
        } else if ("/api/topic/allTopics".equals(path)) {
            User me = viewer(ex);
            List<Topic> all = new ArrayList<Topic>(topics.values());
            int[] range = scoreRange(q, 10, all.size());
            JsonArray list = new JsonArray();
            for (int i = range[0]; i < range[1]; i++) {
                list.add(json(all.get(i), me));
            }
            return page(list, range, all.size(), "list");
        } else if ("/api/topic/myTopics".equals(path)) {
            User me = need(ex);
            int offset = num(q.get("offset"), 0);
            int size = num(q.get("size"), 15);
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(me.follows.size(), offset + size); i++) {
                list.add(followItem(topics.get(me.follows.get(i)), me));
            }
            JsonObject o = ok();
            o.add("list", list);
            o.addProperty("hasNext", offset + size < me.follows.size());
            return o;
        } else if ("/api/topic/follow".equals(path) || "/api/topic/unfollow".equals(path)) {
            User me = need(ex);
            Topic t = topics.get(q.get("id"));
            if (t == null) {
                return fail("话题不存在");
            }
            boolean was = me.follows.remove(t.id);
            if (path.endsWith("/follow")) {
                me.follows.add(0, t.id);
                t.followerCount += was ? 0 : 1;
            } else if (was) {
                t.followerCount = Math.max(0, t.followerCount - 1);
            }
            return ok();
        } else if ("/api/topic/detail".equals(path)) {
            Topic t = topics.get(q.get("id"));
            if (t == null) {
                return fail("话题不存在");
            }
            JsonObject o = ok();
            o.add("info", json(t, viewer(ex)));
            return o;
        } else if ("/api/topic/articles".equals(path)) {
            Topic t = topics.get(q.get("id"));
            if (t == null) {
                return fail("话题不存在");
            }
            return articlePage(t.articles, q, 10, "articles", viewer(ex));
        } else if ("/api/comment/topComments".equals(path)) {
            Article a = articleById.get(q.get("docId"));
            if (a == null) {
                return fail("文章不存在");
            }
            JsonArray hot = new JsonArray();
            for (Comment c : hotComments(a, 5)) {
                hot.add(json(c, true));
            }
            List<Comment> all = newestFirst(a.comments);
            JsonArray news = new JsonArray();
            for (int i = 0; i < Math.min(20, all.size()); i++) {
                news.add(json(all.get(i), true));
            }
            JsonObject hotList = new JsonObject();
            hotList.add("comments", hot);
            JsonObject newList = new JsonObject();
            newList.add("comments", news);
            newList.addProperty("totalCount", all.size());
            newList.addProperty("hasNext", all.size() > 20);
            JsonObject o = ok();
            o.add("hotList", hotList);
            o.add("newList", newList);
            return o;
        } else if ("/api/comment/newList".equals(path)) {
            Article a = articleById.get(q.get("docId"));
            if (a == null) {
                return fail("文章不存在");
            }
            List<Comment> all = newestFirst(a.comments);
            int offset = num(q.get("offset"), 0);
            int size = num(q.get("size"), 20);
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + size); i++) {
                list.add(json(all.get(i), true));
            }
            JsonObject o = ok();
            o.add("comments", list);
            o.addProperty("hasNext", offset + size < all.size());
            o.addProperty("totalCount", all.size());
            return o;
        } else if ("/api/comment/vote".equals(path)) {
            User me = need(ex);
            Comment c = findComment(q.get("commentId"), true);
            if (c == null) {
                return fail("评论不存在");
            }
            if (!c.voters.add(me.id)) {
                return fail("您已经赞过了");
            }
            c.voteCount++;
            return ok();
        } else if ("/api/comment/report".equals(path)) {
            need(ex);
            if (findComment(q.get("id"), false) == null) {
                return fail("评论不存在");
            }
            reports.add(q);
            return ok();
        } else if ("/api/comment/add".equals(path)) {
            User me = need(ex);
            Article a = articleById.get(q.get("docId"));
            String content = q.get("content");
            if (a == null) {
                return fail("文章不存在");
            }
            if (content == null || content.trim().isEmpty()) {
                return fail("评论不可以为空");
            }
            String parentId = q.get("parent");
            Comment parent = null;
            if (parentId != null && !parentId.isEmpty()) {
                parent = findComment(parentId, true);
                if (parent == null || !parent.docId.equals(a.docId)) {
                    return fail("回复的评论不存在");
                }
            }
            newComment(a, me, content, parent);
            return ok();
        } else if ("/api/article/list".equals(path)) {
            return articlePage(articles, q, 15, "list", viewer(ex));
        } else if ("/api/image/list".equals(path)) {
            return articlePage(byType(10, 11), q, 15, "list", viewer(ex));
        } else if ("/api/video/list".equals(path)) {
            return articlePage(byType(20, 20), q, 15, "list", viewer(ex));
        } else if ("/api/article/listBySource".equals(path)) {
            String source = q.get("id");
            if (!media.containsKey(source)) {
                return fail("媒体不存在");
            }
            List<Article> list = new ArrayList<Article>();
            for (Article a : articles) {
                if (source.equals(a.source)) {
                    list.add(a);
                }
            }
            return articlePage(list, q, 15, "articles", viewer(ex));
        } else if ("/pages/article.json".equals(path)) {
            return articlePageData(q);
        } else if ("/api/upload/pic".equals(path)) {
            need(ex);
            byte[] file = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (file == null) {
                return fail("上传失败");
            }
            String name = "/upload/" + (++seq) + ".jpg";
            uploads.put(name, file);
            JsonObject o = ok();
            o.addProperty("url", base + name);
            return o;
        }
        return null;
    }

    private JsonObject initLogin(HttpExchange ex, Map<String, String> q) {
        String loginType = q.get("loginType");
        User u;
        if (loginType == null || loginType.isEmpty()) {
            String token = q.get("ursToken");
            if (token == null || token.isEmpty()) {
                return fail("登录失败，请重新登录");
            }
            String account = StandInServer.ursTokens.get(token);
            u = account == null ? users.values().iterator().next() : ursUser(account);
            if (u == null) {
                u = newUser(account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
                u.urs = account;
            }
        } else {
            String openid = "2".equals(loginType) ? q.get("uid") : q.get("openid");
            String accessToken = "3".equals(loginType) ? q.get("accessToken") : q.get("access_token");
            if (openid == null || openid.isEmpty() || accessToken == null || accessToken.isEmpty()) {
                return fail("第三方登录信息不完整");
            }
            u = null;
            for (User x : users.values()) {
                if (openid.equals(x.openids.get(loginType))) {
                    u = x;
                }
            }
            if (u == null) {
                String prefix = "1".equals(loginType) ? "微信用户" : "2".equals(loginType) ? "微博用户" : "QQ用户";
                u = newUser(prefix + openid.substring(Math.max(0, openid.length() - 4)));
                u.openids.put(loginType, openid);
            }
        }
        String session = openSession(u.id);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
        JsonObject signature = new JsonObject();
        signature.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        signature.addProperty("nonce", UUID.randomUUID().toString().substring(0, 8));
        signature.addProperty("signature", Integer.toHexString((u.id + session).hashCode()));
        JsonObject o = ok();
        o.add("user", json(u));
        o.add("signature", signature);
        return o;
    }

    /** The user with this URS account, or null. */
    private User ursUser(String account) {
        for (User u : users.values()) {
            if (account.equalsIgnoreCase(u.urs)) {
                return u;
            }
        }
        return null;
    }

    /** The password the seed gives the user with this URS account, or null. */
    synchronized String ursPassword(String account) {
        User u = ursUser(account);
        return u == null ? null : u.password;
    }

    private User newUser(String nickname) {
        User u = new User();
        u.id = String.valueOf(20000 + users.size());
        while (users.containsKey(u.id)) {
            u.id = String.valueOf(Long.parseLong(u.id) + 1);
        }
        u.nickname = nickname;
        u.avatar = base + "/img/avatar" + u.id + ".png";
        u.location = "";
        users.put(u.id, u);
        return u;
    }

    private JsonObject updateProfile(User me, Map<String, String> q) {
        String nickname = q.get("nickname");
        String sex = q.get("sex");
        String avatar = q.get("avatar");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) {
                return fail("昵称不可以为空");
            }
            me.nickname = nickname;
        }
        if (sex != null) {
            if (me.sex != 0) {
                return fail("性别不可以修改");
            }
            if (!"1".equals(sex) && !"2".equals(sex)) {
                return fail("性别参数错误");
            }
            me.sex = Integer.parseInt(sex);
        }
        if (avatar != null) {
            me.avatar = avatar;
        }
        return ok();
    }

    private JsonObject topTopics(User me) {
        JsonArray my = new JsonArray();
        JsonArray hot = new JsonArray();
        JsonArray recommend = new JsonArray();
        int followed = me == null ? 0 : me.follows.size();
        for (int i = 0; i < Math.min(3, followed); i++) {
            my.add(followItem(topics.get(me.follows.get(i)), me));
        }
        for (Topic t : topics.values()) {
            if (me != null && me.follows.contains(t.id)) {
                continue;
            }
            if (t.hot) {
                hot.add(followItem(t, me));
            } else if (t.recommend) {
                recommend.add(followItem(t, me));
            }
        }
        JsonObject myTopics = new JsonObject();
        myTopics.add("list", my);
        myTopics.addProperty("hasNext", followed > 3);
        JsonObject hotopics = new JsonObject();
        hotopics.add("list", hot);
        JsonObject recommendTopics = new JsonObject();
        recommendTopics.add("list", recommend);
        JsonObject o = ok();
        o.add("myTopics", myTopics);
        o.add("hotopics", hotopics);
        o.add("recommendTopics", recommendTopics);
        return o;
    }

    // ------------------------------------------------------------------ JSON shapes

    private JsonObject json(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("avatar", u.avatar);
        o.addProperty("nickname", u.nickname);
        o.addProperty("location", u.location);
        o.addProperty("sex", u.sex);
        o.addProperty("jobPosition", u.jobPosition);
        return o;
    }

    private JsonObject json(Topic t, User me) {
        long comments = 0;
        long views = 0;
        long last = 0;
        for (Article a : t.articles) {
            comments += a.comments.size();
            views += a.viewCount;
            last = Math.max(last, a.postTime);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("description", t.description);
        o.addProperty("avatar", t.avatar);
        o.addProperty("followerCount", t.followerCount);
        o.addProperty("articleCount", t.articles.size());
        o.addProperty("commentCount", comments);
        o.addProperty("viewCount", views);
        o.addProperty("followed", me != null && me.follows.contains(t.id));
        o.addProperty("lastArticleJoinTime", last);
        return o;
    }

    private JsonObject followItem(Topic t, User me) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(3, t.articles.size()); i++) {
            list.add(json(t.articles.get(i), me));
        }
        JsonObject o = new JsonObject();
        o.add("info", json(t, me));
        o.add("articles", list);
        return o;
    }

    private JsonObject json(Article a, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("type", a.type);
        o.addProperty("docId", a.docId);
        o.addProperty("title", a.title);
        o.addProperty("digest", a.digest);
        o.add("pics", a.pics);
        if (a.streamUrl != null) {
            o.addProperty("streamUrl", a.streamUrl);
            o.addProperty("streamSeconds", a.streamSeconds);
        }
        o.addProperty("share", a.share);
        o.addProperty("postTime", a.postTime);
        o.addProperty("viewCount", a.viewCount);
        o.addProperty("commentCount", a.comments.size());
        o.addProperty("shareCount", a.shareCount);
        o.addProperty("favorited", me != null && me.favorites.contains(a.docId));
        JsonArray hot = new JsonArray();
        for (Comment c : hotComments(a, 1)) {
            hot.add(json(c, false));
        }
        o.add("hotComments", hot);
        if (a.stamp != null) {
            o.addProperty("stamp", a.stamp);
        }
        return o;
    }

    private JsonObject json(Comment c, boolean withParent) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.commentId);
        o.addProperty("id", c.id);
        o.addProperty("docId", c.docId);
        o.addProperty("createTime", c.createTime);
        o.add("user", json(c.user));
        o.addProperty("content", c.content);
        o.addProperty("shareCount", 0);
        o.addProperty("voteCount", c.voteCount);
        o.addProperty("status", 0);
        o.addProperty("againstCount", 0);
        if (withParent && c.parent != null) {
            o.add("parent", json(c.parent, false));
        }
        o.addProperty("anonymous", false);
        return o;
    }

    // ------------------------------------------------------------------ lists and paging

    private List<Article> byType(int a, int b) {
        List<Article> list = new ArrayList<Article>();
        for (Article x : articles) {
            if (x.type == a || x.type == b) {
                list.add(x);
            }
        }
        return list;
    }

    /** Comments with at least 20 votes, most voted first. */
    private List<Comment> hotComments(Article a, int max) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : a.comments) {
            if (c.voteCount >= 20) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment x, Comment y) {
                return Long.compare(y.voteCount, x.voteCount);
            }
        });
        return list.subList(0, Math.min(max, list.size()));
    }

    private static List<Comment> newestFirst(List<Comment> list) {
        List<Comment> copy = new ArrayList<Comment>(list);
        Collections.reverse(copy);
        Collections.sort(copy, new Comparator<Comment>() {
            @Override
            public int compare(Comment x, Comment y) {
                return Long.compare(y.createTime, x.createTime);
            }
        });
        return copy;
    }

    /**
     * Score cursor: "-1" gives an empty last page; "" or "0" the first page; otherwise the cursor
     * this server handed out (the offset of the next page).
     */
    private static int[] scoreRange(Map<String, String> q, int defSize, int total) {
        String score = q.get("score");
        int size = num(q.get("size"), defSize);
        if ("-1".equals(score)) {
            return new int[]{total, total};
        }
        int from = Math.min(total, num(score, 0));
        return new int[]{from, Math.min(total, from + size)};
    }

    /** A page says hasNext while items follow it, and then carries the next cursor. */
    private static JsonObject page(JsonArray list, int[] range, int total, String key) {
        JsonObject o = ok();
        o.add(key, list);
        boolean hasNext = range[1] < total;
        o.addProperty("hasNext", hasNext);
        if (hasNext) {
            o.addProperty("score", String.valueOf(range[1]));
        }
        return o;
    }

    private JsonObject articlePage(List<Article> all, Map<String, String> q, int defSize, String key, User me) {
        int[] range = scoreRange(q, defSize, all.size());
        JsonArray list = new JsonArray();
        for (int i = range[0]; i < range[1]; i++) {
            list.add(json(all.get(i), me));
        }
        return page(list, range, all.size(), key);
    }

    private JsonObject commentPage(List<Comment> all, Map<String, String> q, int defSize) {
        int[] range = scoreRange(q, defSize, all.size());
        JsonArray list = new JsonArray();
        for (int i = range[0]; i < range[1]; i++) {
            list.add(json(all.get(i), true));
        }
        return page(list, range, all.size(), "comments");
    }

    private Comment findComment(String key, boolean byCommentId) {
        for (Comment c : comments) {
            if (byCommentId ? c.commentId.equals(key) : c.id.equals(key)) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("apiErrorMessage", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<String>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static int num(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int dim(String s, int def) {
        int v = num(s, def);
        return Math.min(1024, v == 0 ? def : v);
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                q.put(k, v);
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** The bytes of the multipart part named "file", or null. */
    private static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes();
        byte[] headEnd = "\r\n\r\n".getBytes();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            int dataStart = indexOf(body, headEnd, start);
            if (next < 0 || dataStart < 0 || dataStart > next) {
                return null;
            }
            String headers = new String(body, start, dataStart - start);
            if (headers.contains("name=\"file\"")) {
                int end = next - 2; // CRLF before the delimiter
                byte[] out = new byte[Math.max(0, end - (dataStart + 4))];
                System.arraycopy(body, dataStart + 4, out, 0, out.length);
                return out;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
