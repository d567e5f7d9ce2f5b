/*
 * Static key-value storage for session data, settings and registration-wizard choices, kept in the
 * default MMKV instance. initStore must run first: it initializes MMKV and sets the store field
 * that most methods use, while the Ne methods fetch the same default instance directly. Absent
 * strings read as empty and absent booleans as false, except isFirstAddPoster, which defaults to
 * true. Objects and lists are saved as Gson JSON; getters treat an empty string as nothing stored
 * and return null or a new empty list, and clearing writes an empty string rather than removing
 * the key.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.alneto.app.http.response.AddressBean;
import com.alneto.app.http.response.AreaCodeBean;
import com.alneto.app.http.response.DegreeBean;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.MajorBean;
import com.alneto.app.http.response.OSSAccessBean;
import com.alneto.app.http.response.SchoolBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.WorkExperienceBean;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserManager {

    /**
     * The default MMKV instance; null until initStore runs, so any earlier call throws
     * NullPointerException.
     */
    private static MMKV store;

    public static void setDeviceId(String deviceId) {
        store.putString("device_id", deviceId);
    }

    public static void setPhoneUuid(String uuid) {
        store.putString("phone_uuid", uuid);
    }

    public static String getPhoneUuid() {
        // A missing key reads as the empty string, so callers cannot tell an unset value from one
        // set to empty.
        return store.getString("phone_uuid", "");
    }

    /**
     * putFlag, putValue, getFlag and getValue take any key, and those keys share one namespace
     * with the fixed keys used below.
     */
    public static void putFlag(String flag, boolean value) {
        store.putBoolean(flag, value);
    }

    public static void putValue(String key, String value) {
        store.putString(key, value);
    }

    public static String getValue(String key) {
        return store.getString(key, "");
    }

    public static Boolean getFlag(String flag) {
        // Returns a boxed Boolean, false when the flag was never set.
        return store.getBoolean(flag, false);
    }

    public static void setUserToken(String token) {
        store.putString("user_token", token);
    }

    public static void setRefreshToken(String token) {
        store.putString("refresh_token", token);
    }

    public static void setOssAccessBean(OSSAccessBean bean) {
        // A null bean is ignored and leaves the stored value in place.
        if (bean == null) {
            return;
        }
        // Stored as JSON so that getOssAccessBean can rebuild the whole bean with fromJson.
        store.putString("oss_access_bean", new Gson().toJson(bean));
    }

    public static OSSAccessBean getOssAccessBean() {
        String json = store.getString("oss_access_bean", "");
        // An empty string means nothing was ever stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, OSSAccessBean.class);
    }

    public static void setEndPoint(String endPoint) {
        store.putString("end_point", endPoint);
    }

    public static void setRecommendFriendUserIds(ArrayList<Integer> userIds) {
        // A null or empty list is ignored, so the previously stored list stays.
        if (userIds != null && userIds.size() != 0) {
            store.putString("recommend_friend_user_id_list", new Gson().toJson(userIds));
        }
    }

    public static ArrayList<Integer> getRecommendFriendUserIds() {
        String listStr = store.getString("recommend_friend_user_id_list", "");
        if (!TextUtils.isEmpty(listStr)) {
            // The TypeToken keeps the element type, so Gson builds Integer values instead of
            // doubles; the result is copied into a new ArrayList that the caller may change.
            List<Integer> list = new Gson().fromJson(listStr, new TypeToken<List<Integer>>() {
            }.getType());
            if (list != null) {
                return new ArrayList<>(list);
            }
        }
        return new ArrayList<>();
    }

    public static String getEndPoint() {
        return store.getString("end_point", "");
    }

    public static void setBucket(String bucket) {
        store.putString("bucket", bucket);
    }

    public static String getBucket() {
        return store.getString("bucket", "");
    }

    public static String getDeviceId() {
        return store.getString("device_id", "");
    }

    public static String getUserToken() {
        return store.getString("user_token", "");
    }

    public static String getRefreshToken() {
        return store.getString("refresh_token", "");
    }

    public static boolean isAgreementDialogShown() {
        return store.getBoolean("has_show_agreement_dialog", false);
    }

    public static void setAgreementDialogShown(boolean shown) {
        store.putBoolean("has_show_agreement_dialog", shown);
    }

    public static void initStore(Context context) {
        // Initializes MMKV with the application context, so the given context is not kept.
        MMKV.initialize(context.getApplicationContext());
        store = MMKV.defaultMMKV();
    }

    public static boolean isFirstAddPoster() {
        // Unlike the other flags, this one defaults to true when never set.
        return store.getBoolean("is_first_add_poster", true);
    }

    public static boolean isGuideShown() {
        // False until setShowGuide(true) is called.
        return store.getBoolean("show_guide", false);
    }

    public static void setShowGuide(boolean show) {
        store.putBoolean("show_guide", show);
    }

    public static boolean isLoggedIn() {
        return store.getBoolean("is_login", false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        store.putBoolean("is_login", loggedIn);
    }

    public static void setUserPhone(String phone) {
        store.putString("user_phone", phone);
    }

    public static String getUserPhone() {
        return store.getString("user_phone", "");
    }

    public static void setUserLegalName(String name) {
        store.putString("user_legal_name", name);
    }

    public static void setIdCardImageUrl(String url) {
        store.putString("id_card_image_url", url);
    }

    public static String getUserLegalName() {
        return store.getString("user_legal_name", "");
    }

    public static String getIdCardImageUrl() {
        return store.getString("id_card_image_url", "");
    }

    public static void setAddressJson(String json) {
        store.putString("address_json", json);
    }

    public static List<AddressBean> getAddressList() {
        String addressJson = store.getString("address_json", "");
        if (!TextUtils.isEmpty(addressJson)) {
            // The stored JSON comes straight from setAddressJson and must be an array of
            // AddressBean objects; malformed JSON makes Gson throw JsonSyntaxException.
            List<AddressBean> list = new Gson().fromJson(addressJson, new TypeToken<List<AddressBean>>() {
            }.getType());
            if (list != null) {
                return new ArrayList<>(list);
            }
        }
        return new ArrayList<>();
    }

    public static void setAreaCodeBean(AreaCodeBean areaCodeBean) {
        if (areaCodeBean == null) {
            return;
        }
        // Stored as JSON, and a null bean is ignored just as in setOssAccessBean.
        store.putString("area_code_bean", new Gson().toJson(areaCodeBean));
    }

    public static AreaCodeBean getAreaCodeBean() {
        String areaCodeJson = store.getString("area_code_bean", "");
        if (!TextUtils.isEmpty(areaCodeJson)) {
            return new Gson().fromJson(areaCodeJson, AreaCodeBean.class);
        }
        return null;
    }

    public static void setAvatar(String avatar) {
        store.putString("avatar", avatar);
    }

    public static String getAvatar() {
        return store.getString("avatar", "");
    }

    public static void setUserBean(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        // Also stores the user id as a string, so getUserId matches the bean: 42 is stored as
        // "42".
        setUserId(String.valueOf(userBean.getUser_id()));
        store.putString("user_bean", new Gson().toJson(userBean));
    }

    public static UserBean getUserBean() {
        String userBeanJson = store.getString("user_bean", "");
        if (!TextUtils.isEmpty(userBeanJson)) {
            return new Gson().fromJson(userBeanJson, UserBean.class);
        }
        return null;
    }

    public static void setUserId(String userId) {
        store.putString("user_id", userId);
    }

    public static String getUserId() {
        return store.getString("user_id", "");
    }

    public static boolean isCurrentUser(int userId) {
        UserBean userBean = getUserBean();
        // False when no user bean is stored.
        return userBean != null && userBean.getUser_id() == userId;
    }

    public static void setNeAccount(String account) {
        // Uses MMKV.defaultMMKV() directly, the same instance that store holds after initStore, so
        // clearUserSession blanks these keys too.
        MMKV.defaultMMKV().putString("neaccount", account);
    }

    public static void setNeToken(String token) {
        MMKV.defaultMMKV().putString("netoken", token);
    }

    public static String getNeToken() {
        return MMKV.defaultMMKV().getString("netoken", "");
    }

    public static String getNeAccount() {
        return MMKV.defaultMMKV().getString("neaccount", "");
    }

    public static void clearUserSession() {
        // Blanks the tokens rather than removing them, so the getters return empty strings as if
        // they were never set. The login flag, user bean and other data are kept.
        store.putString("user_token", "");
        store.putString("netoken", "");
        store.putString("neaccount", "");
    }

    // ---- Registration wizard cache: FillInUserInfo -> SelectHobbies -> SelectSkills ->
    // Education -> WorkExperience -> RecommendUser/RecommendCommunity, which sends it all in
    // FillUserInfoApi. Each step stores its choice here so the last step can read them back.

    private static void putJson(String key, Object value) {
        // null is saved as the empty string, which getJson reads back as null.
        if (value == null) {
            store.putString(key, "");
        } else {
            store.putString(key, new Gson().toJson(value));
        }
    }

    /**
     * type may be a Class or a TypeToken type. Nothing checks it against the caller's T, so each
     * key must always be read with the type it was saved with.
     */
    private static <T> T getJson(String key, Type type) {
        String json = store.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, type);
    }

    private static <T> ArrayList<T> getJsonList(String key, Type type) {
        List<T> list = getJson(key, type);
        // A fresh mutable copy, and an empty list when nothing is stored.
        return list != null ? new ArrayList<>(list) : new ArrayList<T>();
    }

    /** The hobbies chosen in the wizard; empty when skipped or not chosen yet. */
    public static ArrayList<HobbyBean> getHobbies() {
        // The anonymous TypeToken subclass captures List<HobbyBean>, so Gson creates HobbyBean
        // elements instead of generic maps.
        return getJsonList("reg_hobbies", new TypeToken<List<HobbyBean>>() {
        }.getType());
    }

    public static void saveHobbies(ArrayList<HobbyBean> hobbies) {
        // Passing null blanks the key, with the same result as clearHobbies.
        putJson("reg_hobbies", hobbies);
    }

    /** Skipping the hobbies step forgets any hobbies chosen before. */
    public static void clearHobbies() {
        store.putString("reg_hobbies", "");
    }

    /** The skills chosen in the wizard; empty when skipped or not chosen yet. */
    public static ArrayList<SkillBean> getSkills() {
        return getJsonList("reg_skills", new TypeToken<List<SkillBean>>() {
        }.getType());
    }

    public static void setSkills(ArrayList<SkillBean> skills) {
        // Passing null blanks the key, with the same result as skipSkills.
        putJson("reg_skills", skills);
    }

    /** Skipping the skills step forgets any skills chosen before. */
    public static void skipSkills() {
        store.putString("reg_skills", "");
    }

    /** The school of the first education entry (filled in on FillInUserInfo); null if none. */
    public static SchoolBean getSchool() {
        // A Class works as the Type for getJson, so a single bean needs no TypeToken.
        return getJson("reg_school", SchoolBean.class);
    }

    public static void setSchool(SchoolBean school) {
        putJson("reg_school", school);
    }

    public static MajorBean getMajor() {
        return getJson("reg_major", MajorBean.class);
    }

    public static void setMajor(MajorBean major) {
        putJson("reg_major", major);
    }

    public static DegreeBean getDegree() {
        return getJson("reg_degree", DegreeBean.class);
    }

    public static void setDegree(DegreeBean degree) {
        putJson("reg_degree", degree);
    }

    /** Forgets the school, major and degree of the first entry and the education list. */
    public static void clearEducation() {
        // Blanking all four keys makes getSchool, getMajor and getDegree return null and
        // getEducations return an empty list.
        store.putString("reg_school", "");
        store.putString("reg_major", "");
        store.putString("reg_degree", "");
        store.putString("reg_educations", "");
    }

    public static void setEducationList(ArrayList<EducationBean> educations) {
        // Stored as a JSON array that getEducations reads back through getJsonList.
        putJson("reg_educations", educations);
    }

    /** The education entries of the wizard; empty when none were added. */
    public static ArrayList<EducationBean> getEducations() {
        return getJsonList("reg_educations", new TypeToken<List<EducationBean>>() {
        }.getType());
    }

    public static void setWorkExperienceList(ArrayList<WorkExperienceBean> experiences) {
        // Passing null blanks the key through putJson.
        putJson("reg_work_experiences", experiences);
    }

    /** Awards of the registration form; no step of the wizard fills them, so usually empty. */
    public static ArrayList<String> getAwards() {
        return getJsonList("reg_awards", new TypeToken<List<String>>() {
        }.getType());
    }

    /** Professional (tag) ids of the registration form; empty unless a step stored them. */
    public static ArrayList<Integer> getProfessionalIds() {
        return getJsonList("reg_professional_ids", new TypeToken<List<Integer>>() {
        }.getType());
    }

}
