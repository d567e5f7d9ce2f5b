// Stand-in for the app's backend: the partner (friend) endpoints of the app's older screens (explore
// people by tags, search people, send a friend request, the request list, accept / refuse, my friends,
// my online friends), working on the requests and friendships it holds in memory. It also puts the
// friendship state into the profile replies UserRoutes gives (getFriendUserInfo's state, the
// friend_count of getUserInfoV2), and takes a user's name, avatar, state tag and block state from
// UserRoutes' profile reply and the tags from ChannelRoutes.
package com.alneto.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class FriendRoutes implements BackendStore.UserListener {

    static final int ERR_ALREADY_FRIENDS = -60;   // the two users are friends already
    static final int ERR_REQUEST_PENDING = -61;   // a request between the two waits for an answer
    static final int ERR_NO_SUCH_REQUEST = -62;   // no request with this id for the caller to answer
    static final int ERR_REQUEST_HANDLED = -63;   // the request was answered already or expired
    static final int ERR_BLOCKED = -64;           // one of the two blocked the other

    /** Request states as the request list shows them. */
    static final int EXPIRED = -2, REFUSED = -1, PENDING = 1, ACCEPTED = 2;
    /** A request nobody answers expires after a week. */
    static final long EXPIRY_MILLIS = 7L * 24 * 60 * 60 * 1000;
    static final int MESSAGE_MAX = 50;

    static final class Request {
        final int id, fromId, toId;
        final String message;
        final long sentAt = System.currentTimeMillis();
        int state = PENDING;
        Request(int id, int fromId, int toId, String message) { this.id = id; this.fromId = fromId; this.toId = toId; this.message = message; }

        int state() { return state == PENDING && System.currentTimeMillis() - sentAt > EXPIRY_MILLIS ? EXPIRED : state; }
        int other(int userId) { return userId == fromId ? toId : fromId; }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final ChannelRoutes channels;
    private final List<Request> requests = new ArrayList<>();                 // newest first
    private final Map<Integer, Set<Integer>> friends = new LinkedHashMap<>(); // user -> friends, oldest first
    private final Map<String, Integer> friendRequest = new LinkedHashMap<>(); // "a:b" -> the accepted request
    private final Set<Integer> users = new LinkedHashSet<>();                 // every account, oldest first
    private BackendServer.Handler profile;
    private int nextRequestId = 1;

    FriendRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn, ChannelRoutes channels) {
        this.store = store;
        this.signedIn = signedIn;
        this.channels = channels;
        store.addUserListener(this);
    }

    /** Registers after UserRoutes, whose profile replies it completes. */
    void register(Map<String, BackendServer.Handler> routes) {
        profile = routes.get("v2/friend/getFriendUserInfo");
        routes.put("v2/friend/getFriendUserInfo", c -> {
            @SuppressWarnings("unchecked") Map<String, Object> bean = (Map<String, Object>) profile.handle(c);
            bean.put("state", state(signedIn.apply(c).userId, (Integer) bean.get("friend_user_id")));
            return bean;
        });
        for (String path : new String[]{"v2/user/getUserInfoV2", "v2/user/getUserInfoV2ByAccid"}) {
            BackendServer.Handler userInfo = routes.get(path);
            routes.put(path, c -> {
                @SuppressWarnings("unchecked") Map<String, Object> bean = (Map<String, Object>) userInfo.handle(c);
                bean.put("friend_count", friendCount((Integer) bean.get("user_id")));
                return bean;
            });
        }
        routes.put("v2/explore/getFriendList", this::explore);
        routes.put("v2/friend/searchFriend", this::search);
        routes.put("v2/friend/addFriend", this::add);
        routes.put("v2/friend/getFriendReqList", this::requestList);
        routes.put("v2/friend/setState", this::answer);
        routes.put("v2/friend/getMyFriend", c -> friendList(c, false));
        routes.put("v2/friend/getMyOnlineFriend", c -> friendList(c, true));
    }

    // ---- endpoints ----

    /** Other users sharing a tag with the caller (or, when tags are chosen, one of those), most shared tags first. */
    private synchronized Object explore(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Set<Integer> wanted = new LinkedHashSet<>();
        if (call.body.has("user_tag_arr") && call.body.get("user_tag_arr").isJsonArray()) {
            call.body.getAsJsonArray("user_tag_arr").forEach(e -> {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) wanted.add(e.getAsJsonObject().get("id").getAsInt());
            });
        }
        if (wanted.isEmpty()) wanted.addAll(tagIds(me.userId));
        List<Object[]> found = new ArrayList<>();
        for (int id : otherUsers(me)) {
            Map<String, Object> p = profileOf(call, id);
            if (blocked(p)) continue;
            List<Object> shared = new ArrayList<>();
            for (Object t : channels.userTagBeans(id)) if (wanted.contains(tagId(t))) shared.add(t);
            if (shared.isEmpty()) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("friend_user_id", id);
            bean.put("name", p.get("name"));
            bean.put("avatar_url", p.get("avatar_url"));
            bean.put("bg_img_url", p.get("bg_img_url"));
            bean.put("friend_tag_arr", channels.userTagBeans(id));
            bean.put("state", state(me.userId, id));
            found.add(new Object[]{shared.size(), bean});
        }
        found.sort((a, b) -> Integer.compare((Integer) b[0], (Integer) a[0]));
        List<Object> beans = new ArrayList<>();
        for (Object[] f : found) beans.add(f[1]);
        return ChannelRoutes.page(call, beans);
    }

    /** Other users whose name holds the text, or whose phone number it is. */
    private synchronized Object search(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        String text = BackendServer.str(call, "search_content");
        List<Object> beans = new ArrayList<>();
        if (text.isEmpty()) return beans;
        for (int id : otherUsers(me)) {
            BackendStore.User u = store.findUser(id);
            if (!u.name.contains(text) && !text.equals(u.phone)) continue;
            Map<String, Object> p = profileOf(call, id);
            if (!blocked(p)) beans.add(partnerBean(call, me.userId, id, p, null));
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object add(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        int otherId = BackendServer.integer(call, "friend_user_id");
        if (otherId == me.userId) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "不能添加自己为好友");
        if (store.findUser(otherId) == null) throw new BackendServer.ApiError(BackendServer.ERR_USER_NOT_FOUND, "用户不存在");
        String message = BackendServer.str(call, "request_info");
        if (message.length() > MESSAGE_MAX) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "验证信息不能超过" + MESSAGE_MAX + "个字");
        if (friendsOf(me.userId).contains(otherId)) throw new BackendServer.ApiError(ERR_ALREADY_FRIENDS, "你们已经是好友了");
        if (blocked(profileOf(call, otherId))) throw new BackendServer.ApiError(ERR_BLOCKED, "无法添加对方为好友");
        Request pending = pending(me.userId, otherId);
        if (pending != null) {
            throw new BackendServer.ApiError(ERR_REQUEST_PENDING, pending.fromId == me.userId
                    ? "已发送过好友申请，请等待对方验证" : "对方已向你发出好友申请，请在伙伴申请中处理");
        }
        Request r = new Request(nextRequestId++, me.userId, otherId, message);
        requests.add(0, r);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("friend_id", r.id);
        bean.put("state", r.state);
        return bean;
    }

    /** Requests the caller sent or received, newest first; only received pending ones can be answered. */
    private synchronized Object requestList(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        List<Object> beans = new ArrayList<>();
        for (Request r : requests) {
            if (r.fromId != me.userId && r.toId != me.userId) continue;
            int otherId = r.other(me.userId);
            Map<String, Object> p = profileOf(call, otherId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("friend_id", r.id);
            bean.put("friend_user_id", otherId);
            bean.put("friend_name", p.get("name"));
            bean.put("friend_avatar_url", p.get("avatar_url"));
            bean.put("friend_state_tag_name", p.get("friend_state_tag_name"));
            bean.put("friend_state_tag_img_url", p.get("friend_state_tag_img_url"));
            bean.put("req_msg", r.message);
            bean.put("state", r.state());
            bean.put("can_set_state", r.toId == me.userId && r.state() == PENDING ? 1 : 0);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    /** The receiver accepts (2) or refuses (-1) a pending request; accepting makes both friends. */
    private synchronized Object answer(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        int id = BackendServer.integer(call, "friend_id"), state = BackendServer.integer(call, "state");
        if (state != ACCEPTED && state != REFUSED) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "操作无效");
        Request r = null;
        for (Request x : requests) if (x.id == id && x.toId == me.userId) r = x;
        if (r == null) throw new BackendServer.ApiError(ERR_NO_SUCH_REQUEST, "好友申请不存在");
        if (r.state() != PENDING) throw new BackendServer.ApiError(ERR_REQUEST_HANDLED, r.state() == EXPIRED ? "好友申请已过期" : "该申请已处理");
        r.state = state;
        if (state == REFUSED) return "已拒绝";
        friends.computeIfAbsent(r.fromId, k -> new LinkedHashSet<>()).add(r.toId);
        friends.computeIfAbsent(r.toId, k -> new LinkedHashSet<>()).add(r.fromId);
        friendRequest.put(pair(r.fromId, r.toId), r.id);
        return "已添加";
    }

    /** The caller's friends, newest first, filtered by name; online: only those signed in somewhere. */
    private synchronized Object friendList(BackendServer.Call call, boolean online) {
        BackendStore.User me = signedIn.apply(call);
        String text = BackendServer.str(call, "search_content");
        List<Integer> ids = new ArrayList<>(friendsOf(me.userId));
        java.util.Collections.reverse(ids);
        List<Object> beans = new ArrayList<>();
        for (int id : ids) {
            BackendStore.User u = store.findUser(id);
            if (!text.isEmpty() && !u.name.contains(text)) continue;
            if (online && !store.hasSession(id)) continue;
            beans.add(partnerBean(call, me.userId, id, profileOf(call, id), friendRequest.get(pair(me.userId, id))));
        }
        return ChannelRoutes.page(call, beans);
    }

    @Override
    public synchronized void created(BackendStore.User user) { users.add(user.userId); }

    @Override
    public synchronized void removed(BackendStore.User user) {
        users.remove(user.userId);
        requests.removeIf(r -> r.fromId == user.userId || r.toId == user.userId);
        friends.remove(user.userId);
        for (Set<Integer> set : friends.values()) set.remove(user.userId);
        friendRequest.keySet().removeIf(k -> k.startsWith(user.userId + ":") || k.endsWith(":" + user.userId));
    }

    // ---- helpers ----

    /** 0: nothing between them; 1: the viewer's request waits for an answer; 2: friends. */
    private synchronized int state(int viewerId, int userId) {
        if (friendsOf(viewerId).contains(userId)) return 2;
        Request r = pending(viewerId, userId);
        return r != null && r.fromId == viewerId ? 1 : 0;
    }

    private Request pending(int a, int b) {
        for (Request r : requests) {
            if (r.state() == PENDING && (r.fromId == a && r.toId == b || r.fromId == b && r.toId == a)) return r;
        }
        return null;
    }

    private synchronized int friendCount(int userId) { return friendsOf(userId).size(); }

    private Set<Integer> friendsOf(int userId) { return friends.getOrDefault(userId, new LinkedHashSet<>()); }

    private static String pair(int a, int b) { return Math.min(a, b) + ":" + Math.max(a, b); }

    private List<Integer> otherUsers(BackendStore.User me) {
        List<Integer> ids = new ArrayList<>(users);
        ids.remove((Integer) me.userId);
        return ids;
    }

    /** The user as the caller sees them on a profile (UserRoutes' reply). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> profileOf(BackendServer.Call call, int userId) {
        JsonObject body = new JsonObject();
        body.addProperty("friend_user_id", userId);
        return (Map<String, Object>) profile.handle(new BackendServer.Call(body, call.token, call.baseUrl));
    }

    private static boolean blocked(Map<String, Object> profile) {
        return ((Number) profile.get("block_state")).intValue() != 0;
    }

    private List<Integer> tagIds(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (Object t : channels.userTagBeans(userId)) ids.add(tagId(t));
        return ids;
    }

    private static int tagId(Object tagBean) {
        return ((Number) ((Map<?, ?>) tagBean).get("id")).intValue();
    }

    private Map<String, Object> partnerBean(BackendServer.Call call, int viewerId, int userId, Map<String, Object> p, Integer requestId) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("friend_id", requestId != null ? requestId : 0);
        bean.put("friend_user_id", userId);
        bean.put("friend_name", p.get("name"));
        bean.put("friend_avatar_url", p.get("avatar_url"));
        bean.put("friend_state_tag_name", p.get("friend_state_tag_name"));
        bean.put("friend_state_tag_img_url", p.get("friend_state_tag_img_url"));
        bean.put("friend_state_tag_blue_img_url", p.get("friend_state_tag_img_url"));
        bean.put("friend_yx_accid", p.get("accid"));
        bean.put("school_name", "");
        bean.put("state", state(viewerId, userId));
        return bean;
    }
}
