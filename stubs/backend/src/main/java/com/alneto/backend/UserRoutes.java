// Stand-in for the app's backend: the profile, people and settings endpoints (user info by id or IM
// account, profile and location edits, the place tree, state tags, student card, blacklist, reports,
// tags, online state and heartbeat, feedback, account cancellation), working on BackendStore's
// accounts, ChannelRoutes' channel data and the lists it holds in memory.
package com.alneto.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class UserRoutes implements BackendStore.UserListener {

    static final int ERR_BLACKLIST_FULL = -40;   // the blacklist holds BLACKLIST_MAX users already
    static final int BLACKLIST_MAX = 50;

    /** A place in the location tree: level 1 country, 2 province / state, 3 city. */
    static final class Place {
        final int id, level;
        final String name, nameEn;
        final Place parent;
        final List<Place> children = new ArrayList<>();
        Place(int id, int level, String name, String nameEn, Place parent) {
            this.id = id; this.level = level; this.name = name; this.nameEn = nameEn; this.parent = parent;
        }
    }

    static final class StateTag {
        final int id;
        final String category, name, color;
        StateTag(int id, String category, String name, String color) { this.id = id; this.category = category; this.name = name; this.color = color; }
    }

    /** A report or a piece of feedback, kept for whoever reviews them. */
    static final class Entry {
        final int userId, type;
        final String about, content, createTime;
        Entry(int userId, int type, String about, String content) {
            this.userId = userId; this.type = type; this.about = about; this.content = content; this.createTime = BackendStore.now();
        }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final ChannelRoutes channels;
    private final List<Place> countries = new ArrayList<>();
    private final Map<Integer, Place> places = new LinkedHashMap<>();
    private final List<StateTag> stateTags = new ArrayList<>();
    private final Map<Integer, List<Integer>> blacklists = new LinkedHashMap<>();   // user -> blocked users, newest first
    private final List<Entry> reports = new ArrayList<>();
    private final List<Entry> feedback = new ArrayList<>();

    UserRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn, ChannelRoutes channels) {
        this.store = store;
        this.signedIn = signedIn;
        this.channels = channels;
        store.addUserListener(this);
        String[][] tree = {
                {"中国", "China", "北京", "Beijing", "北京市", "Beijing"},
                {"中国", "China", "上海", "Shanghai", "上海市", "Shanghai"},
                {"中国", "China", "广东", "Guangdong", "广州", "Guangzhou", "深圳", "Shenzhen"},
                {"中国", "China", "浙江", "Zhejiang", "杭州", "Hangzhou", "宁波", "Ningbo"},
                {"美国", "United States", "加利福尼亚州", "California", "洛杉矶", "Los Angeles", "旧金山", "San Francisco"},
                {"美国", "United States", "纽约州", "New York", "纽约", "New York City"},
                {"日本", "Japan", "东京都", "Tokyo", "东京", "Tokyo"},
                {"日本", "Japan", "大阪府", "Osaka", "大阪", "Osaka"}};
        for (String[] row : tree) {
            Place country = null;
            for (Place c : countries) if (c.name.equals(row[0])) country = c;
            if (country == null) countries.add(country = place(1, row[0], row[1], null));
            Place province = place(2, row[2], row[3], country);
            for (int i = 4; i < row.length; i += 2) place(3, row[i], row[i + 1], province);
        }
        String[][] states = {{"心情", "开心", "#F5C542"}, {"心情", "放空", "#8EC9F5"}, {"心情", "忙碌", "#F56C8E"},
                {"正在", "学习中", "#4F7CFF"}, {"正在", "运动中", "#3CC48C"}, {"正在", "旅行中", "#FF8A4F"}};
        for (String[] s : states) {
            StateTag t = new StateTag(stateTags.size() + 1, s[0], s[1], s[2]);
            stateTags.add(t);
            store.addImage("state_" + t.id + ".png", t.color, 64, 64);
        }
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("v2/user/getUserInfoV2", this::userInfo);
        routes.put("v2/user/getUserInfoV2ByAccid", this::userInfoByAccid);
        routes.put("v2/friend/getFriendUserInfo", this::otherUserInfo);
        routes.put("v2/user/setUserInfoV2", this::setUserInfo);
        routes.put("v2/user/setLocationV2", this::setLocation);
        routes.put("v2/location/getAllData", this::placeTree);
        routes.put("v2/state_tag/getList", this::stateTagList);
        routes.put("v2/state_tag/setTag", this::setStateTag);
        routes.put("v2/user/setStudentCardImgUrl", this::setStudentCard);
        routes.put("v2/user/blockUser", this::block);
        routes.put("v2/user/cancelBlockUser", this::unblock);
        routes.put("v2/user/getMyBlockUserList", this::blacklist);
        routes.put("v2/user/getMyBlockUserCount", this::blacklistCount);
        routes.put("v2/user/reportByYxAccid", this::report);
        routes.put("v2/user/getUserAllTag", c -> { signedIn.apply(c); return channels.userTagBeans(user(c, "to_user_id").userId); });
        routes.put("v2/tags/getHot", c -> { signedIn.apply(c); return channels.hotTagBeans(BackendServer.str(c, "search_content")); });
        routes.put("v2/friend/getOnlineStateByYxAccid", c -> { signedIn.apply(c); return onlineBean(byAccid(BackendServer.str(c, "accid"))); });
        routes.put("v2/user/isOnline", c -> { signedIn.apply(c); return onlineBean(user(c, "to_user_id")); });
        routes.put("v2/user/heart", c -> { store.heart(signedIn.apply(c)); return "ok"; });
        routes.put("v2/setting/sendFeedback", this::sendFeedback);
        routes.put("v2/settings/cancellation", this::cancelAccount);
    }

    // ---- user info ----

    private synchronized Object userInfo(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        if (BackendServer.integer(call, "to_user_id") < 0) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "用户ID无效");
        return userBean(me, user(call, "to_user_id"));
    }

    private synchronized Object userInfoByAccid(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        return userBean(me, byAccid(BackendServer.str(call, "to_accid")));
    }

    private synchronized Object otherUserInfo(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        BackendStore.User user = user(call, "friend_user_id");
        StateTag state = stateTag(user.stateTagId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("friend_user_id", user.userId);
        bean.put("accid", user.accid);
        bean.put("name", user.name);
        bean.put("avatar_url", user.avatarUrl);
        bean.put("bg_img_url", user.bgImgUrl);
        bean.put("location", placeName(user));
        bean.put("is_me", user == me ? 1 : 0);
        bean.put("block_state", blockState(me, user));
        bean.put("state", 0);
        bean.put("friend_state_tag_name", state != null ? state.name : "");
        bean.put("friend_state_tag_img_url", state != null ? call.baseUrl + "static/state_" + state.id + ".png" : "");
        for (String k : new String[]{"education_arr", "experience_arr", "skill_arr", "hobby_arr"}) bean.put(k, new ArrayList<>());
        return bean;
    }

    // ---- profile edits ----

    /** Fields left out of the request keep their value; a name is required and limited in length. */
    private synchronized Object setUserInfo(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        String name = given(call, "name") ? BackendServer.str(call, "name") : me.name;
        String description = given(call, "description") ? BackendServer.str(call, "description") : me.description;
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入昵称");
        if (name.length() > 20) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "昵称不能超过20个字");
        if (description.length() > 200) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "简介不能超过200个字");
        store.setProfile(me, name,
                given(call, "avatar_url") ? BackendServer.str(call, "avatar_url") : me.avatarUrl,
                given(call, "bg_img_url") ? BackendServer.str(call, "bg_img_url") : me.bgImgUrl, description);
        return "保存成功";
    }

    /** Ids, when given, must name places of the tree at their level and under each other; their names then come from it. */
    private synchronized Object setLocation(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Place country = level(call, "country_id", 1), province = level(call, "province_id", 2), city = level(call, "city_id", 3);
        if (province != null && country != null && province.parent != country
                || city != null && province != null && city.parent != province) {
            throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "地区不匹配");
        }
        String location = BackendServer.str(call, "location");
        if (location.length() > 100) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "地址过长");
        store.setLocation(me,
                country != null ? country.id : 0, country != null ? country.name : BackendServer.str(call, "country"),
                province != null ? province.id : 0, province != null ? province.name : BackendServer.str(call, "province"),
                city != null ? city.id : 0, city != null ? city.name : BackendServer.str(call, "city"), location);
        return "保存成功";
    }

    /** The places under parent_id (0: the countries), each with its whole subtree. */
    private synchronized Object placeTree(BackendServer.Call call) {
        signedIn.apply(call);
        int parentId = BackendServer.integer(call, "parent_id");
        Place parent = places.get(parentId);
        if (parentId != 0 && parent == null) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "地区不存在");
        List<Object> beans = new ArrayList<>();
        for (Place p : parent == null ? countries : parent.children) beans.add(placeBean(p));
        return beans;
    }

    private synchronized Object stateTagList(BackendServer.Call call) {
        signedIn.apply(call);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (StateTag t : stateTags) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("state_tag_id", t.id);
            bean.put("state_tag_name", t.name);
            bean.put("state_tag_img_url", call.baseUrl + "static/state_" + t.id + ".png");
            groups.computeIfAbsent(t.category, k -> new ArrayList<>()).add(bean);
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((category, data) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("category_name", category);
            group.put("data", data);
            list.add(group);
        });
        return list;
    }

    /** Sets the user's state; 0 clears it. */
    private synchronized Object setStateTag(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        int id = BackendServer.integer(call, "state_tag_id");
        if (id != 0 && stateTag(id) == null) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "状态不存在");
        store.setStateTag(me, id);
        return "设置成功";
    }

    private synchronized Object setStudentCard(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        String url = BackendServer.str(call, "student_card_img_url");
        if (url.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请上传学生证照片");
        store.setStudentCard(me, url);
        return "已提交，请等待审核";
    }

    // ---- blacklist, reports ----

    private synchronized Object block(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        BackendStore.User other = user(call, "block_user_id");
        if (other == me) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "不能拉黑自己");
        List<Integer> list = blacklists.computeIfAbsent(me.userId, k -> new ArrayList<>());
        if (list.contains(other.userId)) return "已拉黑";
        if (list.size() >= BLACKLIST_MAX) throw new BackendServer.ApiError(ERR_BLACKLIST_FULL, "黑名单已满，最多" + BLACKLIST_MAX + "人");
        list.add(0, other.userId);
        return "已拉黑";
    }

    private synchronized Object unblock(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        BackendStore.User other = user(call, "block_user_id");
        blacklists.getOrDefault(me.userId, new ArrayList<>()).remove((Integer) other.userId);
        return "已取消拉黑";
    }

    private synchronized Object blacklist(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        List<Object> beans = new ArrayList<>();
        for (int id : blacklists.getOrDefault(me.userId, new ArrayList<>())) {
            BackendStore.User u = store.findUser(id);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("block_user_id", u.userId);
            bean.put("user_name", u.name);
            bean.put("avatar_url", u.avatarUrl);
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    private synchronized Object blacklistCount(BackendServer.Call call) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("count", blacklists.getOrDefault(signedIn.apply(call).userId, new ArrayList<>()).size());
        return bean;
    }

    private synchronized Object report(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        BackendStore.User other = byAccid(BackendServer.str(call, "to_user_accid"));
        if (other == me) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "不能举报自己");
        int type = BackendServer.integer(call, "type");
        if (type <= 0) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请选择举报原因");
        reports.add(new Entry(me.userId, type, other.accid, ""));
        System.out.println("Report from user " + me.userId + " about " + other.accid + ", reason " + type);
        return "举报成功，我们会尽快处理";
    }

    // ---- settings ----

    private synchronized Object sendFeedback(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        String content = BackendServer.str(call, "content");
        if (content.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入反馈内容");
        if (content.length() > 500) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "反馈内容不能超过500个字");
        feedback.add(new Entry(me.userId, 0, "", content));
        System.out.println("Feedback from user " + me.userId + ": " + content);
        return "感谢你的反馈";
    }

    /** Removes the account and its sessions; every route class drops what it holds about it. */
    private Object cancelAccount(BackendServer.Call call) {
        store.removeUser(signedIn.apply(call));
        return "账号已注销";
    }

    @Override
    public synchronized void removed(BackendStore.User user) {
        blacklists.remove(user.userId);
        for (List<Integer> list : blacklists.values()) list.remove((Integer) user.userId);
    }

    // ---- helpers ----

    /** UserBean: phone, area code and password state only for one's own account. */
    private Map<String, Object> userBean(BackendStore.User viewer, BackendStore.User user) {
        boolean self = user == viewer;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("user_id", user.userId);
        bean.put("name", user.name);
        bean.put("avatar_url", user.avatarUrl);
        bean.put("bg_img_url", user.bgImgUrl);
        bean.put("description", user.description);
        bean.put("accid", user.accid);
        bean.put("area_code", self ? user.areaCode : null);
        bean.put("phone", self ? user.phone : null);
        bean.put("has_pwd", self && user.hasPassword() ? 1 : 0);
        bean.put("create_time", user.createTime);
        bean.put("verify_state", user.verifyState);
        bean.put("block_state", blockState(viewer, user));
        bean.put("channel_count", channels.joinedCount(user.userId));
        bean.put("like_count", channels.likedCount(user.userId));
        bean.put("friend_count", 0);
        bean.put("is_perfect_info", 0);
        bean.put("location", user.location);
        bean.put("city", user.city);
        bean.put("province", user.province);
        bean.put("country", user.country);
        bean.put("student_card_img_url", self ? user.studentCardImgUrl : "");
        for (String k : new String[]{"education_arr", "skill_arr", "hobby_arr"}) bean.put(k, new ArrayList<>());
        return bean;
    }

    /** 1: the viewer blocked the user; 2: the user blocked the viewer; 0: neither. */
    private int blockState(BackendStore.User viewer, BackendStore.User user) {
        if (blacklists.getOrDefault(viewer.userId, new ArrayList<>()).contains(user.userId)) return 1;
        if (blacklists.getOrDefault(user.userId, new ArrayList<>()).contains(viewer.userId)) return 2;
        return 0;
    }

    private Map<String, Object> onlineBean(BackendStore.User user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("is_online", store.hasSession(user.userId) ? 1 : 0);
        bean.put("last_heart_time", user.lastHeartTime);
        return bean;
    }

    /** The user a request names by id (0 or absent: the caller). */
    private BackendStore.User user(BackendServer.Call call, String key) {
        BackendStore.User me = signedIn.apply(call);
        int id = BackendServer.integer(call, key);
        if (id == 0 || id == me.userId) return me;
        BackendStore.User other = store.findUser(id);
        if (other == null) throw new BackendServer.ApiError(BackendServer.ERR_USER_NOT_FOUND, "用户不存在");
        return other;
    }

    private BackendStore.User byAccid(String accid) {
        if (accid.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "缺少用户账号");
        BackendStore.User user = store.findUserByAccid(accid);
        if (user == null) throw new BackendServer.ApiError(BackendServer.ERR_USER_NOT_FOUND, "用户不存在");
        return user;
    }

    private static boolean given(BackendServer.Call call, String key) {
        JsonElement e = call.body.get(key);
        return e != null && !e.isJsonNull();
    }

    private StateTag stateTag(int id) {
        for (StateTag t : stateTags) if (t.id == id) return t;
        return null;
    }

    private Place place(int level, String name, String nameEn, Place parent) {
        Place p = new Place(places.size() + 1, level, name, nameEn, parent);
        places.put(p.id, p);
        if (parent != null) parent.children.add(p);
        return p;
    }

    /** The place a request names by id at the given level, null when 0 or absent. */
    private Place level(BackendServer.Call call, String key, int level) {
        int id = BackendServer.integer(call, key);
        if (id == 0) return null;
        Place p = places.get(id);
        if (p == null || p.level != level) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "地区不存在");
        return p;
    }

    private static String placeName(BackendStore.User user) {
        if (!user.city.isEmpty()) return user.city;
        if (!user.province.isEmpty()) return user.province;
        return user.country;
    }

    private Map<String, Object> placeBean(Place p) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("location_id", p.id);
        bean.put("name", p.name);
        bean.put("name_en", p.nameEn);
        List<Object> children = new ArrayList<>();
        for (Place c : p.children) children.add(placeBean(c));
        bean.put("child_arr", children);
        return bean;
    }
}
