// Stand-in for the app's backend: the in-memory data it holds (area codes, accounts, sign-in codes,
// session tokens, intro screens, the images under /static/). Every method is synchronized; handlers
// read and change data only here. Route classes that keep data about users hear of new and removed
// accounts through a UserListener.
package com.alneto.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class BackendStore {

    /** How long a sign-in code stays valid, and how many wrong tries it survives. */
    static final long CODE_TTL_MILLIS = 5 * 60 * 1000L;
    static final int CODE_MAX_TRIES = 5;

    static final class AreaCode {
        final int id;
        final String code, name, letter;
        final boolean hot;
        final Pattern phonePattern;

        AreaCode(int id, String code, String name, String letter, boolean hot, String phoneRegex) {
            this.id = id; this.code = code; this.name = name; this.letter = letter; this.hot = hot;
            this.phonePattern = Pattern.compile(phoneRegex);
        }
    }

    static final class User {
        final int userId;
        final String accid, yxToken, createTime;
        String areaCode, phone;
        String name, avatarUrl = "", bgImgUrl = "", description = "";
        String pwdSalt, pwdHash, umengDeviceToken;
        String country = "", province = "", city = "", location = "";
        int countryId, provinceId, cityId;
        String studentCardImgUrl = "", lastHeartTime = "";
        int verifyState, stateTagId;   // verify_state: 0 none, 1 under review

        User(int userId, String areaCode, String phone, String yxToken, String createTime) {
            this.userId = userId; this.areaCode = areaCode; this.phone = phone;
            this.accid = "alneto_" + userId; this.yxToken = yxToken; this.createTime = createTime;
            this.name = "用户" + userId;
        }

        boolean hasPassword() { return pwdHash != null; }
    }

    static final class SentCode {
        final String code;
        final long expiresAt;
        int wrongTries;

        SentCode(String code, long expiresAt) { this.code = code; this.expiresAt = expiresAt; }
    }

    static final class Screen {
        final int screenId, sort;
        final String title, description, color;

        Screen(int screenId, int sort, String title, String description, String color) {
            this.screenId = screenId; this.sort = sort; this.title = title; this.description = description; this.color = color;
        }
    }

    /** A plain one-colour image served under /static/<name>. */
    static final class Image {
        final String name, color;
        final int width, height;
        Image(String name, String color, int width, int height) { this.name = name; this.color = color; this.width = width; this.height = height; }
    }

    /** Told of accounts made and removed, outside the store's lock. */
    interface UserListener {
        default void created(User user) {}
        default void removed(User user) {}
    }

    /** Result of checking a code: ok, or why not. */
    enum CodeCheck { OK, NOT_SENT, EXPIRED, WRONG }

    private final SecureRandom random = new SecureRandom();
    private final List<AreaCode> areaCodes = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final List<Screen> screens = new ArrayList<>();
    private final Map<String, Image> images = new LinkedHashMap<>();
    private final List<UserListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int nextUserId = 10001;

    public BackendStore() {
        String cn = "^1[3-9]\\d{9}$", hkMo = "^\\d{8}$", nanp = "^[2-9]\\d{9}$", any = "^\\d{5,15}$";
        areaCodes.add(new AreaCode(1, "+86", "中国大陆", "Z", true, cn));
        areaCodes.add(new AreaCode(2, "+852", "中国香港", "Z", true, hkMo));
        areaCodes.add(new AreaCode(3, "+853", "中国澳门", "Z", false, hkMo));
        areaCodes.add(new AreaCode(4, "+886", "中国台湾", "Z", false, "^0?9\\d{8}$"));
        areaCodes.add(new AreaCode(5, "+1", "美国", "M", true, nanp));
        areaCodes.add(new AreaCode(6, "+1", "加拿大", "J", false, nanp));
        areaCodes.add(new AreaCode(7, "+44", "英国", "Y", false, any));
        areaCodes.add(new AreaCode(8, "+81", "日本", "R", false, any));
        areaCodes.add(new AreaCode(9, "+65", "新加坡", "X", false, "^[689]\\d{7}$"));
        screens.add(new Screen(1, 1, "发现感兴趣的频道", "<p>按<b>标签</b>浏览频道，找到和你志趣相投的人。</p>", "#4F7CFF"));
        screens.add(new Screen(2, 2, "加入讨论", "<p>在频道里发言、点赞，和大家<b>实时</b>交流。</p>", "#FF8A4F"));
        screens.add(new Screen(3, 3, "创建你的频道", "<p>设置名称、头像和背景，邀请朋友一起加入。</p>", "#3CC48C"));
    }

    // ---- area codes ----

    public synchronized List<AreaCode> areaCodes() { return new ArrayList<>(areaCodes); }

    /** Finds an area by its numeric id ("1") or by its code text ("+86"), as different screens send either. */
    public synchronized AreaCode findArea(String idOrCode) {
        if (idOrCode == null) return null;
        String s = idOrCode.trim();
        for (AreaCode a : areaCodes) {
            if (s.equals(String.valueOf(a.id)) || s.equals(a.code)) return a;
        }
        return null;
    }

    // ---- sign-in codes ----

    public synchronized String issueCode(AreaCode area, String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(area.code + " " + phone, new SentCode(code, System.currentTimeMillis() + CODE_TTL_MILLIS));
        return code;
    }

    /** Checks a code; a match uses it up, too many wrong tries or expiry discard it. */
    public synchronized CodeCheck checkCode(AreaCode area, String phone, String code) {
        String key = area.code + " " + phone;
        SentCode sent = codes.get(key);
        if (sent == null) return CodeCheck.NOT_SENT;
        if (System.currentTimeMillis() > sent.expiresAt) { codes.remove(key); return CodeCheck.EXPIRED; }
        if (!sent.code.equals(code)) {
            if (++sent.wrongTries >= CODE_MAX_TRIES) codes.remove(key);
            return CodeCheck.WRONG;
        }
        codes.remove(key);
        return CodeCheck.OK;
    }

    // ---- accounts and sessions ----

    public synchronized User findUser(AreaCode area, String phone) { return usersByPhone.get(area.code + " " + phone); }

    public synchronized User findUser(int userId) { return users.get(userId); }

    /** Finds a user by IM account ("alneto_<id>"). */
    public synchronized User findUserByAccid(String accid) {
        for (User u : users.values()) if (u.accid.equals(accid)) return u;
        return null;
    }

    public User createUser(AreaCode area, String phone) {
        User u;
        synchronized (this) {
            u = new User(nextUserId++, area.code, phone, randomHex(16), now());
            users.put(u.userId, u);
            usersByPhone.put(area.code + " " + phone, u);
        }
        for (UserListener l : listeners) l.created(u);
        return u;
    }

    /** Removes an account and all its sessions, then tells the listeners. */
    public void removeUser(User user) {
        synchronized (this) {
            users.remove(user.userId);
            usersByPhone.remove(user.areaCode + " " + user.phone);
            sessions.values().removeIf(u -> u == user);
        }
        for (UserListener l : listeners) l.removed(user);
    }

    public void addUserListener(UserListener listener) { listeners.add(listener); }

    public synchronized String openSession(User user) {
        String token = randomHex(24);
        sessions.put(token, user);
        return token;
    }

    public synchronized User sessionUser(String token) { return token == null ? null : sessions.get(token); }

    public synchronized void closeSession(String token) { sessions.remove(token); }

    public synchronized boolean hasSession(int userId) {
        for (User u : sessions.values()) if (u.userId == userId) return true;
        return false;
    }

    /** Moves the account to a new number; false when another account holds that number. */
    public synchronized boolean bindPhone(User user, AreaCode area, String phone) {
        User holder = usersByPhone.get(area.code + " " + phone);
        if (holder != null) return holder == user;
        usersByPhone.remove(user.areaCode + " " + user.phone);
        user.areaCode = area.code;
        user.phone = phone;
        usersByPhone.put(area.code + " " + phone, user);
        return true;
    }

    public synchronized void setPassword(User user, String password) {
        user.pwdSalt = randomHex(8);
        user.pwdHash = hash(user.pwdSalt, password);
    }

    public synchronized boolean passwordMatches(User user, String password) {
        return user.pwdHash != null && MessageDigest.isEqual(
                user.pwdHash.getBytes(StandardCharsets.UTF_8), hash(user.pwdSalt, password).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void setDeviceToken(User user, String umengToken) { user.umengDeviceToken = umengToken; }

    // ---- profile ----

    public synchronized void setProfile(User user, String name, String avatarUrl, String bgImgUrl, String description) {
        user.name = name; user.avatarUrl = avatarUrl; user.bgImgUrl = bgImgUrl; user.description = description;
    }

    public synchronized void setLocation(User user, int countryId, String country, int provinceId, String province,
                                         int cityId, String city, String location) {
        user.countryId = countryId; user.country = country; user.provinceId = provinceId; user.province = province;
        user.cityId = cityId; user.city = city; user.location = location;
    }

    /** A student card sent for checking puts the account under review. */
    public synchronized void setStudentCard(User user, String imgUrl) { user.studentCardImgUrl = imgUrl; user.verifyState = 1; }

    public synchronized void setStateTag(User user, int stateTagId) { user.stateTagId = stateTagId; }

    public synchronized void heart(User user) { user.lastHeartTime = now(); }

    // ---- intro screens ----

    public synchronized List<Screen> screens() {
        List<Screen> list = new ArrayList<>(screens);
        list.sort((a, b) -> Integer.compare(a.sort, b.sort));
        return list;
    }

    public synchronized Screen findScreen(int screenId) {
        for (Screen s : screens) if (s.screenId == screenId) return s;
        return null;
    }

    // ---- images under /static/ ----

    public synchronized void addImage(String name, String color, int width, int height) {
        images.put(name, new Image(name, color, width, height));
    }

    public synchronized Image findImage(String name) { return images.get(name); }

    // ---- helpers ----

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
