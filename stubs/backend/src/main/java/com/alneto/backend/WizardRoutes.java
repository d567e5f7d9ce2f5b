// Stand-in for the app's backend: the older version's profile-completion endpoints (schools, majors,
// degrees, the hobby and skill lists with user additions, each user's own hobbies and skills, education
// and work entries, filling in the profile, users and communities recommended from shared hobbies and
// skills), working on the lists and per-user data it holds in memory. It also adds what it holds to the
// user info UserRoutes answers (is_perfect_info, hobby_arr, skill_arr, education_arr, experience_arr).
package com.alneto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class WizardRoutes implements BackendStore.UserListener {

    static final int ERR_NO_SUCH_ENTRY = -60;    // unknown school / major / degree / tag / entry
    static final int ERR_TOO_MANY = -61;         // more entries than a profile may hold
    static final int MAX_TAGS = 6, MAX_EDUCATIONS = 6, MAX_EXPERIENCES = 10;

    /** A school, major, degree, hobby or skill: an id, a name and (schools, hobbies, skills) an image. */
    static final class Item {
        final int id;
        final String name, image;
        final int creatorId;
        Item(int id, String name, String image, int creatorId) { this.id = id; this.name = name; this.image = image; this.creatorId = creatorId; }
    }

    static final class Education {
        final int id;
        int schoolId, majorId, degreeId;
        Education(int id) { this.id = id; }
    }

    static final class Experience {
        final int id;
        String name, position;
        Experience(int id) { this.id = id; }
    }

    /** What one user filled in. */
    static final class Profile {
        final List<Integer> hobbies = new ArrayList<>(), skills = new ArrayList<>();
        final List<Education> educations = new ArrayList<>();
        final List<Experience> experiences = new ArrayList<>();
        final List<String> awards = new ArrayList<>();
        final List<Integer> professionalIds = new ArrayList<>(), communityIds = new ArrayList<>();
        String realName = "", cardImgUrl = "";
        boolean perfect;
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final List<Item> schools = new ArrayList<>(), majors = new ArrayList<>(), degrees = new ArrayList<>();
    private final List<Item> hobbies = new ArrayList<>(), skills = new ArrayList<>();
    private final Map<Integer, Profile> profiles = new LinkedHashMap<>();
    private Map<String, BackendServer.Handler> routes;
    private int nextEntryId = 1;

    WizardRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn) {
        this.store = store;
        this.signedIn = signedIn;
        store.addUserListener(this);
        String[][] schoolRows = {{"北京大学", "#9B1B30"}, {"清华大学", "#6A2C91"}, {"复旦大学", "#1F4E96"},
                {"浙江大学", "#0A5EA8"}, {"上海交通大学", "#C8161D"}, {"中山大学", "#00693E"},
                {"南京大学", "#6B1E74"}, {"武汉大学", "#2A6E3F"}};
        for (String[] s : schoolRows) {
            Item it = new Item(schools.size() + 1, s[0], "school_" + (schools.size() + 1) + ".png", 0);
            schools.add(it);
            store.addImage(it.image, s[1], 96, 96);
        }
        for (String m : new String[]{"计算机科学与技术", "软件工程", "数学与应用数学", "金融学", "汉语言文学",
                "临床医学", "建筑学", "电子信息工程", "法学", "工商管理"}) majors.add(new Item(majors.size() + 1, m, "", 0));
        for (String d : new String[]{"专科", "本科", "硕士", "博士"}) degrees.add(new Item(degrees.size() + 1, d, "", 0));
        String[][] hobbyRows = {{"摄影", "#4F7CFF"}, {"阅读", "#66999B"}, {"旅行", "#FF8A4F"}, {"篮球", "#F5A623"},
                {"音乐", "#B04FFF"}, {"电影", "#3C3C3C"}, {"烹饪", "#E94F4F"}, {"徒步", "#3CC48C"}};
        for (String[] h : hobbyRows) hobbies.add(tag(hobbies, "hobby", h[0], h[1], 0));
        String[][] skillRows = {{"编程", "#2D6CDF"}, {"设计", "#E24FA0"}, {"写作", "#8C6D3F"}, {"英语", "#3FA7D6"},
                {"吉他", "#C17C2C"}, {"剪辑", "#6C4FE2"}, {"数据分析", "#2CA58D"}};
        for (String[] s : skillRows) skills.add(tag(skills, "skill", s[0], s[1], 0));
    }

    void register(Map<String, BackendServer.Handler> routes) {
        this.routes = routes;
        routes.put("v2/school/getList", c -> { signedIn.apply(c); return page(c, beans(search(schools, c), "school_id")); });
        routes.put("v2/major/getList", c -> { signedIn.apply(c); return page(c, beans(search(majors, c), "major_id")); });
        routes.put("v2/degree/getList", c -> { signedIn.apply(c); return beans(degrees, "degree_id"); });
        routes.put("v2/hobby/getList", c -> { signedIn.apply(c); return page(c, beans(search(hobbies, c), "hobby_id")); });
        routes.put("v2/skill/getList", c -> { signedIn.apply(c); return page(c, beans(search(skills, c), "skill_id")); });
        routes.put("v2/hobby/add", c -> addTag(c, hobbies, "hobby", "hobby_id"));
        routes.put("v2/skill/add", c -> addTag(c, skills, "skill", "skill_id"));
        routes.put("v2/user/getMyHobby", c -> myTags(c, hobbies, true));
        routes.put("v2/user/getMySkill", c -> myTags(c, skills, false));
        routes.put("v2/user/saveMyHobby", c -> saveTags(c, "hobby_id_arr", hobbies, true));
        routes.put("v2/user/saveMySkill", c -> saveTags(c, "skill_id_arr", skills, false));
        routes.put("v2/user/getMyEducation", this::educationList);
        routes.put("v2/user/getMyEducationDetail", this::educationDetail);
        routes.put("v2/user/addOrUpdateMyEducation", this::saveEducation);
        routes.put("v2/user/delMyEducation", this::deleteEducation);
        routes.put("v2/user/getMyExperience", this::experienceList);
        routes.put("v2/user/getMyExperienceDetail", this::experienceDetail);
        routes.put("v2/user/addOrUpdateMyExperience", this::saveExperience);
        routes.put("v2/user/delMyExperience", this::deleteExperience);
        routes.put("v2/user/fillUserInfo", this::fillUserInfo);
        routes.put("v2/friend/getPerfectInfoRecommend", this::recommendUsers);
        routes.put("v2/community/getPerfectInfoRecommend", this::recommendCommunities);
        // The user info UserRoutes answers gains what this class holds about the user.
        for (String path : new String[]{"v2/user/getUserInfoV2", "v2/user/getUserInfoV2ByAccid"}) {
            BackendServer.Handler base = routes.get(path);
            if (base != null) routes.put(path, c -> withProfile(c, base.handle(c)));
        }
    }

    @Override
    public synchronized void removed(BackendStore.User user) { profiles.remove(user.userId); }

    // ---- lists ----

    private Item tag(List<Item> list, String kind, String name, String color, int creatorId) {
        int id = list.size() + 1;
        Item it = new Item(id, name, kind + "_" + id + ".png", creatorId);
        store.addImage(it.image, color, 96, 96);
        return it;
    }

    private synchronized List<Item> search(List<Item> list, BackendServer.Call call) {
        String text = BackendServer.str(call, "search_content").toLowerCase();
        List<Item> found = new ArrayList<>();
        for (Item it : list) if (text.isEmpty() || it.name.toLowerCase().contains(text)) found.add(it);
        return found;
    }

    private List<Object> beans(List<Item> list, String idKey) {
        List<Object> out = new ArrayList<>();
        for (Item it : list) out.add(bean(it, idKey));
        return out;
    }

    private static Map<String, Object> bean(Item it, String idKey) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put(idKey, it.id);
        bean.put("name", it.name);
        if (!it.image.isEmpty()) bean.put("img_url", it.image);
        return bean;
    }

    /** Relative image names become URLs on the base the call came in on. */
    private static Object page(BackendServer.Call call, List<Object> list) {
        for (Object o : list) absolute(call, o);
        return ChannelRoutes.page(call, list);
    }

    @SuppressWarnings("unchecked")
    private static void absolute(BackendServer.Call call, Object o) {
        if (!(o instanceof Map)) return;
        Map<String, Object> m = (Map<String, Object>) o;
        for (String k : new String[]{"img_url", "school_img_url"}) {
            Object v = m.get(k);
            if (v instanceof String && !((String) v).isEmpty() && !((String) v).startsWith("http")) m.put(k, call.baseUrl + "static/" + v);
        }
    }

    /** Adds a hobby or skill by name; a name already listed (any case) returns the listed one. */
    private synchronized Object addTag(BackendServer.Call call, List<Item> list, String kind, String idKey) {
        BackendStore.User me = signedIn.apply(call);
        String name = BackendServer.str(call, "name");
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入名称");
        if (name.length() > 10) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "名称不能超过10个字");
        for (Item it : list) if (it.name.equalsIgnoreCase(name)) return one(call, bean(it, idKey));
        Item it = tag(list, kind, name, "#9AA3B5", me.userId);
        list.add(it);
        return one(call, bean(it, idKey));
    }

    private static Object one(BackendServer.Call call, Map<String, Object> bean) {
        absolute(call, bean);
        return bean;
    }

    private static Item find(List<Item> list, int id) {
        for (Item it : list) if (it.id == id) return it;
        return null;
    }

    private Profile profile(int userId) { return profiles.computeIfAbsent(userId, k -> new Profile()); }

    // ---- own hobbies and skills ----

    private synchronized Object myTags(BackendServer.Call call, List<Item> list, boolean hobby) {
        Profile p = profile(signedIn.apply(call).userId);
        return page(call, tagBeans(hobby ? p.hobbies : p.skills, list, hobby ? "hobby_id" : "skill_id"));
    }

    private List<Object> tagBeans(List<Integer> ids, List<Item> list, String idKey) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) {
            Item it = find(list, id);
            if (it != null) out.add(bean(it, idKey));
        }
        return out;
    }

    private synchronized Object saveTags(BackendServer.Call call, String key, List<Item> list, boolean hobby) {
        Profile p = profile(signedIn.apply(call).userId);
        List<Integer> ids = ids(call.body, key, list);
        List<Integer> target = hobby ? p.hobbies : p.skills;
        target.clear();
        target.addAll(ids);
        return "保存成功";
    }

    /** The distinct ids of a list field, each of an existing item; at most MAX_TAGS. */
    private static List<Integer> ids(JsonObject body, String key, List<Item> list) {
        Set<Integer> ids = new LinkedHashSet<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                int id;
                try { id = x.getAsInt(); } catch (RuntimeException ex) { throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "参数格式错误: " + key); }
                if (list != null && find(list, id) == null) throw new BackendServer.ApiError(ERR_NO_SUCH_ENTRY, "标签不存在");
                ids.add(id);
            }
        }
        if (list != null && ids.size() > MAX_TAGS) throw new BackendServer.ApiError(ERR_TOO_MANY, "最多选择" + MAX_TAGS + "个");
        return new ArrayList<>(ids);
    }

    // ---- education ----

    private Map<String, Object> educationBean(Education e) {
        Item school = find(schools, e.schoolId), major = find(majors, e.majorId), degree = find(degrees, e.degreeId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("education_id", e.id);
        bean.put("school_id", e.schoolId);
        bean.put("school_name", school != null ? school.name : "");
        bean.put("school_img_url", school != null ? school.image : "");
        bean.put("major_id", e.majorId);
        bean.put("major_name", major != null ? major.name : "");
        bean.put("degree_id", e.degreeId);
        bean.put("degree_name", degree != null ? degree.name : "");
        bean.put("start_time", "");
        bean.put("end_time", "");
        return bean;
    }

    private synchronized Object educationList(BackendServer.Call call) {
        List<Object> out = new ArrayList<>();
        for (Education e : profile(signedIn.apply(call).userId).educations) out.add(educationBean(e));
        return page(call, out);
    }

    private Education education(BackendServer.Call call) {
        int id = BackendServer.integer(call, "education_id");
        for (Education e : profile(signedIn.apply(call).userId).educations) if (e.id == id) return e;
        throw new BackendServer.ApiError(ERR_NO_SUCH_ENTRY, "教育经历不存在");
    }

    private synchronized Object educationDetail(BackendServer.Call call) { return one(call, educationBean(education(call))); }

    /** Checks the school, major and degree of an entry and sets them. */
    private void fillEducation(Education e, int schoolId, int majorId, int degreeId) {
        if (find(schools, schoolId) == null) throw new BackendServer.ApiError(ERR_NO_SUCH_ENTRY, "请选择学校");
        if (find(degrees, degreeId) == null) throw new BackendServer.ApiError(ERR_NO_SUCH_ENTRY, "请选择学历");
        if (find(majors, majorId) == null) throw new BackendServer.ApiError(ERR_NO_SUCH_ENTRY, "请选择专业");
        e.schoolId = schoolId; e.majorId = majorId; e.degreeId = degreeId;
    }

    /** education_id of an entry of the caller's updates it; 0 or -1 adds one. */
    private synchronized Object saveEducation(BackendServer.Call call) {
        Profile p = profile(signedIn.apply(call).userId);
        int id = BackendServer.integer(call, "education_id");
        Education e = id > 0 ? education(call) : new Education(0);
        if (id <= 0 && p.educations.size() >= MAX_EDUCATIONS) throw new BackendServer.ApiError(ERR_TOO_MANY, "最多添加" + MAX_EDUCATIONS + "条教育经历");
        fillEducation(e, BackendServer.integer(call, "school_id"), BackendServer.integer(call, "major_id"), BackendServer.integer(call, "degree_id"));
        if (id <= 0) {
            Education added = new Education(nextEntryId++);
            added.schoolId = e.schoolId; added.majorId = e.majorId; added.degreeId = e.degreeId;
            p.educations.add(added);
        }
        return "保存成功";
    }

    private synchronized Object deleteEducation(BackendServer.Call call) {
        Education e = education(call);
        profile(signedIn.apply(call).userId).educations.remove(e);
        return "删除成功";
    }

    // ---- work experience ----

    private static Map<String, Object> experienceBean(Experience x) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("experience_id", x.id);
        bean.put("name", x.name);
        bean.put("position", x.position);
        return bean;
    }

    private synchronized Object experienceList(BackendServer.Call call) {
        List<Object> out = new ArrayList<>();
        for (Experience x : profile(signedIn.apply(call).userId).experiences) out.add(experienceBean(x));
        return page(call, out);
    }

    private Experience experience(BackendServer.Call call) {
        int id = BackendServer.integer(call, "experience_id");
        for (Experience x : profile(signedIn.apply(call).userId).experiences) if (x.id == id) return x;
        throw new BackendServer.ApiError(ERR_NO_SUCH_ENTRY, "工作经历不存在");
    }

    private synchronized Object experienceDetail(BackendServer.Call call) { return experienceBean(experience(call)); }

    /** experience_id of an entry of the caller's updates it; 0 or -1 adds one. */
    private synchronized Object saveExperience(BackendServer.Call call) {
        Profile p = profile(signedIn.apply(call).userId);
        String name = BackendServer.str(call, "name"), position = BackendServer.str(call, "position");
        if (name.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入公司名称");
        if (position.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入职位");
        int id = BackendServer.integer(call, "experience_id");
        Experience x;
        if (id > 0) {
            x = experience(call);
        } else {
            if (p.experiences.size() >= MAX_EXPERIENCES) throw new BackendServer.ApiError(ERR_TOO_MANY, "最多添加" + MAX_EXPERIENCES + "条工作经历");
            p.experiences.add(x = new Experience(nextEntryId++));
        }
        x.name = name;
        x.position = position;
        return "保存成功";
    }

    private synchronized Object deleteExperience(BackendServer.Call call) {
        Experience x = experience(call);
        profile(signedIn.apply(call).userId).experiences.remove(x);
        return "删除成功";
    }

    // ---- filling in the profile ----

    /**
     * Takes the whole wizard at once: legal name (Chinese), ID card image, at least one education
     * entry ({school_id, major_id, degree_id}), hobbies, skills, awards, professional ids and the
     * communities chosen. Education entries replace the ones held; the profile counts as complete.
     */
    private synchronized Object fillUserInfo(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        String realName = BackendServer.str(call, "real_name"), card = BackendServer.str(call, "card_id");
        if (realName.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请填写真实姓名");
        if (!realName.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请输入中文姓名");
        if (card.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请上传证件照片");
        List<Education> educations = new ArrayList<>();
        JsonElement edu = call.body.get("edu_id_arr");
        if (edu != null && edu.isJsonArray()) {
            for (JsonElement x : (JsonArray) edu) {
                if (!x.isJsonObject()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "参数格式错误: edu_id_arr");
                JsonObject o = x.getAsJsonObject();
                Education e = new Education(0);
                fillEducation(e, intOf(o, "school_id"), intOf(o, "major_id"), intOf(o, "degree_id"));
                educations.add(e);
            }
        }
        if (educations.isEmpty()) throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "请至少填写一条教育经历");
        if (educations.size() > MAX_EDUCATIONS) throw new BackendServer.ApiError(ERR_TOO_MANY, "最多添加" + MAX_EDUCATIONS + "条教育经历");
        List<Integer> hobbyIds = ids(call.body, "hobby_id_arr", hobbies), skillIds = ids(call.body, "skill_id_arr", skills);
        Profile p = profile(me.userId);
        p.realName = realName;
        p.cardImgUrl = card;
        p.hobbies.clear(); p.hobbies.addAll(hobbyIds);
        p.skills.clear(); p.skills.addAll(skillIds);
        p.educations.clear();
        for (Education e : educations) {
            Education added = new Education(nextEntryId++);
            added.schoolId = e.schoolId; added.majorId = e.majorId; added.degreeId = e.degreeId;
            p.educations.add(added);
        }
        p.awards.clear();
        JsonElement awards = call.body.get("awards");
        if (awards != null && awards.isJsonArray()) for (JsonElement a : (JsonArray) awards) p.awards.add(a.getAsString());
        p.professionalIds.clear(); p.professionalIds.addAll(ids(call.body, "professional_id_arr", null));
        p.communityIds.clear(); p.communityIds.addAll(ids(call.body, "community_id_arr", null));
        joinCommunities(call, p.communityIds);
        p.perfect = true;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("is_perfect_info", 1);
        return bean;
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (RuntimeException ex) { throw new BackendServer.ApiError(BackendServer.ERR_BAD_INPUT, "参数格式错误: " + key); }
    }

    /** Joins the chosen communities through the community routes, when a server has them. */
    private void joinCommunities(BackendServer.Call call, List<Integer> ids) {
        BackendServer.Handler join = routes.get("v2/community/join");
        if (join == null) return;
        for (int id : ids) {
            JsonObject body = new JsonObject();
            body.addProperty("community_id", id);
            try { join.handle(new BackendServer.Call(body, call.token, call.baseUrl)); } catch (BackendServer.ApiError ignored) { }
        }
    }

    // ---- recommendations ----

    /** Other users sharing a hobby or skill with the ones sent, most shared first. */
    private synchronized Object recommendUsers(BackendServer.Call call) {
        BackendStore.User me = signedIn.apply(call);
        List<Integer> hobbyIds = ids(call.body, "hobby_id_arr", null), skillIds = ids(call.body, "skill_id_arr", null);
        List<Object[]> scored = new ArrayList<>();
        for (Map.Entry<Integer, Profile> en : profiles.entrySet()) {
            if (en.getKey() == me.userId) continue;
            BackendStore.User u = store.findUser(en.getKey());
            if (u == null) continue;
            List<String> shared = new ArrayList<>();
            for (int id : en.getValue().hobbies) if (hobbyIds.contains(id)) shared.add(find(hobbies, id).name);
            for (int id : en.getValue().skills) if (skillIds.contains(id)) shared.add(find(skills, id).name);
            if (!shared.isEmpty()) scored.add(new Object[]{u, en.getValue(), shared});
        }
        scored.sort((a, b) -> ((List<?>) b[2]).size() - ((List<?>) a[2]).size());
        List<Object> out = new ArrayList<>();
        for (Object[] s : scored) {
            BackendStore.User u = (BackendStore.User) s[0];
            Profile p = (Profile) s[1];
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("friend_user_id", u.userId);
            bean.put("friend_name", u.name);
            bean.put("friend_avatar_url", u.avatarUrl);
            Item school = p.educations.isEmpty() ? null : find(schools, p.educations.get(0).schoolId);
            bean.put("school_name", school != null ? school.name : "");
            @SuppressWarnings("unchecked") List<String> shared = (List<String>) s[2];
            bean.put("content", "共同兴趣：" + String.join("、", shared));
            bean.put("friend_state_tag_name", "");
            bean.put("friend_state_tag_img_url", "");
            bean.put("friend_state_tag_blue_img_url", "");
            out.add(bean);
        }
        return page(call, out);
    }

    /**
     * Communities whose hobby or skill tags meet the ones sent, most shared first, taken from the
     * community routes' list when the server has them, else none.
     */
    @SuppressWarnings("unchecked")
    private Object recommendCommunities(BackendServer.Call call) {
        signedIn.apply(call);
        List<Integer> hobbyIds, skillIds;
        synchronized (this) {
            hobbyIds = ids(call.body, "hobby_id_arr", null);
            skillIds = ids(call.body, "skill_id_arr", null);
        }
        BackendServer.Handler all = routes.get("v2/community/getRecommendList");
        List<Object[]> scored = new ArrayList<>();
        if (all != null) {
            JsonObject body = new JsonObject();
            Object list = all.handle(new BackendServer.Call(body, call.token, call.baseUrl));
            if (list instanceof BackendServer.Reply) list = ((BackendServer.Reply) list).msg;
            if (list instanceof List) {
                for (Object o : (List<Object>) list) {
                    if (!(o instanceof Map)) continue;
                    Map<String, Object> c = (Map<String, Object>) o;
                    int shared = count(c.get("hobby_arr"), "hobby_id", hobbyIds) + count(c.get("skill_arr"), "skill_id", skillIds);
                    if (shared > 0) scored.add(new Object[]{c, shared});
                }
            }
        }
        scored.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        List<Object> out = new ArrayList<>();
        for (Object[] s : scored) out.add(s[0]);
        return page(call, out);
    }

    @SuppressWarnings("unchecked")
    private static int count(Object tags, String idKey, List<Integer> ids) {
        int n = 0;
        if (tags instanceof List) {
            for (Object t : (List<Object>) tags) {
                if (t instanceof Map && ((Map<String, Object>) t).get(idKey) instanceof Number
                        && ids.contains(((Number) ((Map<String, Object>) t).get(idKey)).intValue())) n++;
            }
        }
        return n;
    }

    // ---- user info ----

    @SuppressWarnings("unchecked")
    private Object withProfile(BackendServer.Call call, Object reply) {
        if (!(reply instanceof Map)) return reply;
        Map<String, Object> bean = (Map<String, Object>) reply;
        if (!(bean.get("user_id") instanceof Number)) return reply;
        synchronized (this) {
            Profile p = profiles.get(((Number) bean.get("user_id")).intValue());
            bean.putIfAbsent("experience_arr", new ArrayList<>());
            if (p == null) return reply;
            bean.put("is_perfect_info", p.perfect ? 1 : 0);
            List<Object> hobbyArr = tagBeans(p.hobbies, hobbies, "hobby_id"), skillArr = tagBeans(p.skills, skills, "skill_id");
            List<Object> edu = new ArrayList<>(), work = new ArrayList<>();
            for (Education e : p.educations) edu.add(educationBean(e));
            for (List<Object> l : List.of(hobbyArr, skillArr, edu)) for (Object o : l) absolute(call, o);
            bean.put("hobby_arr", hobbyArr);
            bean.put("skill_arr", skillArr);
            for (Experience x : p.experiences) work.add(experienceBean(x));
            bean.put("education_arr", edu);
            bean.put("experience_arr", work);
            if (!p.realName.isEmpty()) bean.put("real_name", p.realName);
        }
        return reply;
    }
}
