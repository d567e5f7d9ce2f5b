// Stand-in for the app's backend: the older version's communities (create / edit / delete with hobby and
// skill tags, a place and a school; detail; join and leave; members; my created and joined lists; explore
// by tags, search, similar communities, the explore banners and their ranked lists), working on the
// communities it holds in memory. Tag and school names come from the hobby / skill / school lists the
// server serves (WizardRoutes), member names and state tags from the profile replies (UserRoutes), a
// community's posts from the post routes when the server has them. Joins are told to the owner as
// activity notices.
package com.alneto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class CommunityRoutes implements BackendStore.UserListener {

    static final int ERR_NO_SUCH_COMMUNITY = -80; // unknown or deleted community
    static final int ERR_NOT_OWNER = -81;         // only the creator may edit or delete
    static final int ERR_ALREADY_JOINED = -82;    // joining a community one is a member of
    static final int ERR_NOT_MEMBER = -83;        // leaving a community one is not a member of
    static final int ERR_OWNER_LEAVES = -84;      // the creator cannot leave, only dismiss
    static final int ERR_NAME_TAKEN = -85;        // another community has this name

    static final int NAME_MAX = 20, DESC_MAX = 300, TAGS_MAX = 6, CARD_MEMBERS = 3;
    static final int HOBBY = 1, SKILL = 2;
    /** Explore banners: communities in my city, school communities, the largest communities. */
    static final int BANNER_CITY = 1, BANNER_SCHOOL = 2, BANNER_HOT = 3;

    static final class Community {
        final int id, ownerId;
        final String createTime = BackendStore.now();
        String name, description, imgUrl, country = "", city = "", schoolName = "";
        int schoolId;
        List<Map<String, Object>> hobbies = new ArrayList<>(), skills = new ArrayList<>();
        final Set<Integer> members = new LinkedHashSet<>(); // the owner first, then in joining order
        Community(int id, int ownerId) { this.id = id; this.ownerId = ownerId; members.add(ownerId); }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final ActivityNoticeRoutes activityNotices;
    private final Map<Integer, Community> communities = new LinkedHashMap<>(); // oldest first
    private Map<String, BackendServer.Handler> routes;
    private int nextId = 1;

    CommunityRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn,
                    ActivityNoticeRoutes activityNotices) {
        this.store = store;
        this.signedIn = signedIn;
        this.activityNotices = activityNotices;
        store.addUserListener(this);
        store.addImage("banner_city.png", "#3C8CE7", 690, 300);
        store.addImage("banner_school.png", "#2CA58D", 690, 300);
        store.addImage("banner_hot.png", "#E94F4F", 690, 300);
    }

    void register(Map<String, BackendServer.Handler> routes) {
        this.routes = routes;
        routes.put("v2/community/createOrUpdate", this::save);
        routes.put("v2/community/delete", this::delete);
        routes.put("v2/community/getDetail", this::detail);
        routes.put("v2/community/join", this::join);
        routes.put("v2/community/leave", this::leave);
        routes.put("v2/community/getUserList", this::members);
        routes.put("v2/community/getMyCreateOrJoin", this::mine);
        routes.put("v2/community/getMyJoinAll", this::joinedAll);
        routes.put("v2/community/search", this::search);
        routes.put("v2/community/getRecommendList", this::similar);
        routes.put("v2/explore/getCommunityList", this::explore);
        routes.put("v2/explore/getBannerList", this::banners);
        routes.put("v2/explore/getBannerCommunityList", this::bannerCommunities);
        // A community's posts belong to the post routes; without them a community has none.
        routes.putIfAbsent("v2/posts/getCommunityPostList", c -> { signedIn.apply(c); return new ArrayList<>(); });
    }

    @Override
    public synchronized void removed(BackendStore.User user) {
        communities.values().removeIf(c -> c.ownerId == user.userId);
        for (Community c : communities.values()) c.members.remove(user.userId);
    }

    // ---- create, edit, delete ----

    private Object save(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        int id = BackendServer.integer(call, "community_id");
        String name = BackendServer.str(call, "name"), description = BackendServer.str(call, "description");
        String imgUrl = BackendServer.str(call, "img_url");
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入社区名称");
        if (length(name) > NAME_MAX) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "社区名称不能超过" + NAME_MAX + "个字");
        if (length(description) > DESC_MAX) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "社区介绍不能超过" + DESC_MAX + "个字");
        if (imgUrl.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请上传社区封面");
        List<Integer> hobbyIds = ids(call, "hobby_id_arr"), skillIds = ids(call, "skill_id_arr");
        if (hobbyIds.isEmpty() && skillIds.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请添加社区标签");
        if (hobbyIds.size() + skillIds.size() > TAGS_MAX) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "社区标签最多" + TAGS_MAX + "个");
        // Names of tags and school from the lists the server serves, looked up before taking this
        // class's lock.
        List<Map<String, Object>> hobbies = pick(call, "v2/hobby/getList", "hobby_id", hobbyIds);
        List<Map<String, Object>> skills = pick(call, "v2/skill/getList", "skill_id", skillIds);
        int schoolId = BackendServer.integer(call, "school_id");
        Map<String, Object> school = schoolId > 0 ? pick(call, "v2/school/getList", "school_id", List.of(schoolId)).get(0) : null;
        synchronized (this) {
            for (Community c : communities.values()) {
                if (c.id != id && c.name.equalsIgnoreCase(name)) throw new BackendServer.ApiError(ERR_NAME_TAKEN, "社区名称已存在");
            }
            Community c;
            if (id > 0) {
                c = find(id);
                if (c.ownerId != me.userId) throw new BackendServer.ApiError(ERR_NOT_OWNER, "只有创建者可以编辑社区");
            } else {
                c = new Community(nextId++, me.userId);
                communities.put(c.id, c);
            }
            c.name = name;
            c.description = description;
            c.imgUrl = imgUrl;
            c.country = BackendServer.str(call, "country");
            c.city = BackendServer.str(call, "city");
            c.schoolId = school != null ? schoolId : 0;
            c.schoolName = school != null ? (String) school.get("name") : "";
            c.hobbies = hobbies;
            c.skills = skills;
        }
        return null;
    }

    private synchronized Object delete(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Community c = find(BackendServer.integer(call, "community_id"));
        if (c.ownerId != me.userId) throw new BackendServer.ApiError(ERR_NOT_OWNER, "只有创建者可以解散社区");
        communities.remove(c.id);
        return "已解散";
    }

    // ---- detail, membership ----

    private Object detail(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Map<String, Object> bean;
        synchronized (this) {
            bean = communityBean(find(BackendServer.integer(call, "community_id")), me.userId);
        }
        bean.put("post_count", postCount(call, (Integer) bean.get("community_id")));
        return bean;
    }

    private Object join(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Community c;
        synchronized (this) {
            c = find(BackendServer.integer(call, "community_id"));
            if (!c.members.add(me.userId)) throw new BackendServer.ApiError(ERR_ALREADY_JOINED, "你已加入该社区");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("community_id", c.id);
        fields.put("community_name", c.name);
        fields.put("community_img_url", c.imgUrl);
        activityNotices.add(c.ownerId, me.userId, ActivityNoticeRoutes.JOINED_COMMUNITY, fields);
        return "已加入";
    }

    private synchronized Object leave(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        Community c = find(BackendServer.integer(call, "community_id"));
        if (c.ownerId == me.userId) throw new BackendServer.ApiError(ERR_OWNER_LEAVES, "创建者不能退出社区");
        if (!c.members.remove(me.userId)) throw new BackendServer.ApiError(ERR_NOT_MEMBER, "你还没有加入该社区");
        return "已退出";
    }

    /** Members, the owner first, with the name, avatar and state tag of their profiles. */
    private Object members(BackendServer.Call call) {
        signedIn.apply(call);
        List<Object> ids;
        synchronized (this) {
            ids = new ArrayList<>(find(BackendServer.integer(call, "community_id")).members);
        }
        List<Object> beans = new ArrayList<>();
        for (Object id : ChannelRoutes.page(call, ids)) {
            JsonObject body = new JsonObject();
            body.addProperty("friend_user_id", (Integer) id);
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>)
                    routes.get("v2/friend/getFriendUserInfo").handle(new BackendServer.Call(body, call.token, call.baseUrl));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("friend_user_id", id);
            bean.put("name", p.get("name"));
            bean.put("avatar_url", p.get("avatar_url"));
            bean.put("state_tag_name", p.get("friend_state_tag_name"));
            bean.put("state_tag_img_url", p.get("friend_state_tag_img_url"));
            beans.add(bean);
        }
        return beans;
    }

    // ---- lists ----

    /** type 1: the communities I created; type 2: the ones I joined and did not create. Newest first. */
    private synchronized Object mine(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId, type = BackendServer.integer(call, "type");
        String text = BackendServer.str(call, "search_content").toLowerCase();
        List<Object> beans = new ArrayList<>();
        for (Community c : newestFirst()) {
            boolean created = c.ownerId == userId;
            if (type == 1 ? !created : (created || !c.members.contains(userId))) continue;
            if (!text.isEmpty() && !c.name.toLowerCase().contains(text)) continue;
            beans.add(communityBean(c, userId));
        }
        return ChannelRoutes.page(call, beans);
    }

    /** Every community I am a member of (created ones too), newest first: the targets of a post. */
    private synchronized Object joinedAll(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        List<Object> beans = new ArrayList<>();
        for (Community c : newestFirst()) if (c.members.contains(userId)) beans.add(communityBean(c, userId));
        return ChannelRoutes.page(call, beans);
    }

    /** Communities whose name, introduction or a tag contains the text, largest first. */
    private synchronized Object search(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        String text = BackendServer.str(call, "search_content").toLowerCase();
        List<Object> beans = new ArrayList<>();
        if (text.isEmpty()) return beans;
        for (Community c : largestFirst()) {
            boolean hit = c.name.toLowerCase().contains(text) || c.description.toLowerCase().contains(text);
            for (Map<String, Object> t : tags(c)) hit |= ((String) t.get("name")).toLowerCase().contains(text);
            if (hit) beans.add(cardBean(c, userId));
        }
        return ChannelRoutes.page(call, beans);
    }

    /**
     * Communities carrying one of the tags sent (a hobby or skill by type and id, any other tag by
     * name), or every community when none is sent, largest first.
     */
    private synchronized Object explore(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId;
        List<JsonObject> wanted = new ArrayList<>();
        JsonElement arr = call.body.get("user_tag_arr");
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) if (e.isJsonObject()) wanted.add(e.getAsJsonObject());
        List<Object> beans = new ArrayList<>();
        for (Community c : largestFirst()) {
            boolean hit = wanted.isEmpty();
            for (JsonObject w : wanted) for (Map<String, Object> t : tags(c)) hit |= matches(w, t);
            if (hit) beans.add(cardBean(c, userId));
        }
        return ChannelRoutes.page(call, beans);
    }

    private static boolean matches(JsonObject wanted, Map<String, Object> tag) {
        int type = wanted.has("type") ? wanted.get("type").getAsInt() : 0;
        if (type == HOBBY || type == SKILL) {
            return type == (Integer) tag.get("type") && wanted.has("id") && wanted.get("id").getAsInt() == (Integer) tag.get("id");
        }
        return wanted.has("name") && wanted.get("name").getAsString().equalsIgnoreCase((String) tag.get("name"));
    }

    /** Communities sharing tags with the one given, most shared first; with none given, every community. */
    private synchronized Object similar(BackendServer.Call call) {
        int userId = signedIn.apply(call).userId, id = BackendServer.integer(call, "community_id");
        List<Object[]> scored = new ArrayList<>();
        Community of = id > 0 ? find(id) : null;
        for (Community c : largestFirst()) {
            if (c == of) continue;
            int shared = 0;
            if (of != null) for (Map<String, Object> t : tags(c)) if (tags(of).contains(t)) shared++;
            if (of == null || shared > 0) scored.add(new Object[]{shared, communityBean(c, userId)});
        }
        scored.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        List<Object> beans = new ArrayList<>();
        for (Object[] s : scored) beans.add(s[1]);
        return ChannelRoutes.page(call, beans);
    }

    private Object banners(BackendServer.Call call) {
        signedIn.apply(call);
        List<Object> beans = new ArrayList<>();
        beans.add(banner(call, BANNER_CITY, "同城社区", "和你在同一座城市的社区", "banner_city.png"));
        beans.add(banner(call, BANNER_SCHOOL, "校园社区", "来自各个学校的社区", "banner_school.png"));
        beans.add(banner(call, BANNER_HOT, "热门社区", "成员最多的社区", "banner_hot.png"));
        return beans;
    }

    private static Map<String, Object> banner(BackendServer.Call call, int id, String name, String desc, String image) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("banner_id", id);
        bean.put("name", name);
        bean.put("short_desc", desc);
        bean.put("img_url", call.baseUrl + "static/" + image);
        bean.put("big_img_url", call.baseUrl + "static/" + image);
        return bean;
    }

    /** A banner's communities, largest first: in my city (none while I have no place), with a school, or all. */
    private synchronized Object bannerCommunities(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        int banner = BackendServer.integer(call, "banner_id");
        if (banner < BANNER_CITY || banner > BANNER_HOT) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "榜单不存在");
        List<Community> ranked = new ArrayList<>();
        for (Community c : largestFirst()) {
            if (banner == BANNER_CITY && (me.city == null || me.city.isEmpty() || !me.city.equals(c.city))) continue;
            if (banner == BANNER_SCHOOL && c.schoolId == 0) continue;
            ranked.add(c);
        }
        List<Object> beans = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, Object> bean = communityBean(ranked.get(i), me.userId);
            bean.put("percent_desc", "TOP " + (i + 1));
            beans.add(bean);
        }
        return ChannelRoutes.page(call, beans);
    }

    // ---- beans ----

    private Map<String, Object> communityBean(Community c, int viewerId) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("community_id", c.id);
        bean.put("name", c.name);
        bean.put("description", c.description);
        bean.put("img_url", c.imgUrl);
        bean.put("create_time", c.createTime);
        bean.put("user_count", c.members.size());
        bean.put("is_join", c.members.contains(viewerId) ? 1 : 0);
        bean.put("can_edit", c.ownerId == viewerId ? 1 : 0);
        bean.put("hobby_arr", new ArrayList<>(c.hobbies));
        bean.put("skill_arr", new ArrayList<>(c.skills));
        bean.put("community_tag_arr", tags(c));
        bean.put("school_id", c.schoolId);
        bean.put("school_name", c.schoolName);
        bean.put("country", c.country);
        bean.put("city", c.city);
        return bean;
    }

    private Map<String, Object> cardBean(Community c, int viewerId) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("community_id", c.id);
        bean.put("name", c.name);
        bean.put("img_url", c.imgUrl);
        bean.put("is_join", c.members.contains(viewerId) ? 1 : 0);
        bean.put("user_count", c.members.size());
        bean.put("community_tag_arr", tags(c));
        List<Object> users = new ArrayList<>();
        for (int id : c.members) {
            if (users.size() == CARD_MEMBERS) break;
            BackendStore.User u = store.findUser(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("friend_user_id", id);
            m.put("avatar_url", u != null ? u.avatarUrl : "");
            users.add(m);
        }
        bean.put("user_arr", users);
        return bean;
    }

    /** The community's tags as the app's tag beans: hobbies (type 1), then skills (type 2). */
    private static List<Map<String, Object>> tags(Community c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : c.hobbies) out.add(tag(HOBBY, (Integer) h.get("hobby_id"), (String) h.get("name")));
        for (Map<String, Object> s : c.skills) out.add(tag(SKILL, (Integer) s.get("skill_id"), (String) s.get("name")));
        return out;
    }

    private static Map<String, Object> tag(int type, int id, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("type", type);
        t.put("name", name);
        return t;
    }

    // ---- helpers ----

    private Community find(int id) {
        Community c = communities.get(id);
        if (c == null) throw new BackendServer.ApiError(ERR_NO_SUCH_COMMUNITY, "社区不存在或已解散");
        return c;
    }

    private List<Community> newestFirst() {
        List<Community> list = new ArrayList<>(communities.values());
        java.util.Collections.reverse(list);
        return list;
    }

    private List<Community> largestFirst() {
        List<Community> list = newestFirst();
        list.sort(Comparator.comparingInt((Community c) -> c.members.size()).reversed());
        return list;
    }

    /** The number of the community's posts the post routes hold. */
    private int postCount(BackendServer.Call call, int communityId) {
        JsonObject body = new JsonObject();
        body.addProperty("community_id", communityId);
        Object list = routes.get("v2/posts/getCommunityPostList").handle(new BackendServer.Call(body, call.token, call.baseUrl));
        if (list instanceof BackendServer.Reply) list = ((BackendServer.Reply) list).msg;
        return list instanceof List ? ((List<?>) list).size() : 0;
    }

    /** The entries of a served list (hobbies, skills, schools) with these ids, in the order given; an unknown id fails. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pick(BackendServer.Call call, String path, String idKey, List<Integer> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (ids.isEmpty()) return out;
        Object all = routes.get(path).handle(new BackendServer.Call(new JsonObject(), call.token, call.baseUrl));
        for (int id : ids) {
            Map<String, Object> found = null;
            for (Object o : (List<Object>) all) {
                if (o instanceof Map && ((Number) ((Map<String, Object>) o).get(idKey)).intValue() == id) found = (Map<String, Object>) o;
            }
            if (found == null) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "标签或学校不存在: " + id);
            Map<String, Object> copy = new LinkedHashMap<>(found);
            copy.put(idKey, id);
            out.add(copy);
        }
        return out;
    }

    private static List<Integer> ids(BackendServer.Call call, String key) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = call.body.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (!e.isJsonArray()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "参数格式错误: " + key);
        for (JsonElement x : (JsonArray) e) {
            try {
                if (!out.contains(x.getAsInt())) out.add(x.getAsInt());
            } catch (RuntimeException ex) {
                throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "参数格式错误: " + key);
            }
        }
        return out;
    }

    /** Length as the app counts it: a CJK character counts one, any other half (rounded up). */
    private static int length(String text) {
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN ? 2 : 1;
        }
        return (halves + 1) / 2;
    }
}
