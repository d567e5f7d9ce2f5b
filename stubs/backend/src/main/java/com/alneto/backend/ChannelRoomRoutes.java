// Stand-in for the app's backend: the channel room endpoints (channel and card details, members,
// leaving, owner settings, names, default avatars and backgrounds, the tag catalogue, shares and
// share links, the pinned message, link cards, voice rooms), working on ChannelRoutes' data under
// its lock. Link cards are read only from this backend's own pages; other URLs are never fetched.
package com.alneto.backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

final class ChannelRoomRoutes {

    static final int ERR_NOT_MEMBER = -31;          // not in the channel (or its voice room)
    static final int ERR_NOT_OWNER = -32;           // only the channel's creator may do this
    static final int ERR_OWNER_CANNOT_EXIT = -33;   // the creator cannot leave their own channel

    private static final String[] AVATAR_COLOURS = {"#4F7CFF", "#FF8A4F", "#3CC48C", "#A46CF5", "#F5C542", "#F56C8E"};
    private static final String[] BG_COLOURS = {"#2B3A67", "#496A81", "#66999B", "#B3AF8F", "#7D5BA6", "#1F1F1F"};

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final ChannelRoutes ch;
    private final NoticeRoutes notices;
    private long nextRtcChannelId = 70001;
    private int nextLinkId = 1;

    ChannelRoomRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn,
                      ChannelRoutes ch, NoticeRoutes notices) {
        this.store = store;
        this.signedIn = signedIn;
        this.ch = ch;
        this.notices = notices;
        for (int i = 1; i <= AVATAR_COLOURS.length; i++) store.addImage("channel_avatar_" + i + ".png", AVATAR_COLOURS[i - 1], 250, 250);
        for (int i = 1; i <= BG_COLOURS.length; i++) store.addImage("channel_bg_" + i + ".png", BG_COLOURS[i - 1], 360, 640);
    }

    void register(Map<String, BackendServer.Handler> routes) {
        put(routes, "v2/channel/getChannelDetail", this::detail);
        put(routes, "v2/channel/getChannelPostDetail", this::postDetail);
        put(routes, "v2/channel/getChannelBaseInfo", this::baseInfo);
        put(routes, "v2/channel/getUserList", this::members);
        put(routes, "v2/channel/exitChannel", this::exit);
        put(routes, "v2/channel/updateChannel", this::update);
        put(routes, "v2/channel/checkName", this::checkName);
        put(routes, "v2/avatar/getUrl", this::defaultAvatar);
        put(routes, "v2/channel/getRecommendBgImg", this::backgrounds);
        put(routes, "v2/tags/getAllList", this::tagCatalogue);
        put(routes, "v2/channel/shareChannel", this::share);
        put(routes, "v2/channel/getShareChannelUrl", this::shareUrl);
        put(routes, "v2/channel/setMsgTop", this::pinMessage);
        put(routes, "v2/open_graph/getUrlInfo", this::linkInfo);
        put(routes, "v2/channel/inRtcChannel", this::enterVoice);
        put(routes, "v2/channel/outRtcChannel", this::leaveVoice);
    }

    /** Every handler runs holding ChannelRoutes' lock, as its own handlers do. */
    private void put(Map<String, BackendServer.Handler> routes, String path, BackendServer.Handler handler) {
        routes.put(path, call -> { synchronized (ch) { return handler.handle(call); } });
    }

    // ---- details and members ----

    private Object detail(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        Map<String, Object> bean = detailBean(channel, ch.mainPost(channel), user);
        int likes = 0;
        for (ChannelRoutes.Post p : ch.posts) if (p.channel == channel) likes += p.likes.size();
        bean.put("like_count", likes);
        return bean;
    }

    private Object postDetail(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        long id = BackendServer.integer(call, "channel_post_id");
        for (ChannelRoutes.Post p : ch.posts) if (p.id == id) return detailBean(p.channel, p, user);
        throw new BackendServer.ApiError(ChannelRoutes.ERR_NO_SUCH_CHANNEL, "内容不存在");
    }

    /** The channel's name, avatar and who of its members is online (a shared message's card). */
    private Object baseInfo(BackendServer.Call call) {
        signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", channel.id);
        bean.put("name", channel.name);
        bean.put("avatar_url", channel.avatarUrl);
        bean.put("online_count", ch.online(channel));
        bean.put("online_user_avatar_arr", ch.onlineAvatars(channel));
        return bean;
    }

    private Object members(BackendServer.Call call) {
        signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        String text = BackendServer.str(call, "search_content");
        List<Object> beans = new ArrayList<>();
        for (int id : channel.members) {
            BackendStore.User u = store.findUser(id);
            if (u == null || !text.isEmpty() && !u.name.contains(text)) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("to_user_id", u.userId);
            bean.put("name", u.name);
            bean.put("avatar_url", u.avatarUrl);
            bean.put("accid", u.accid);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private Object exit(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        if (channel.creatorId == user.userId) throw new BackendServer.ApiError(ERR_OWNER_CANNOT_EXIT, "创建者不能退出自己的频道");
        if (!channel.members.remove(user.userId)) throw new BackendServer.ApiError(ERR_NOT_MEMBER, "你不在该频道中");
        channel.voiceMembers.remove(user.userId);
        ch.topChannels.getOrDefault(user.userId, new ArrayList<>()).remove((Integer) channel.id);
        return "已退出频道";
    }

    // ---- owner settings, names, images, tags ----

    private Object update(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        if (channel.creatorId != user.userId) throw new BackendServer.ApiError(ERR_NOT_OWNER, "只有频道创建者可以修改频道信息");
        String name = BackendServer.str(call, "name");
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入频道名称");
        ChannelRoutes.Channel holder = named(name);
        if (holder != null && holder != channel) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "频道名称已存在");
        String avatar = BackendServer.str(call, "avatar_url");
        channel.name = name;
        if (!avatar.isEmpty()) channel.avatarUrl = avatar;
        return "保存成功";
    }

    /** A name is free when no channel has it, or only one of the caller's own (so an owner can keep it). */
    private Object checkName(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        String name = BackendServer.str(call, "name");
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入频道名称");
        ChannelRoutes.Channel holder = named(name);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("can_use", holder == null || holder.creatorId == user.userId);
        return bean;
    }

    /** One of the default channel avatars served under /static/, the one fewest channels use. */
    private Object defaultAvatar(BackendServer.Call call) {
        signedIn.apply(call);
        if (BackendServer.integer(call, "size") < 0) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "图片尺寸无效");
        int best = 1, bestUses = Integer.MAX_VALUE, start = ThreadLocalRandom.current().nextInt(AVATAR_COLOURS.length);
        for (int k = 0; k < AVATAR_COLOURS.length; k++) {
            int i = (start + k) % AVATAR_COLOURS.length + 1, uses = 0;
            for (ChannelRoutes.Channel c : ch.channels.values()) if (c.avatarUrl.endsWith("/static/channel_avatar_" + i + ".png")) uses++;
            if (uses < bestUses) { best = i; bestUses = uses; }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("avatar_url", call.baseUrl + "static/channel_avatar_" + best + ".png");
        return bean;
    }

    private Object backgrounds(BackendServer.Call call) {
        signedIn.apply(call);
        List<Object> beans = new ArrayList<>();
        for (int i = 1; i <= BG_COLOURS.length; i++) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("img_url", call.baseUrl + "static/channel_bg_" + i + ".png");
            bean.put("isChoice", false);
            beans.add(bean);
        }
        return beans;
    }

    /** The tag catalogue of one type (cate "1" city, "2" school, "3" hobby; empty or "0" all), filtered by name. */
    private Object tagCatalogue(BackendServer.Call call) {
        signedIn.apply(call);
        int type = BackendServer.integer(call, "cate");
        String text = BackendServer.str(call, "search_content");
        List<ChannelRoutes.Tag> list = new ArrayList<>();
        for (ChannelRoutes.Tag t : ch.tags) {
            if ((type == 0 || t.type == type) && (text.isEmpty() || t.name.contains(text))) list.add(t);
        }
        return ch.tagBeans(list);
    }

    // ---- shares ----

    /** Puts a share card on the square: type 2 shares the channel, type 3 a message from it. */
    private Object share(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        int type = BackendServer.integer(call, "type");
        if (type != ChannelRoutes.POST_SHARE_CHANNEL && type != ChannelRoutes.POST_SHARE_MESSAGE) {
            throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "分享类型无效");
        }
        String content = BackendServer.str(call, "content");
        if (type == ChannelRoutes.POST_SHARE_MESSAGE && content.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请选择要分享的消息");
        String bg = BackendServer.str(call, "bg_img_url");
        ChannelRoutes.Post post = new ChannelRoutes.Post(ch.nextPostId++, channel, user.userId, type,
                BackendServer.str(call, "title"), content, bg.isEmpty() ? channel.bgImgUrl : bg,
                BackendServer.str(call, "origin_user_name"), ch.linkIds(call));
        ch.posts.add(0, post);
        channel.lastActive = System.nanoTime();
        if (channel.creatorId != user.userId) {
            notices.channelEvent(channel.creatorId, user.userId, type == ChannelRoutes.POST_SHARE_MESSAGE
                    ? NoticeRoutes.CHANNEL_SHARE_MESSAGE : NoticeRoutes.CHANNEL_SHARE, channel.id, post.id);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", channel.id);
        return bean;
    }

    private Object shareUrl(BackendServer.Call call) {
        signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("url", call.baseUrl + "share/channel/" + channel.id);
        return bean;
    }

    /** The page a share link opens ("share/channel/<id>"), with the Open Graph tags link cards read; null if none. */
    String sharePage(String path, String baseUrl) {
        synchronized (ch) {
            ChannelRoutes.Channel c = sharedChannel(path);
            if (c == null) return null;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(c.name) + "</title>"
                    + "<meta property=\"og:title\" content=\"" + html(c.name) + "\">"
                    + "<meta property=\"og:description\" content=\"" + html(c.title) + "\">"
                    + "<meta property=\"og:image\" content=\"" + html(c.avatarUrl) + "\"></head><body>"
                    + "<h1>" + html(c.name) + "</h1><p>" + html(c.title) + "</p><p>" + html(c.content) + "</p>"
                    + "<p>" + c.members.size() + " 位成员 · 在 Alneto 中加入频道</p></body></html>";
        }
    }

    // ---- pinned message, link cards ----

    /** The owner pins a message's text over the channel's chat; empty text unpins it. */
    private Object pinMessage(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        if (channel.creatorId != user.userId) throw new BackendServer.ApiError(ERR_NOT_OWNER, "只有频道创建者可以置顶消息");
        String text = BackendServer.str(call, "top_msg_content");
        if (text.length() > 500) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "置顶内容过长");
        channel.topMsgContent = text;
        return text.isEmpty() ? "已取消置顶" : "置顶成功";
    }

    /**
     * Makes a link card for a URL. Pages of this backend are read (a channel's share page, a /static/
     * image); nothing outside is fetched, so any other URL gets a card titled with the URL itself.
     */
    private Object linkInfo(BackendServer.Call call) {
        signedIn.apply(call);
        String url = BackendServer.str(call, "url");
        if (url.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入链接");
        if (!url.matches("(?i)https?://\\S+")) url = "http://" + url;
        URI uri;
        try {
            uri = new URI(url);
            if (uri.getHost() == null) throw new IllegalArgumentException();
        } catch (Exception e) {
            throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "链接格式不正确");
        }
        String title = url, description = "", image = "";
        Integer channelId = null;
        boolean success = true;
        String path = ownPath(uri, call.baseUrl);
        if (path != null) {
            ChannelRoutes.Channel c = sharedChannel(path);
            BackendStore.Image img = path.startsWith("static/") ? store.findImage(path.substring("static/".length())) : null;
            if (c != null) {
                title = c.name; description = c.title; image = c.avatarUrl; channelId = c.id;
            } else if (img != null) {
                title = img.name; image = url;
            } else {
                success = false;
            }
        }
        int id = nextLinkId;
        for (Map.Entry<Integer, Map<String, Object>> e : ch.links.entrySet()) if (url.equals(e.getValue().get("url"))) id = e.getKey();
        if (id == nextLinkId) nextLinkId++;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("og_id", id);
        bean.put("url", url);
        bean.put("og_title", title);
        bean.put("og_description", description);
        bean.put("og_img_url", image);
        bean.put("channel_id", channelId);
        bean.put("success", success);
        ch.links.put(id, bean);
        return bean;
    }

    // ---- voice rooms ----

    private Object enterVoice(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        if (!channel.members.contains(user.userId)) throw new BackendServer.ApiError(ERR_NOT_MEMBER, "请先加入频道");
        if (channel.rtcChannelId == 0) channel.rtcChannelId = nextRtcChannelId++;
        channel.voiceMembers.add(user.userId);
        channel.lastActive = System.nanoTime();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("yx_rtc_channel_id", String.valueOf(channel.rtcChannelId));
        bean.put("yx_server_id", String.valueOf(channel.id));
        bean.put("user_count", channel.voiceMembers.size());
        return bean;
    }

    /** Leaving succeeds also when already out, so the voice screen can always close. */
    private Object leaveVoice(BackendServer.Call call) {
        BackendStore.User user = signedIn.apply(call);
        ChannelRoutes.Channel channel = ch.channel(BackendServer.integer(call, "channel_id"));
        channel.voiceMembers.remove(user.userId);
        return "已离开语音房间";
    }

    // ---- helpers ----

    private Map<String, Object> detailBean(ChannelRoutes.Channel c, ChannelRoutes.Post post, BackendStore.User viewer) {
        BackendStore.User author = store.findUser(post != null ? post.userId : c.creatorId);
        int shares = 0;
        for (ChannelRoutes.Post p : ch.posts) if (p.channel == c && p.type != ChannelRoutes.POST_CHANNEL) shares++;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("channel_id", c.id);
        bean.put("channel_post_id", post != null ? post.id : 0);
        bean.put("name", c.name);
        bean.put("avatar_url", c.avatarUrl);
        bean.put("title", post != null ? post.title : c.title);
        bean.put("content", post != null ? post.content : c.content);
        bean.put("bg_img_url", post != null ? post.bgImgUrl : c.bgImgUrl);
        bean.put("tag_arr", ch.tagBeans(c.tags));
        bean.put("user_count", c.members.size());
        bean.put("online_count", ch.online(c));
        bean.put("online_user_avatar_arr", ch.onlineAvatars(c));
        bean.put("create_user_id", author != null ? author.userId : 0);
        bean.put("user_name", author != null ? author.name : "");
        bean.put("user_avatar_url", author != null ? author.avatarUrl : "");
        bean.put("origin_user_name", post != null ? post.originUserName : "");
        bean.put("og_arr", post != null ? ch.linkBeans(post.ogIds) : new ArrayList<>());
        bean.put("like_count", post != null ? post.likes.size() : 0);
        bean.put("is_like", post != null && post.likes.contains(viewer.userId) ? 1 : 0);
        bean.put("share_count", shares);
        bean.put("is_top", ch.topChannels.getOrDefault(viewer.userId, new ArrayList<>()).contains(c.id) ? 1 : 0);
        bean.put("can_edit", c.creatorId == viewer.userId ? 1 : 0);
        bean.put("yx_server_id", c.id);
        bean.put("yx_msg_channel_id", c.id);
        return bean;
    }

    private ChannelRoutes.Channel named(String name) {
        for (ChannelRoutes.Channel c : ch.channels.values()) if (c.name.equals(name)) return c;
        return null;
    }

    private ChannelRoutes.Channel sharedChannel(String path) {
        if (!path.matches("share/channel/\\d{1,9}/?")) return null;
        return ch.channels.get(Integer.parseInt(path.replaceAll("\\D", "")));
    }

    /** The path of a URL that points at this backend (as reached, or via 127.0.0.1 / localhost), else null. */
    private static String ownPath(URI uri, String baseUrl) {
        URI base = URI.create(baseUrl);
        String host = uri.getHost().toLowerCase();
        boolean local = host.equals(base.getHost().toLowerCase()) || host.equals("127.0.0.1") || host.equals("localhost");
        int port = uri.getPort() == -1 ? 80 : uri.getPort(), basePort = base.getPort() == -1 ? 80 : base.getPort();
        if (!local || port != basePort || !"http".equalsIgnoreCase(uri.getScheme())) return null;
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
