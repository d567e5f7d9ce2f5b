// Stand-in for the app's backend: the channel endpoints (square feed, likes, explore, search, my
// channels, profile summary), working on the channels, posts, tags and history it holds in memory.
// ChannelRoomRoutes and UserRoutes work on the same data, holding this object's lock while they do.
package com.alneto.backend;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class ChannelRoutes implements BackendStore.UserListener {

    static final int ERR_NO_SUCH_CHANNEL = -30;

    /** Square card types: a new channel, a share of a channel, a share of a message from one. */
    static final int POST_CHANNEL = 1, POST_SHARE_CHANNEL = 2, POST_SHARE_MESSAGE = 3;

    /** A tag: type 1 city, 2 school, 3 hobby. */
    static final class Tag {
        final int id, type;
        final String name;
        Tag(int id, int type, String name) { this.id = id; this.type = type; this.name = name; }
    }

    static final class Channel {
        final int id, creatorId;
        final String title, content, bgImgUrl, createTime;
        String name, avatarUrl, topMsgContent = "";
        final List<Tag> tags;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> voiceMembers = new LinkedHashSet<>();
        long rtcChannelId;   // the voice room's id, given on its first use
        long lastActive;
        Channel(int id, int creatorId, String name, String title, String content, String avatarUrl, String bgImgUrl, List<Tag> tags) {
            this.id = id; this.creatorId = creatorId; this.name = name; this.title = title; this.content = content;
            this.avatarUrl = avatarUrl; this.bgImgUrl = bgImgUrl; this.tags = tags;
            this.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    /** A card on the square: a new channel, or a share of one or of one of its messages. */
    static final class Post {
        final long id;
        final Channel channel;
        final int userId, type;
        final String title, content, bgImgUrl, originUserName;
        final List<Integer> ogIds;
        final Set<Integer> likes = new HashSet<>();
        Post(long id, Channel channel, int userId, int type, String title, String content, String bgImgUrl,
             String originUserName, List<Integer> ogIds) {
            this.id = id; this.channel = channel; this.userId = userId; this.type = type; this.title = title;
            this.content = content; this.bgImgUrl = bgImgUrl; this.originUserName = originUserName; this.ogIds = ogIds;
        }
    }

    /** A special: a themed collection of the channels holding one tag. */
    static final class Special {
        final int id;
        final String title, description;
        final Tag tag;
        Special(int id, String title, String description, Tag tag) { this.id = id; this.title = title; this.description = description; this.tag = tag; }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final NoticeRoutes notices;
    final List<Tag> tags = new ArrayList<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>();
    private final List<Special> specials = new ArrayList<>();
    private final Map<Integer, List<Tag>> userTags = new LinkedHashMap<>();
    private final Map<Integer, List<String>> searchHistory = new LinkedHashMap<>();
    final Map<Integer, List<Integer>> topChannels = new LinkedHashMap<>();
    /** Links read by v2/open_graph/getUrlInfo, by og_id, as the link card beans cards carry. */
    final Map<Integer, Map<String, Object>> links = new LinkedHashMap<>();
    private int nextChannelId = 1;
    long nextPostId = 1;

    ChannelRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn, NoticeRoutes notices) {
        this.store = store;
        this.signedIn = signedIn;
        this.notices = notices;
        store.addUserListener(this);
        String[][] catalogue = {{"1", "北京"}, {"1", "上海"}, {"1", "深圳"}, {"2", "北京大学"}, {"2", "复旦大学"},
                {"3", "摄影"}, {"3", "篮球"}, {"3", "读书"}, {"3", "音乐"}};
        for (String[] t : catalogue) tags.add(new Tag(tags.size() + 1, Integer.parseInt(t[0]), t[1]));
        specials.add(new Special(1, "摄影爱好者", "一起拍下城市的光影", tag(6)));
        specials.add(new Special(2, "书友会", "每周共读一本书", tag(8)));
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("v2/channel/create", this::create);
        routes.put("v2/channel/inMsgChannel", this::enter);
        routes.put("v2/channel/getRecommendList", this::piazza);
        routes.put("v2/channel/like", c -> like(c, true));
        routes.put("v2/channel/dislike", c -> like(c, false));
        routes.put("v2/explore/guessChannelList", this::guessLike);
        routes.put("v2/explore/hotChannelList", c -> ranked(Comparator.comparingInt((Channel ch) -> ch.members.size()).reversed()));
        routes.put("v2/explore/activeChannelList", c -> ranked(Comparator.comparingLong((Channel ch) -> ch.lastActive).reversed()));
        routes.put("v2/explore/specialList", this::specialList);
        routes.put("v2/explore/specialChannelList", this::specialChannels);
        routes.put("v2/explore/getChannelListByTag", this::channelsByTag);
        routes.put("v2/search/searchChannel", this::search);
        routes.put("v2/search/getMySearchHistory", this::history);
        routes.put("v2/search/getHotSearchHistory", this::hotKeywords);
        routes.put("v2/search/getSearchSelect", this::autoTips);
        routes.put("v2/user/getMyAllTag", c -> tagBeans(userTags.getOrDefault(signedIn.apply(c).userId, new ArrayList<>())));
        routes.put("v2/tags/saveMyTags", this::saveTags);
        routes.put("v2/user/getActiveTag", this::activeTags);
        routes.put("v2/user/getActiveChannel", c -> channelBeans(joined(user(c)), user(c).userId));
        routes.put("v2/channel/getTaChannelList", c -> page(c, channelBeans(joined(user(c)), signedIn.apply(c).userId)));
        routes.put("v2/channel/getTaLikeChannelList", c -> page(c, channelBeans(liked(user(c)), signedIn.apply(c).userId)));
        routes.put("v2/channel/getMyChannelList", this::myChannels);
        routes.put("v2/channel/getMyChannelAllTag", c -> tagBeans(tagsOf(joined(signedIn.apply(c)))));
        routes.put("v2/channel/setTop", c -> top(c, true));
        routes.put("v2/channel/cancelTop", c -> top(c, false));
    }

    // ---- channels and the square ----

    private synchronized Object create(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        String name = BackendServer.str(call, "name");
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入频道名称");
        for (Channel c : channels.values()) {
            if (c.name.equals(name)) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "频道名称已存在");
        }
        List<Tag> chosen = new ArrayList<>();
        JsonElement arr = call.body.get("tag_arr");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                Tag t = tag(e.getAsJsonObject().get("id").getAsInt());
                if (t != null) chosen.add(t);
            }
        }
        Channel channel = new Channel(nextChannelId++, user.userId, name, BackendServer.str(call, "title"),
                BackendServer.str(call, "content"), BackendServer.str(call, "avatar_url"), BackendServer.str(call, "bg_img_url"), chosen);
        channel.members.add(user.userId);
        channel.lastActive = System.nanoTime();
        channels.put(channel.id, channel);
        posts.add(0, new Post(nextPostId++, channel, user.userId, POST_CHANNEL, channel.title, channel.content,
                channel.bgImgUrl, "", linkIds(call)));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", channel.id);
        return bean;
    }

    private synchronized Object enter(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        Channel channel = channel(BackendServer.integer(call, "channel_id"));
        boolean first = channel.members.add(user.userId);
        channel.lastActive = System.nanoTime();
        if (first && channel.creatorId != user.userId) {
            notices.channelEvent(channel.creatorId, user.userId, NoticeRoutes.CHANNEL_JOIN, channel.id, 0);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", channel.id);
        bean.put("name", channel.name);
        bean.put("title", channel.title);
        bean.put("content", channel.content);
        bean.put("avatar_url", channel.avatarUrl);
        bean.put("can_edit", channel.creatorId == user.userId ? 1 : 0);
        bean.put("is_top", topChannels.getOrDefault(user.userId, new ArrayList<>()).contains(channel.id) ? 1 : 0);
        bean.put("user_count", channel.members.size());
        bean.put("online_count", online(channel));
        bean.put("yx_server_id", channel.id);
        bean.put("yx_msg_channel_id", channel.id);
        bean.put("is_first", first ? 1 : 0);
        bean.put("top_msg_content", channel.topMsgContent);
        Post main = mainPost(channel);
        bean.put("og_arr", main == null ? new ArrayList<>() : linkBeans(main.ogIds));
        return bean;
    }

    /** The square, newest first, less the cards the app already shows; past the end it starts over. */
    private synchronized Object piazza(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        Set<Long> shown = new HashSet<>();
        JsonElement filter = call.body.get("filter_channel_post_id_arr");
        if (filter != null && filter.isJsonArray()) {
            for (JsonElement e : filter.getAsJsonArray()) shown.add(e.getAsLong());
        }
        List<Object> list = new ArrayList<>();
        for (Post post : posts) {
            if (!shown.contains(post.id)) list.add(postBean(post, user.userId));
        }
        int size = Math.max(1, BackendServer.integer(call, "page_size"));
        boolean reset = list.isEmpty() && !posts.isEmpty();
        return new BackendServer.Reply(list.subList(0, Math.min(size, list.size())), "reset_page_index", reset);
    }

    private synchronized Object like(BackendServer.Call call, boolean like) {
        BackendStore.User user = signedIn.apply(call);
        long id = BackendServer.integer(call, "channel_post_id");
        for (Post post : posts) {
            if (post.id == id) {
                if (like && post.likes.add(user.userId) && post.channel.creatorId != user.userId) {
                    notices.channelEvent(post.channel.creatorId, user.userId, NoticeRoutes.CHANNEL_LIKE, post.channel.id, post.id);
                }
                if (!like) post.likes.remove(user.userId);
                return like ? "点赞成功" : "已取消点赞";
            }
        }
        throw new BackendServer.ApiError(ERR_NO_SUCH_CHANNEL, "内容不存在");
    }

    // ---- explore ----

    private synchronized Object guessLike(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        Set<Integer> mine = new HashSet<>();
        for (Tag t : userTags.getOrDefault(user.userId, new ArrayList<>())) mine.add(t.id);
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels.values()) if (!c.members.contains(user.userId)) list.add(c);
        list.sort(Comparator.comparingLong((Channel c) -> c.tags.stream().filter(t -> mine.contains(t.id)).count()).reversed());
        List<Object> beans = new ArrayList<>();
        for (Channel c : list) {
            Map<String, Object> bean = rankBean(c);
            bean.put("tag_arr", tagBeans(c.tags));
            beans.add(bean);
        }
        return beans;
    }

    private synchronized Object ranked(Comparator<Channel> order) {
        List<Channel> list = new ArrayList<>(channels.values());
        list.sort(order);
        List<Object> beans = new ArrayList<>();
        for (Channel c : list) beans.add(rankBean(c));
        return beans;
    }

    private synchronized Object specialList(BackendServer.Call call) {
        List<Object> beans = new ArrayList<>();
        for (Special s : specials) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("special_id", s.id);
            bean.put("title", s.title);
            bean.put("description", s.description);
            bean.put("bg_img_url", "");
            Set<Integer> users = new HashSet<>();
            for (Channel c : withTag(s.tag.id)) users.addAll(c.members);
            bean.put("user_count", users.size());
            beans.add(bean);
        }
        return beans;
    }

    private synchronized Object specialChannels(BackendServer.Call call) {
        int id = BackendServer.integer(call, "special_id");
        for (Special s : specials) {
            if (s.id == id) return page(call, channelBeans(withTag(s.tag.id), signedIn.apply(call).userId));
        }
        throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "专题不存在");
    }

    private synchronized Object channelsByTag(BackendServer.Call call) {
        return page(call, channelBeans(withTag(BackendServer.integer(call, "tag_id")), signedIn.apply(call).userId));
    }

    // ---- search ----

    private synchronized Object search(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        String text = BackendServer.str(call, "search_content");
        if (text.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入搜索内容");
        List<String> history = searchHistory.computeIfAbsent(user.userId, k -> new ArrayList<>());
        history.remove(text);
        history.add(0, text);
        return page(call, channelBeans(matching(text), user.userId));
    }

    private synchronized Object history(BackendServer.Call call) {
        List<Object> beans = new ArrayList<>();
        for (String text : searchHistory.getOrDefault(signedIn.apply(call).userId, new ArrayList<>())) beans.add(keyword(0, text));
        return beans;
    }

    /** The keywords searched by the most users. */
    private synchronized Object hotKeywords(BackendServer.Call call) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (List<String> history : searchHistory.values()) {
            for (String text : history) counts.merge(text, 1, Integer::sum);
        }
        List<Object> beans = new ArrayList<>();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                .forEach(e -> beans.add(keyword(0, e.getKey())));
        return beans;
    }

    private synchronized Object autoTips(BackendServer.Call call) {
        List<Object> beans = new ArrayList<>();
        for (Channel c : matching(BackendServer.str(call, "search_content"))) beans.add(keyword(c.id, c.name));
        return beans;
    }

    // ---- tags, profile summary, my channels ----

    private synchronized Object saveTags(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        List<Tag> chosen = new ArrayList<>();
        JsonElement arr = call.body.get("tags");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                Tag t = tag(e.getAsJsonObject().get("id").getAsInt());
                if (t != null && !chosen.contains(t)) chosen.add(t);
            }
        }
        userTags.put(user.userId, chosen);
        return "保存成功";
    }

    /** The tags of the channels a user is in, each with how many of them carry it. */
    private synchronized Object activeTags(BackendServer.Call call) {
        return tagBeans(tagsOf(joined(user(call))));
    }

    private synchronized Object myChannels(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        String text = BackendServer.str(call, "search_content");
        JsonElement tagJson = call.body.get("tag");
        int tagId = tagJson != null && tagJson.isJsonObject() && tagJson.getAsJsonObject().has("id") ? tagJson.getAsJsonObject().get("id").getAsInt() : 0;
        List<Channel> list = new ArrayList<>();
        for (Channel c : joined(user)) {
            if (!text.isEmpty() && !c.name.contains(text) && !c.title.contains(text)) continue;
            if (tagId != 0 && c.tags.stream().noneMatch(t -> t.id == tagId)) continue;
            list.add(c);
        }
        List<Integer> tops = topChannels.getOrDefault(user.userId, new ArrayList<>());
        list.sort(Comparator.comparingInt((Channel c) -> tops.contains(c.id) ? tops.indexOf(c.id) : Integer.MAX_VALUE));
        return page(call, channelBeans(list, user.userId));
    }

    private synchronized Object top(BackendServer.Call call, boolean top) {
        BackendStore.User user = signedIn.apply(call);
        Channel channel = channel(BackendServer.integer(call, "channel_id"));
        List<Integer> tops = topChannels.computeIfAbsent(user.userId, k -> new ArrayList<>());
        tops.remove((Integer) channel.id);
        if (top) tops.add(0, channel.id);
        return top ? "已置顶" : "已取消置顶";
    }

    // ---- helpers ----

    private BackendStore.User user(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        int id = BackendServer.integer(call, "to_user_id");
        if (id == 0 || id == me.userId) return me;
        BackendStore.User other = store.findUser(id);
        if (other == null) throw new BackendServer.ApiError(BackendServer.ERR_USER_NOT_FOUND, "用户不存在");
        return other;
    }

    Channel channel(int id) {
        Channel c = channels.get(id);
        if (c == null) throw new BackendServer.ApiError(ERR_NO_SUCH_CHANNEL, "频道不存在");
        return c;
    }

    Tag tag(int id) {
        for (Tag t : tags) if (t.id == id) return t;
        return null;
    }

    private List<Channel> joined(BackendStore.User user) {
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels.values()) if (c.members.contains(user.userId)) list.add(c);
        return list;
    }

    private List<Channel> liked(BackendStore.User user) {
        Set<Channel> set = new LinkedHashSet<>();
        for (Post p : posts) if (p.likes.contains(user.userId)) set.add(p.channel);
        return new ArrayList<>(set);
    }

    private List<Channel> withTag(int tagId) {
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels.values()) if (c.tags.stream().anyMatch(t -> t.id == tagId)) list.add(c);
        return list;
    }

    private List<Channel> matching(String text) {
        List<Channel> list = new ArrayList<>();
        if (text.isEmpty()) return list;
        for (Channel c : channels.values()) if (c.name.contains(text) || c.title.contains(text)) list.add(c);
        return list;
    }

    private List<Tag> tagsOf(List<Channel> list) {
        List<Tag> result = new ArrayList<>();
        for (Channel c : list) for (Tag t : c.tags) if (!result.contains(t)) result.add(t);
        return result;
    }

    /** Members with a signed-in session count as online. */
    int online(Channel channel) {
        int n = 0;
        for (int id : channel.members) if (store.hasSession(id)) n++;
        return n;
    }

    List<Object> tagBeans(List<Tag> list) {
        List<Object> beans = new ArrayList<>();
        for (Tag t : list) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", t.id);
            bean.put("type", t.type);
            bean.put("name", t.name);
            bean.put("img_url", "");
            bean.put("school_id", t.type == 2 ? t.id : 0);
            bean.put("count", withTag(t.id).size());
            beans.add(bean);
        }
        return beans;
    }

    private Map<String, Object> rankBean(Channel c) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", c.id);
        bean.put("name", c.name);
        bean.put("avatar_url", c.avatarUrl);
        bean.put("online_count", online(c));
        List<String> avatars = new ArrayList<>();
        for (int id : c.members) avatars.add(store.findUser(id).avatarUrl);
        bean.put("online_user_avatar_arr", avatars);
        return bean;
    }

    private List<Object> channelBeans(List<Channel> list, int viewerId) {
        List<Integer> tops = topChannels.getOrDefault(viewerId, new ArrayList<>());
        List<Object> beans = new ArrayList<>();
        for (Channel c : list) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("channel_id", c.id);
            bean.put("name", c.name);
            bean.put("title", c.title);
            bean.put("avatar_url", c.avatarUrl);
            bean.put("is_top", tops.contains(c.id) ? 1 : 0);
            bean.put("user_count", c.members.size());
            bean.put("online_count", online(c));
            bean.put("yx_server_id", c.id);
            bean.put("yx_msg_channel_id", c.id);
            beans.add(bean);
        }
        return beans;
    }

    Map<String, Object> postBean(Post post, int viewerId) {
        BackendStore.User author = store.findUser(post.userId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_post_id", post.id);
        bean.put("channel_id", post.channel.id);
        bean.put("type", post.type);
        bean.put("name", post.channel.name);
        bean.put("title", post.title);
        bean.put("content", post.content);
        bean.put("avatar_url", post.channel.avatarUrl);
        bean.put("bg_img_url", post.bgImgUrl);
        bean.put("origin_user_name", post.originUserName);
        bean.put("create_user_id", post.userId);
        bean.put("user_name", author.name);
        bean.put("user_avatar_url", author.avatarUrl);
        bean.put("online_count", online(post.channel));
        bean.put("like_count", post.likes.size());
        bean.put("is_like", post.likes.contains(viewerId) ? 1 : 0);
        bean.put("online_user_avatar_arr", onlineAvatars(post.channel));
        bean.put("og_arr", linkBeans(post.ogIds));
        return bean;
    }

    List<String> onlineAvatars(Channel channel) {
        List<String> avatars = new ArrayList<>();
        for (int id : channel.members) if (store.hasSession(id)) avatars.add(store.findUser(id).avatarUrl);
        return avatars;
    }

    /** The link ids a request names in og_id_arr, keeping only links read before. */
    List<Integer> linkIds(BackendServer.Call call) {
        List<Integer> ids = new ArrayList<>();
        JsonElement arr = call.body.get("og_id_arr");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) continue;
                int id = e.getAsInt();
                if (links.containsKey(id) && !ids.contains(id)) ids.add(id);
            }
        }
        return ids;
    }

    List<Object> linkBeans(List<Integer> ids) {
        List<Object> beans = new ArrayList<>();
        for (int id : ids) if (links.containsKey(id)) beans.add(links.get(id));
        return beans;
    }

    /** The card that announced the channel on the square. */
    Post mainPost(Channel channel) {
        for (Post p : posts) if (p.channel == channel && p.type == POST_CHANNEL) return p;
        return null;
    }

    // ---- what the profile endpoints read ----

    synchronized int joinedCount(int userId) {
        BackendStore.User user = store.findUser(userId);
        return user == null ? 0 : joined(user).size();
    }

    synchronized int likedCount(int userId) {
        BackendStore.User user = store.findUser(userId);
        return user == null ? 0 : liked(user).size();
    }

    synchronized List<Object> userTagBeans(int userId) {
        return tagBeans(userTags.getOrDefault(userId, new ArrayList<>()));
    }

    /** Tags by use: users who chose them plus channels carrying them, most used first. */
    synchronized List<Object> hotTagBeans(String text) {
        Map<Tag, Integer> uses = new LinkedHashMap<>();
        for (Tag t : tags) if (text.isEmpty() || t.name.contains(text)) uses.put(t, withTag(t.id).size());
        for (List<Tag> chosen : userTags.values()) for (Tag t : chosen) uses.computeIfPresent(t, (k, n) -> n + 1);
        List<Tag> list = new ArrayList<>(uses.keySet());
        list.sort(Comparator.comparingInt((Tag t) -> uses.get(t)).reversed());
        List<Object> beans = tagBeans(list.subList(0, Math.min(20, list.size())));
        for (Object b : beans) {
            @SuppressWarnings("unchecked") Map<String, Object> bean = (Map<String, Object>) b;
            bean.put("count", uses.get(tag((Integer) bean.get("id"))));
        }
        return beans;
    }

    /** A removed account takes its channels (and every card about them), cards, likes and lists with it. */
    @Override
    public synchronized void removed(BackendStore.User user) {
        channels.values().removeIf(c -> c.creatorId == user.userId);
        posts.removeIf(p -> p.userId == user.userId || !channels.containsKey(p.channel.id));
        for (Channel c : channels.values()) { c.members.remove(user.userId); c.voiceMembers.remove(user.userId); }
        for (Post p : posts) p.likes.remove(user.userId);
        for (List<Integer> tops : topChannels.values()) tops.retainAll(channels.keySet());
        topChannels.remove(user.userId);
        userTags.remove(user.userId);
        searchHistory.remove(user.userId);
    }

    private static Map<String, Object> keyword(int channelId, String text) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", channelId);
        bean.put("content", text);
        return bean;
    }

    static List<Object> page(BackendServer.Call call, List<Object> list) {
        int size = BackendServer.integer(call, "page_size");
        if (size <= 0) return list;
        int index = Math.max(0, BackendServer.integer(call, "page_index"));
        int from = Math.min(list.size(), index * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
