// Stand-in for the app's backend: the older version's posts. Publishing (text, images, a link, a
// poll or an event, into communities; reposts), the feeds (newest / hot, a community's, a user's
// own and favourites), comments and comment likes, favourites, deleting, polls (vote, close),
// events (sign up, the sign-up list and its export as a CSV file under /export/, close) and
// reports, on the posts held here. Comments, favourites and sign-ups are told to the post's
// author through ActivityNoticeRoutes. Communities belong to the community routes: when they
// answer v2/community/getMyJoinAll a post may only go to communities the author joined, and the
// names come from v2/community/getDetail; without them the community ids are kept as given.
package com.alneto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

final class PostRoutes implements BackendStore.UserListener {

    static final int ERR_NO_SUCH_POST = -60;   // no such post / comment / poll / event
    static final int ERR_NOT_ALLOWED = -61;    // only the author may do this, or not to a deleted post
    static final int ERR_STATE = -62;          // already done, or closed / not open

    /** Post types, as PhoneUtils.getPostTypeName names them. */
    static final int TYPE_SHARE = 1, TYPE_EVENT = 4, TYPE_REPOST = 6, TYPE_POLL = 7, TYPE_MAX = 7;
    static final int MAX_CONTENT = 300, MAX_IMAGES = 9, MAX_POLL_SUBJECT = 40, MIN_OPTIONS = 2, MAX_OPTIONS = 6, MAX_REPORT = 200;
    static final long POLL_DAYS = 7;

    static final class Post {
        final int id, authorId, type, scope, parentId;
        final String content, createTime;
        final List<String> images;
        final List<Integer> communityIds;
        final List<String> communityNames;
        final Map<String, Object> og;
        Poll poll;
        Event event;
        boolean deleted;
        int readCount, relayCount;
        final Set<Integer> favUsers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>(); // newest first
        Post(int id, int authorId, int type, int scope, int parentId, String content, List<String> images,
             List<Integer> communityIds, List<String> communityNames, Map<String, Object> og) {
            this.id = id; this.authorId = authorId; this.type = type; this.scope = scope; this.parentId = parentId;
            this.content = content; this.images = images; this.communityIds = communityIds;
            this.communityNames = communityNames; this.og = og; this.createTime = BackendStore.now();
        }
    }

    static final class Comment {
        final int id, userId;
        final String content, createTime;
        final Set<Integer> likes = new LinkedHashSet<>();
        Comment(int id, int userId, String content) {
            this.id = id; this.userId = userId; this.content = content; this.createTime = BackendStore.now();
        }
    }

    static final class Poll {
        final int id;
        final String subject, endTime;
        final List<Integer> optionIds = new ArrayList<>();
        final List<String> options = new ArrayList<>();
        final Map<Integer, Integer> votes = new LinkedHashMap<>(); // user -> option id
        boolean closed;
        Poll(int id, String subject, String endTime) { this.id = id; this.subject = subject; this.endTime = endTime; }
    }

    static final class Event {
        final int id;
        final String content, startTime, endTime;
        final List<Integer> needOpts;
        final Map<Integer, Map<Integer, String>> signUps = new LinkedHashMap<>(); // user -> opt id -> answer
        boolean closed;
        Event(int id, String content, String startTime, String endTime, List<Integer> needOpts) {
            this.id = id; this.content = content; this.startTime = startTime; this.endTime = endTime; this.needOpts = needOpts;
        }
    }

    static final class Report {
        final int postId, userId, type;
        final String content, createTime;
        final List<String> images;
        Report(int postId, int userId, int type, String content, List<String> images) {
            this.postId = postId; this.userId = userId; this.type = type; this.content = content; this.images = images;
            this.createTime = BackendStore.now();
        }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final ActivityNoticeRoutes notices;
    private final ChannelRoutes channels;
    private Map<String, BackendServer.Handler> routes;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    private final Map<String, byte[]> exports = new HashMap<>();
    private int nextPostId = 1, nextCommentId = 1, nextPollId = 1, nextOptionId = 1, nextEventId = 1;

    PostRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn,
               ActivityNoticeRoutes notices, ChannelRoutes channels) {
        this.store = store;
        this.signedIn = signedIn;
        this.notices = notices;
        this.channels = channels;
        store.addUserListener(this);
    }

    /** A closed account takes its posts, comments, likes, favourites, votes and sign-ups along. */
    @Override
    public synchronized void removed(BackendStore.User user) {
        int id = user.userId;
        posts.values().removeIf(p -> p.authorId == id);
        for (Post p : posts.values()) {
            p.favUsers.remove(id);
            p.comments.removeIf(c -> c.userId == id);
            for (Comment c : p.comments) c.likes.remove(id);
            if (p.poll != null) p.poll.votes.remove(id);
            if (p.event != null) p.event.signUps.remove(id);
        }
        reports.removeIf(r -> r.userId == id);
    }

    void register(Map<String, BackendServer.Handler> routes, HttpServer server) {
        this.routes = routes;
        routes.put("v2/posts/create", this::create);
        routes.put("v2/posts/getDetail", this::detail);
        routes.put("v2/posts/getList", this::feed);
        routes.put("v2/posts/getCommunityPostList", this::communityPosts);
        routes.put("v2/posts/getMyPostList", c -> userPosts(c, signedIn.apply(c).userId));
        routes.put("v2/posts/getFriendPostList", c -> userPosts(c, friend(c)));
        routes.put("v2/posts/getMyFavPostList", c -> favPosts(c, signedIn.apply(c).userId));
        routes.put("v2/posts/getFriendFavPostList", c -> favPosts(c, friend(c)));
        routes.put("v2/posts/searchPostList", this::search);
        routes.put("v2/posts/addFav", c -> favourite(c, true));
        routes.put("v2/posts/delFav", c -> favourite(c, false));
        routes.put("v2/posts/delPost", this::delete);
        routes.put("v2/posts/sendReport", this::report);
        routes.put("v2/comment/getList", this::comments);
        routes.put("v2/comment/sendComment", this::comment);
        routes.put("v2/comment/addLike", c -> likeComment(c, true));
        routes.put("v2/comment/removeLike", c -> likeComment(c, false));
        routes.put("v2/post_vote/send", this::vote);
        routes.put("v2/post_vote/end", this::endVote);
        routes.put("v2/post_activity/signUp", this::signUp);
        routes.put("v2/post_activity/getActivityUser", this::signUps);
        routes.put("v2/post_activity/getActivityUserFileUrl", this::export);
        routes.put("v2/post_activity/end", this::endEvent);
        server.createContext("/export/", ex -> {
            byte[] file;
            synchronized (this) { file = exports.get(ex.getRequestURI().getPath().substring("/export/".length())); }
            if (file == null) {
                byte[] none = "not found".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, none.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(none); }
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(file); }
        });
    }

    // ---- publishing ----

    private Object create(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        JsonObject body = call.body;
        int parentId = BackendServer.integer(call, "post_id");
        int type = parentId > 0 ? TYPE_REPOST : BackendServer.integer(call, "type");
        if (type < 1 || type > TYPE_MAX) throw bad("帖子类型无效");
        String content = BackendServer.str(call, "content");
        if (length(content) > MAX_CONTENT) throw bad("内容不能超过" + MAX_CONTENT + "字");
        List<String> images = new ArrayList<>();
        for (JsonElement e : array(body, "resource")) {
            JsonObject r = e.isJsonObject() ? e.getAsJsonObject() : null;
            String url = r != null && r.has("url") && !r.get("url").isJsonNull() ? r.get("url").getAsString().trim() : "";
            if (url.isEmpty()) throw bad("图片地址无效");
            images.add(url);
        }
        if (images.size() > MAX_IMAGES) throw bad("最多上传" + MAX_IMAGES + "张图片");
        List<Integer> communityIds = new ArrayList<>();
        for (JsonElement e : array(body, "community_id_arr")) {
            int id = asInt(e, "community_id_arr");
            if (!communityIds.contains(id)) communityIds.add(id);
        }
        if (communityIds.isEmpty()) throw bad("请选择发布的社区");
        List<String> communityNames = communityNames(call, communityIds); // asks the community routes, outside this lock
        int ogId = BackendServer.integer(call, "og_id");
        Map<String, Object> og = null;
        if (ogId > 0) {
            synchronized (channels) { og = channels.links.get(ogId); }
            if (og == null) throw bad("链接不存在，请重新添加");
        }
        JsonObject vote = object(body, "vote"), activity = object(body, "activity");
        if (type == TYPE_REPOST && (!images.isEmpty() || og != null || vote != null || activity != null))
            throw bad("转发只能附带文字");
        int attachments = (images.isEmpty() ? 0 : 1) + (og == null ? 0 : 1) + (vote == null ? 0 : 1) + (activity == null ? 0 : 1);
        if (attachments > 1) throw bad("图片、链接、投票和活动只能选择一种");
        if (type != TYPE_REPOST && content.isEmpty() && attachments == 0) throw bad("请添加帖子内容");
        if (vote != null && type != TYPE_POLL || vote == null && type == TYPE_POLL) throw bad("投票帖子必须带有投票");
        if (activity != null && type != TYPE_EVENT || activity == null && type == TYPE_EVENT) throw bad("活动帖子必须带有活动");

        synchronized (this) {
            if (type == TYPE_REPOST) {
                Post parent = posts.get(parentId);
                if (parent == null) throw new BackendServer.ApiError(ERR_NO_SUCH_POST, "帖子不存在");
                if (parent.deleted) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "帖子已删除，无法转发");
            }
            Post post = new Post(nextPostId, me.userId, type, BackendServer.integer(call, "scope"), parentId, content,
                    images, communityIds, communityNames, og);
            if (vote != null) post.poll = poll(vote);
            if (activity != null) post.event = event(activity);
            nextPostId++;
            posts.put(post.id, post);
            if (type == TYPE_REPOST) posts.get(parentId).relayCount++;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("post_id", post.id);
            return bean;
        }
    }

    private Poll poll(JsonObject vote) {
        String subject = text(vote, "content");
        if (subject.isEmpty()) throw bad("请输入投票主题");
        if (length(subject) > MAX_POLL_SUBJECT) throw bad("投票主题不能超过" + MAX_POLL_SUBJECT + "字");
        List<String> options = new ArrayList<>();
        for (JsonElement e : array(vote, "opt_arr")) {
            String option = e.isJsonPrimitive() ? e.getAsString().trim() : "";
            if (option.isEmpty()) throw bad("请填写全部投票选项");
            if (options.contains(option)) throw bad("投票选项不能重复");
            options.add(option);
        }
        if (options.size() < MIN_OPTIONS || options.size() > MAX_OPTIONS)
            throw bad("投票选项应为" + MIN_OPTIONS + "-" + MAX_OPTIONS + "个");
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + POLL_DAYS * 24 * 3600_000L));
        Poll poll = new Poll(nextPollId++, subject, end);
        for (String option : options) {
            poll.optionIds.add(nextOptionId++);
            poll.options.add(option);
        }
        return poll;
    }

    private Event event(JsonObject activity) {
        String content = text(activity, "content");
        if (content.isEmpty()) throw bad("请输入活动内容");
        if (length(content) > MAX_CONTENT) throw bad("活动内容不能超过" + MAX_CONTENT + "字");
        String start = text(activity, "start_time"), end = text(activity, "end_time");
        Date startDate = minutes(start), endDate = minutes(end);
        if (startDate == null || endDate == null) throw bad("请选择报名时间");
        if (endDate.before(startDate)) throw bad("结束时间不能早于开始时间");
        List<Integer> needs = new ArrayList<>();
        for (JsonElement e : array(activity, "need_opt_id_arr")) {
            int id = asInt(e, "need_opt_id_arr");
            if (id < 1 || id > 4) throw bad("报名信息无效");
            if (!needs.contains(id)) needs.add(id);
        }
        if (needs.isEmpty()) throw bad("请至少选择一项报名信息");
        return new Event(nextEventId++, content, start, end, needs);
    }

    /** The communities' names as the community routes give them; none without those routes. */
    private List<String> communityNames(BackendServer.Call call, List<Integer> ids) {
        List<String> names = new ArrayList<>();
        BackendServer.Handler joinedList = routes.get("v2/community/getMyJoinAll");
        if (joinedList == null) return names;
        JsonObject all = new JsonObject();
        all.addProperty("page_index", 0);
        all.addProperty("page_size", 10000);
        Set<Integer> joined = new LinkedHashSet<>();
        Object list = joinedList.handle(new BackendServer.Call(all, call.token, call.baseUrl));
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Object id = o instanceof Map ? ((Map<?, ?>) o).get("community_id") : null;
                if (id instanceof Number) joined.add(((Number) id).intValue());
            }
        }
        for (int id : ids) if (!joined.contains(id)) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "只能发布到已加入的社区");
        BackendServer.Handler detail = routes.get("v2/community/getDetail");
        for (int id : ids) {
            JsonObject one = new JsonObject();
            one.addProperty("community_id", id);
            Object bean = detail == null ? null : detail.handle(new BackendServer.Call(one, call.token, call.baseUrl));
            Object name = bean instanceof Map ? ((Map<?, ?>) bean).get("name") : null;
            if (name != null) names.add(name.toString());
        }
        return names;
    }

    // ---- reading ----

    private synchronized Object detail(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Post post = post(BackendServer.integer(call, "post_id"));
        if (!post.deleted) post.readCount++;
        return bean(post, me.userId);
    }

    private synchronized Object feed(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        List<Post> list = live();
        if (BackendServer.integer(call, "type") == 2) {
            list.sort(Comparator.comparingInt((Post p) -> p.favUsers.size() + p.comments.size() + p.relayCount).reversed()
                    .thenComparing(Comparator.comparingInt((Post p) -> p.id).reversed()));
        }
        return beans(call, list, me);
    }

    private synchronized Object communityPosts(BackendServer.Call call) {
        int me = signedIn.apply(call).userId, community = BackendServer.integer(call, "community_id");
        List<Post> list = live();
        list.removeIf(p -> !p.communityIds.contains(community));
        return beans(call, list, me);
    }

    private synchronized Object userPosts(BackendServer.Call call, int userId) {
        int me = signedIn.apply(call).userId;
        List<Post> list = live();
        list.removeIf(p -> p.authorId != userId);
        return beans(call, list, me);
    }

    /** The posts a user favourited, newest first. */
    private synchronized Object favPosts(BackendServer.Call call, int userId) {
        int me = signedIn.apply(call).userId;
        List<Post> list = live();
        list.removeIf(p -> !p.favUsers.contains(userId));
        return beans(call, list, me);
    }

    private synchronized Object search(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        String text = BackendServer.str(call, "search_content");
        if (text.isEmpty()) throw bad("请输入搜索内容");
        List<Post> list = live();
        list.removeIf(p -> !p.content.contains(text));
        return beans(call, list, me);
    }

    private int friend(BackendServer.Call call) {
        int id = BackendServer.integer(call, "friend_user_id");
        if (store.findUser(id) == null) throw new BackendServer.ApiError(BackendServer.ERR_USER_NOT_FOUND, "用户不存在");
        return id;
    }

    /** Posts not deleted, newest first. */
    private List<Post> live() {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (!p.deleted) list.add(0, p);
        return list;
    }

    private Object beans(BackendServer.Call call, List<Post> list, int me) {
        List<Object> beans = new ArrayList<>();
        for (Post p : list) beans.add(bean(p, me));
        return ChannelRoutes.page(call, beans);
    }

    private Map<String, Object> bean(Post post, int me) {
        BackendStore.User author = store.findUser(post.authorId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("post_id", post.id);
        bean.put("type", post.type);
        bean.put("content", post.content);
        bean.put("create_user_id", post.authorId);
        bean.put("user_name", author != null ? author.name : "");
        bean.put("user_avatar_url", author != null ? author.avatarUrl : "");
        bean.put("user_location", author != null ? author.location : "");
        bean.put("city", author != null ? author.city : "");
        bean.put("country", author != null ? author.country : "");
        bean.put("create_time", post.createTime);
        bean.put("community_name_arr", new ArrayList<>(post.communityNames));
        bean.put("read_count", post.readCount);
        bean.put("relay_count", post.relayCount);
        bean.put("fav_count", post.favUsers.size());
        bean.put("comment_count", post.comments.size());
        bean.put("is_fav", post.favUsers.contains(me) ? 1 : 0);
        bean.put("can_edit", post.authorId == me ? 1 : 0);
        bean.put("is_del", post.deleted ? 1 : 0);
        bean.put("role_id", 0);
        bean.put("parent_id", post.parentId);
        Post parent = posts.get(post.parentId);
        if (parent != null) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("post_id", parent.id);
            p.put("content", parent.deleted ? "该帖子已删除" : parent.content);
            attachments(p, parent, me);
            bean.put("parent", p);
        }
        attachments(bean, post, me);
        return bean;
    }

    private void attachments(Map<String, Object> bean, Post post, int me) {
        List<Object> resource = new ArrayList<>();
        for (String url : post.images) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("post_id", post.id);
            r.put("type", 1);
            r.put("url", url);
            resource.add(r);
        }
        bean.put("resource", resource);
        bean.put("og", post.og);
        bean.put("vote", post.poll == null ? null : pollBean(post.poll, me));
        bean.put("activity", post.event == null ? null : eventBean(post.event, me));
    }

    private Map<String, Object> pollBean(Poll poll, int me) {
        boolean open = pollOpen(poll);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("post_vote_id", poll.id);
        bean.put("content", poll.subject);
        bean.put("end_time", poll.endTime);
        bean.put("state", open ? 1 : 2);
        bean.put("user_count", poll.votes.size());
        bean.put("can_send", open && !poll.votes.containsKey(me) ? 1 : 0);
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < poll.optionIds.size(); i++) {
            int id = poll.optionIds.get(i);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("post_vote_opt_id", id);
            o.put("opt_content", poll.options.get(i));
            o.put("count", (int) poll.votes.values().stream().filter(v -> v == id).count());
            o.put("is_me", Integer.valueOf(id).equals(poll.votes.get(me)) ? 1 : 0);
            options.add(o);
        }
        bean.put("opt_arr", options);
        return bean;
    }

    private Map<String, Object> eventBean(Event event, int me) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("post_activity_id", event.id);
        bean.put("content", event.content);
        bean.put("start_time", event.startTime);
        bean.put("end_time", event.endTime);
        bean.put("state", eventState(event));
        bean.put("user_count", event.signUps.size());
        bean.put("is_sign_up", event.signUps.containsKey(me) ? 1 : 0);
        bean.put("need_opt_arr", new ArrayList<>(event.needOpts));
        return bean;
    }

    private static boolean pollOpen(Poll poll) {
        return !poll.closed && BackendStore.now().compareTo(poll.endTime) < 0;
    }

    /** 1 not started, 2 open for sign-ups, 3 ended (closed, or past the end minute). */
    private static int eventState(Event event) {
        if (event.closed) return 3;
        long now = System.currentTimeMillis();
        if (now < minutes(event.startTime).getTime()) return 1;
        if (now >= minutes(event.endTime).getTime() + 60_000L) return 3;
        return 2;
    }

    // ---- favourites, deleting, reports ----

    private synchronized Object favourite(BackendServer.Call call, boolean add) {
        BackendStore.User me = signedIn.apply(call);
        Post post = post(BackendServer.integer(call, "post_id"));
        if (add) {
            if (post.deleted) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "帖子已删除");
            if (!post.favUsers.add(me.userId)) throw new BackendServer.ApiError(ERR_STATE, "已收藏");
            Map<String, Object> fields = postFields(post);
            fields.put("content", post.content);
            notices.add(post.authorId, me.userId, ActivityNoticeRoutes.FAVOURITE, fields);
            return "收藏成功";
        }
        if (!post.favUsers.remove(me.userId)) throw new BackendServer.ApiError(ERR_STATE, "未收藏");
        return "已取消收藏";
    }

    private synchronized Object delete(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Post post = post(BackendServer.integer(call, "post_id"));
        if (post.authorId != me.userId) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "只能删除自己的帖子");
        if (post.deleted) throw new BackendServer.ApiError(ERR_STATE, "帖子已删除");
        post.deleted = true;
        return "已删除";
    }

    private synchronized Object report(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Post post = post(BackendServer.integer(call, "post_id"));
        if (post.deleted) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "帖子已删除");
        if (post.authorId == me.userId) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "不能举报自己的帖子");
        int type = BackendServer.integer(call, "type");
        if (type < 1 || type > 12) throw bad("请选择举报类型");
        String content = BackendServer.str(call, "content");
        if (content.isEmpty()) throw bad("请描述举报原因");
        if (length(content) > MAX_REPORT) throw bad("举报描述不能超过" + MAX_REPORT + "字");
        List<String> images = new ArrayList<>();
        for (JsonElement e : array(call.body, "img_url_arr")) {
            String url = e.isJsonPrimitive() ? e.getAsString().trim() : "";
            if (url.isEmpty()) throw bad("图片地址无效");
            images.add(url);
        }
        if (images.size() > MAX_IMAGES) throw bad("最多上传" + MAX_IMAGES + "张图片");
        for (Report r : reports) {
            if (r.postId == post.id && r.userId == me.userId) throw new BackendServer.ApiError(ERR_STATE, "你已举报过该帖子");
        }
        reports.add(new Report(post.id, me.userId, type, content, images));
        return "举报成功";
    }

    // ---- comments ----

    private synchronized Object comments(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        Post post = post(BackendServer.integer(call, "post_id"));
        List<Object> beans = new ArrayList<>();
        for (Comment c : post.comments) {
            BackendStore.User u = store.findUser(c.userId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("comment_id", c.id);
            bean.put("user_id", c.userId);
            bean.put("name", u != null ? u.name : "");
            bean.put("avatar_url", u != null ? u.avatarUrl : "");
            bean.put("content", c.content);
            bean.put("create_time", c.createTime);
            bean.put("location", u != null ? u.location : "");
            bean.put("city", u != null ? u.city : "");
            bean.put("country", u != null ? u.country : "");
            bean.put("is_like", c.likes.contains(me) ? 1 : 0);
            bean.put("like_count", c.likes.size());
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object comment(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Post post = post(BackendServer.integer(call, "post_id"));
        if (post.deleted) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "帖子已删除，无法评论");
        String content = BackendServer.str(call, "content");
        if (content.isEmpty()) throw bad("请输入评论内容");
        if (length(content) > MAX_CONTENT) throw bad("评论不能超过" + MAX_CONTENT + "字");
        Comment comment = new Comment(nextCommentId++, me.userId, content);
        post.comments.add(0, comment);
        Map<String, Object> fields = postFields(post);
        fields.put("comment_id", comment.id);
        fields.put("content", content);
        notices.add(post.authorId, me.userId, ActivityNoticeRoutes.COMMENT, fields);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("comment_id", comment.id);
        return bean;
    }

    private synchronized Object likeComment(BackendServer.Call call, boolean like) {
        int me = signedIn.apply(call).userId, id = BackendServer.integer(call, "comment_id");
        for (Post p : posts.values()) {
            for (Comment c : p.comments) {
                if (c.id != id) continue;
                if (like && !c.likes.add(me)) throw new BackendServer.ApiError(ERR_STATE, "已点赞");
                if (!like && !c.likes.remove(me)) throw new BackendServer.ApiError(ERR_STATE, "未点赞");
                return like ? "点赞成功" : "已取消点赞";
            }
        }
        throw new BackendServer.ApiError(ERR_NO_SUCH_POST, "评论不存在");
    }

    // ---- polls ----

    private synchronized Object vote(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        Post post = pollPost(BackendServer.integer(call, "post_vote_id"));
        Poll poll = post.poll;
        int option = BackendServer.integer(call, "post_vote_opt_id");
        if (!poll.optionIds.contains(option)) throw bad("投票选项不存在");
        if (!pollOpen(poll)) throw new BackendServer.ApiError(ERR_STATE, "投票已结束");
        if (poll.votes.containsKey(me)) throw new BackendServer.ApiError(ERR_STATE, "你已投过票");
        poll.votes.put(me, option);
        return "投票成功";
    }

    private synchronized Object endVote(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        Post post = pollPost(BackendServer.integer(call, "post_vote_id"));
        if (post.authorId != me) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "只有发起人可以结束投票");
        if (!pollOpen(post.poll)) throw new BackendServer.ApiError(ERR_STATE, "投票已结束");
        post.poll.closed = true;
        return "投票已结束";
    }

    private Post pollPost(int pollId) {
        for (Post p : posts.values()) if (p.poll != null && p.poll.id == pollId && !p.deleted) return p;
        throw new BackendServer.ApiError(ERR_NO_SUCH_POST, "投票不存在");
    }

    // ---- events ----

    private synchronized Object signUp(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Post post = eventPost(BackendServer.integer(call, "post_activity_id"));
        Event event = post.event;
        if (post.authorId == me.userId) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "不能报名自己发起的活动");
        int state = eventState(event);
        if (state == 1) throw new BackendServer.ApiError(ERR_STATE, "报名尚未开始");
        if (state == 3) throw new BackendServer.ApiError(ERR_STATE, "报名已结束");
        if (event.signUps.containsKey(me.userId)) throw new BackendServer.ApiError(ERR_STATE, "你已报名");
        Map<Integer, String> given = new HashMap<>();
        for (JsonElement e : array(call.body, "opt_arr")) {
            if (!e.isJsonObject()) throw bad("报名信息无效");
            JsonObject o = e.getAsJsonObject();
            given.put(o.has("opt_id") ? asInt(o.get("opt_id"), "opt_id") : 0, text(o, "content"));
        }
        Map<Integer, String> answers = new LinkedHashMap<>();
        for (int opt : event.needOpts) {
            String value = given.getOrDefault(opt, "");
            if (value.isEmpty()) throw bad("请填写" + optName(opt));
            if (opt == 2 && !value.matches("\\+?[0-9 -]{5,20}")) throw bad("手机号格式不正确");
            if (opt == 4 && !value.matches("\\d{1,3}")) throw bad("年龄格式不正确");
            answers.put(opt, value);
        }
        event.signUps.put(me.userId, answers);
        Map<String, Object> fields = postFields(post);
        fields.put("post_activity_id", event.id);
        fields.put("title", me.name + " 报名了你的活动");
        fields.put("content", event.content);
        fields.put("user_count", event.signUps.size());
        notices.add(post.authorId, me.userId, ActivityNoticeRoutes.EVENT, fields);
        return "报名成功";
    }

    private synchronized Object signUps(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        Post post = eventPost(BackendServer.integer(call, "post_activity_id"));
        if (post.authorId != me) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "只有发起人可以查看报名信息");
        List<Object> beans = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, String>> e : post.event.signUps.entrySet()) {
            BackendStore.User u = store.findUser(e.getKey());
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("user_id", e.getKey());
            bean.put("avatar_url", u != null ? u.avatarUrl : "");
            List<Object> opts = new ArrayList<>();
            e.getValue().forEach((opt, value) -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("opt_id", opt);
                o.put("content", value);
                opts.add(o);
            });
            bean.put("opt_arr", opts);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    /** Writes the chosen sign-ups as a CSV file and answers where to download it. */
    private synchronized Object export(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        Post post = eventPost(BackendServer.integer(call, "post_activity_id"));
        if (post.authorId != me) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "只有发起人可以导出报名信息");
        List<Integer> users = new ArrayList<>();
        for (JsonElement e : array(call.body, "user_id_arr")) {
            int id = asInt(e, "user_id_arr");
            if (!post.event.signUps.containsKey(id)) throw bad("该用户未报名");
            if (!users.contains(id)) users.add(id);
        }
        if (users.isEmpty()) throw bad("请选择要导出的报名用户");
        StringBuilder csv = new StringBuilder("\uFEFF");
        for (int opt : post.event.needOpts) csv.append(optName(opt)).append(',');
        csv.setLength(csv.length() - 1);
        csv.append("\r\n");
        for (int id : users) {
            Map<Integer, String> answers = post.event.signUps.get(id);
            for (int opt : post.event.needOpts) {
                csv.append('"').append(answers.getOrDefault(opt, "").replace("\"", "\"\"")).append("\",");
            }
            csv.setLength(csv.length() - 1);
            csv.append("\r\n");
        }
        String name = "activity_" + post.event.id + "_" + UUID.randomUUID().toString().replace("-", "") + ".csv";
        exports.put(name, csv.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("url", call.baseUrl + "export/" + name);
        return bean;
    }

    private synchronized Object endEvent(BackendServer.Call call) {
        int me = signedIn.apply(call).userId;
        Post post = eventPost(BackendServer.integer(call, "post_activity_id"));
        if (post.authorId != me) throw new BackendServer.ApiError(ERR_NOT_ALLOWED, "只有发起人可以结束报名");
        if (eventState(post.event) != 2) throw new BackendServer.ApiError(ERR_STATE, "报名未在进行中");
        post.event.closed = true;
        return "报名已结束";
    }

    private Post eventPost(int eventId) {
        for (Post p : posts.values()) if (p.event != null && p.event.id == eventId && !p.deleted) return p;
        throw new BackendServer.ApiError(ERR_NO_SUCH_POST, "活动不存在");
    }

    // ---- helpers ----

    private Post post(int id) {
        Post post = posts.get(id);
        if (post == null) throw new BackendServer.ApiError(ERR_NO_SUCH_POST, "帖子不存在");
        return post;
    }

    /** What every notice about a post names: the post and its type. */
    private static Map<String, Object> postFields(Post post) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("post_id", post.id);
        fields.put("post_type", post.type);
        return fields;
    }

    private static String optName(int opt) {
        switch (opt) {
            case 1: return "姓名";
            case 2: return "手机号";
            case 3: return "性别";
            default: return "年龄";
        }
    }

    /** Length as the app counts it: a full-width character counts 1, a half-width one 1/2. */
    private static int length(String text) {
        int halves = 0;
        for (char c : text.toCharArray()) halves += c < 0x80 ? 1 : 2;
        return (halves + 1) / 2;
    }

    private static Date minutes(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setLenient(false);
            return text == null || text.isEmpty() ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static JsonArray array(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (!e.isJsonArray()) throw bad("参数格式错误: " + key);
        return e.getAsJsonArray();
    }

    private static JsonObject object(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonObject()) throw bad("参数格式错误: " + key);
        return e.getAsJsonObject();
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) throw bad("参数格式错误: " + key);
        return e.getAsString().trim();
    }

    private static int asInt(JsonElement e, String key) {
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : Integer.parseInt(e.getAsString().trim());
        } catch (RuntimeException ex) {
            throw bad("参数格式错误: " + key);
        }
    }

    private static BackendServer.ApiError bad(String message) {
        return new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, message);
    }
}
