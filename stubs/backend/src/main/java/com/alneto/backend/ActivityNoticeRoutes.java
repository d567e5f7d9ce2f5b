// Stand-in for the app's backend: the older version's activity notices (comments on a user's posts,
// favourites of them, sign-ups to their events, joins of their communities), which the post and
// community routes report through add(...) as the actions happen.
package com.alneto.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class ActivityNoticeRoutes implements BackendStore.UserListener {

    /** Notice kinds, one list screen each. */
    static final String COMMENT = "comment", FAVOURITE = "fav", EVENT = "event", JOINED_COMMUNITY = "join";

    static final class ActivityNotice {
        final int id, toUserId, fromUserId;
        final String kind, createTime;
        final Map<String, Object> fields;
        boolean read;
        ActivityNotice(int id, int toUserId, int fromUserId, String kind, Map<String, Object> fields) {
            this.id = id; this.toUserId = toUserId; this.fromUserId = fromUserId; this.kind = kind;
            this.fields = new LinkedHashMap<>(fields); this.createTime = BackendStore.now();
        }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final List<ActivityNotice> notices = new ArrayList<>(); // newest first
    private int nextNoticeId = 1;

    ActivityNoticeRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn) {
        this.store = store;
        this.signedIn = signedIn;
        store.addUserListener(this);
    }

    @Override
    public synchronized void removed(BackendStore.User user) {
        notices.removeIf(n -> n.toUserId == user.userId || n.fromUserId == user.userId);
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("v2/notice/getPostCommentList", c -> list(c, COMMENT));
        routes.put("v2/notice/readPostComment", c -> read(c, COMMENT));
        routes.put("v2/notice/getFavPostList", c -> list(c, FAVOURITE));
        routes.put("v2/notice/readFavPost", c -> read(c, FAVOURITE));
        routes.put("v2/notice/getPostActivityList", c -> list(c, EVENT));
        routes.put("v2/notice/readPostActivity", c -> read(c, EVENT));
        routes.put("v2/notice/getJoinCommunityList", c -> list(c, JOINED_COMMUNITY));
        routes.put("v2/notice/readJoinCommunity", c -> read(c, JOINED_COMMUNITY));
    }

    /** The key naming a notice of this kind, in list items and in its read request. */
    private static String idKey(String kind) {
        switch (kind) {
            case COMMENT: return "notice_post_comment_id";
            case FAVOURITE: return "notice_fav_post_id";
            case EVENT: return "notice_post_activity_id";
            default: return "notice_join_community_id";
        }
    }

    /** The key naming the actor in list items (event notices name none). */
    private static String actorKey(String kind) {
        switch (kind) {
            case COMMENT: return "comment_user_id";
            case FAVOURITE: return "fav_user_id";
            case JOINED_COMMUNITY: return "join_user_id";
            default: return null;
        }
    }

    private synchronized Object list(BackendServer.Call call, String kind) {
        int userId = signedIn.apply(call).userId;
        List<Object> beans = new ArrayList<>();
        for (ActivityNotice n : notices) {
            if (n.toUserId != userId || !n.kind.equals(kind)) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put(idKey(kind), n.id);
            String actorKey = actorKey(kind);
            if (actorKey != null) {
                BackendStore.User actor = store.findUser(n.fromUserId);
                bean.put(actorKey, n.fromUserId);
                bean.put("user_name", actor != null ? actor.name : "");
                bean.put("avatar_url", actor != null ? actor.avatarUrl : "");
            } else {
                bean.put("is_creator", 1);
            }
            bean.putAll(n.fields);
            bean.put("is_read", n.read ? 1 : 0);
            bean.put("create_time", n.createTime);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object read(BackendServer.Call call, String kind) {
        int userId = signedIn.apply(call).userId, id = BackendServer.integer(call, idKey(kind));
        for (ActivityNotice n : notices) {
            if (n.id == id && n.toUserId == userId && n.kind.equals(kind)) {
                n.read = true;
                return "已读";
            }
        }
        throw new BackendServer.ApiError(NoticeRoutes.ERR_NO_SUCH_NOTICE, "通知不存在");
    }

    /** Tells toUserId that fromUserId did something of this kind; fields are the list item's own. */
    synchronized void add(int toUserId, int fromUserId, String kind, Map<String, Object> fields) {
        if (toUserId == fromUserId) return;
        notices.add(0, new ActivityNotice(nextNoticeId++, toUserId, fromUserId, kind, fields));
    }
}
