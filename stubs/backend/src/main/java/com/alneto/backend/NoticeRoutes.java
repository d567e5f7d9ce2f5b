// Stand-in for the app's backend: the notice endpoints (system, channel and official notices, unread
// counts, read and delete), working on the notices it holds in memory. System notices come from
// account events (a welcome to each new account), channel notices from channel events ChannelRoutes
// reports (joins, likes, shares), official notices from a short list held here.
package com.alneto.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class NoticeRoutes implements BackendStore.UserListener {

    static final int ERR_NO_SUCH_NOTICE = -50;

    /** Channel notice types, as the channel notice list shows them. */
    static final int CHANNEL_SHARE_MESSAGE = 1, CHANNEL_SHARE = 2, CHANNEL_LIKE = 3, CHANNEL_JOIN = 4;

    static final class SystemNotice {
        final int id, userId;
        final String title, shortDesc, content, createTime;
        boolean read;
        SystemNotice(int id, int userId, String title, String shortDesc, String content) {
            this.id = id; this.userId = userId; this.title = title; this.shortDesc = shortDesc; this.content = content;
            this.createTime = BackendStore.now();
        }
    }

    /** Something another user did to one of the owner's channels. */
    static final class ChannelNotice {
        final int id, ownerId, actorId, type, channelId;
        final long postId;
        final String createTime;
        boolean read;
        ChannelNotice(int id, int ownerId, int actorId, int type, int channelId, long postId) {
            this.id = id; this.ownerId = ownerId; this.actorId = actorId; this.type = type;
            this.channelId = channelId; this.postId = postId; this.createTime = BackendStore.now();
        }
    }

    static final class OfficialNotice {
        final int id, specialId;
        final String title, description, color, createTime;
        OfficialNotice(int id, int specialId, String title, String description, String color) {
            this.id = id; this.specialId = specialId; this.title = title; this.description = description; this.color = color;
            this.createTime = BackendStore.now();
        }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final List<SystemNotice> systemNotices = new ArrayList<>();     // newest first
    private final List<ChannelNotice> channelNotices = new ArrayList<>();   // newest first
    private final List<OfficialNotice> officialNotices = new ArrayList<>(); // newest first
    private final Map<Integer, Set<Integer>> officialRead = new LinkedHashMap<>();
    private int nextNoticeId = 1;

    NoticeRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn) {
        this.store = store;
        this.signedIn = signedIn;
        store.addUserListener(this);
        // Each announces one of ChannelRoutes' specials (1 摄影爱好者, 2 书友会).
        officialNotices.add(new OfficialNotice(2, 2, "书友会开张", "每周共读一本书，来专题里找到你的读书频道。", "#66999B"));
        officialNotices.add(new OfficialNotice(1, 1, "摄影爱好者专题上线", "一起拍下城市的光影：精选摄影频道都在这里。", "#4F7CFF"));
        for (OfficialNotice n : officialNotices) store.addImage("official_" + n.id + ".png", n.color, 690, 300);
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("v2/notice/getAllUnreadCountV2", this::unread);
        routes.put("v2/notice/sysList", this::systemList);
        routes.put("v2/notice/sysDetail", this::systemDetail);
        routes.put("v2/notice/sysRead", this::systemRead);
        routes.put("v2/notice/sysDel", this::systemDelete);
        routes.put("v2/notice/sysAllRead", c -> { readAll(signedIn.apply(c).userId, true, false, false); return "已全部已读"; });
        routes.put("v2/notice/sysAllDel", this::systemDeleteAll);
        routes.put("v2/notice/sysUnreadCount", c -> systemUnread(signedIn.apply(c).userId));
        routes.put("v2/notice/getOfficialPushList", this::officialList);
        routes.put("v2/notice/getChannelNoticeList", this::channelList);
        // The app reads the replies below as HttpData<Void>, which only a null msg satisfies.
        routes.put("v2/notice/channelRead", this::channelRead);
        routes.put("v2/notice/channelDel", this::channelDelete);
        routes.put("v2/notice/channelAllRead", c -> { readAll(signedIn.apply(c).userId, false, true, false); return null; });
        routes.put("v2/notice/channelAllDel", this::channelDeleteAll);
        routes.put("v2/notice/channelUnreadCount", c -> channelUnread(signedIn.apply(c).userId));
        routes.put("v2/notice/allRead", c -> { readAll(signedIn.apply(c).userId, true, true, true); return null; });
    }

    // ---- events ----

    @Override
    public synchronized void created(BackendStore.User user) {
        systemNotices.add(0, new SystemNotice(nextNoticeId++, user.userId, "欢迎来到 Alneto",
                "你的账号已创建，去找找感兴趣的频道吧。",
                "欢迎加入 Alneto！\n\n在广场上浏览大家创建和分享的频道，在探索页按标签找到志趣相投的人，"
                        + "也可以创建属于你自己的频道，邀请朋友一起加入。\n\n祝你在这里玩得开心。"));
    }

    @Override
    public synchronized void removed(BackendStore.User user) {
        systemNotices.removeIf(n -> n.userId == user.userId);
        channelNotices.removeIf(n -> n.ownerId == user.userId || n.actorId == user.userId);
        officialRead.remove(user.userId);
    }

    /** Tells a channel's owner that another user joined, liked or shared it. */
    synchronized void channelEvent(int ownerId, int actorId, int type, int channelId, long postId) {
        channelNotices.add(0, new ChannelNotice(nextNoticeId++, ownerId, actorId, type, channelId, postId));
    }

    // ---- endpoints ----

    private synchronized Object unread(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        int sys = systemUnread(userId), channel = channelUnread(userId), official = officialUnread(userId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("total_count", sys + channel + official);
        bean.put("sys_count", sys);
        bean.put("channel_count", channel);
        bean.put("official_count", official);
        return bean;
    }

    private synchronized Object systemList(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        List<Object> beans = new ArrayList<>();
        for (SystemNotice n : systemNotices) {
            if (n.userId != userId) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("notice_id", n.id);
            bean.put("title", n.title);
            bean.put("short_desc", n.shortDesc);
            bean.put("content", n.content);
            bean.put("is_read", n.read ? 1 : 0);
            bean.put("create_time", n.createTime);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object systemDetail(BackendServer.Call call) {
        SystemNotice n = systemNotice(call);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("notice_sys_id", n.id);
        bean.put("title", n.title);
        bean.put("content", n.content);
        bean.put("create_time", n.createTime);
        return bean;
    }

    private synchronized Object systemRead(BackendServer.Call call) {
        systemNotice(call).read = true;
        return "已读";
    }

    private synchronized Object systemDelete(BackendServer.Call call) {
        systemNotices.remove(systemNotice(call));
        return "已删除";
    }

    private synchronized Object systemDeleteAll(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        systemNotices.removeIf(n -> n.userId == userId);
        return "已全部删除";
    }

    private synchronized Object officialList(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        Set<Integer> read = officialRead.getOrDefault(userId, new HashSet<>());
        List<Object> beans = new ArrayList<>();
        for (OfficialNotice n : officialNotices) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("notice_id", n.id);
            bean.put("title", n.title);
            bean.put("description", n.description);
            bean.put("img_url", call.baseUrl + "static/official_" + n.id + ".png");
            bean.put("special_id", n.specialId);
            bean.put("is_read", read.contains(n.id) ? 1 : 0);
            bean.put("create_time", n.createTime);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object channelList(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        List<Object> beans = new ArrayList<>();
        for (ChannelNotice n : channelNotices) {
            if (n.ownerId != userId) continue;
            BackendStore.User actor = store.findUser(n.actorId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("notice_id", n.id);
            bean.put("type", n.type);
            bean.put("user_name", actor != null ? actor.name : "");
            bean.put("avatar_url", actor != null ? actor.avatarUrl : "");
            bean.put("channel_id", n.channelId);
            bean.put("channel_post_id", n.postId);
            bean.put("is_read", n.read ? 1 : 0);
            bean.put("create_time", n.createTime);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object channelRead(BackendServer.Call call) {
        channelNotice(call).read = true;
        return null;
    }

    private synchronized Object channelDelete(BackendServer.Call call) {
        channelNotices.remove(channelNotice(call));
        return null;
    }

    private synchronized Object channelDeleteAll(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        channelNotices.removeIf(n -> n.ownerId == userId);
        return null;
    }

    // ---- helpers ----

    private synchronized void readAll(int userId, boolean system, boolean channel, boolean official) {
        if (system) for (SystemNotice n : systemNotices) if (n.userId == userId) n.read = true;
        if (channel) for (ChannelNotice n : channelNotices) if (n.ownerId == userId) n.read = true;
        if (official) for (OfficialNotice n : officialNotices) officialRead.computeIfAbsent(userId, k -> new HashSet<>()).add(n.id);
    }

    private synchronized int systemUnread(int userId) {
        int n = 0;
        for (SystemNotice s : systemNotices) if (s.userId == userId && !s.read) n++;
        return n;
    }

    private synchronized int channelUnread(int userId) {
        int n = 0;
        for (ChannelNotice c : channelNotices) if (c.ownerId == userId && !c.read) n++;
        return n;
    }

    private synchronized int officialUnread(int userId) {
        Set<Integer> read = officialRead.getOrDefault(userId, new HashSet<>());
        int n = 0;
        for (OfficialNotice o : officialNotices) if (!read.contains(o.id)) n++;
        return n;
    }

    /** The caller's system notice named by notice_id. */
    private synchronized SystemNotice systemNotice(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId, id = BackendServer.integer(call, "notice_id");
        for (SystemNotice n : systemNotices) if (n.id == id && n.userId == userId) return n;
        throw new BackendServer.ApiError(ERR_NO_SUCH_NOTICE, "通知不存在");
    }

    /** The caller's channel notice named by notice_id. */
    private synchronized ChannelNotice channelNotice(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId, id = BackendServer.integer(call, "notice_id");
        for (ChannelNotice n : channelNotices) if (n.id == id && n.ownerId == userId) return n;
        throw new BackendServer.ApiError(ERR_NO_SUCH_NOTICE, "通知不存在");
    }
}
