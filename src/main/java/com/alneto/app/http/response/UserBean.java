/*
 * Holds one user's profile as plain mutable fields: strings for text values, ints for ids, counts
 * and states, and four lists of education, skill, hobby and work-experience beans. No method here
 * validates, converts or copies anything, so each getter returns exactly what was last set, and
 * unset fields stay at Java defaults: 0 for ints, null for strings and lists. Because the class is
 * Serializable, a whole instance can go through Java serialization as long as the list elements
 * serialize too.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    /**
     * Fixed so that a serialized instance still deserializes after compatible field changes;
     * changing this number makes previously serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5696413674335476688L;

    private String avatar_url;
    private String phone;
    /**
     * The flags and states below are plain ints with no range check here, so any value a setter
     * receives is kept unchanged.
     */
    private int has_pwd;
    private int verify_state;
    private int block_state;
    private int channel_count;
    /**
     * Kept as the raw string; no parsing or format check happens here.
     */
    private String create_time;
    private String area_code;
    private String location;
    private String city;
    private String province;
    private String country;
    private String student_card_img_url;
    /**
     * An unset id reads as 0, the same as an id that was set to 0.
     */
    private int user_id;
    private String bg_img_url;
    private String name;
    private String description;
    private String accid;
    private int like_count;
    private int friend_count;
    private int is_perfect_info;
    /**
     * These lists default to null, not empty, so code iterating them must handle a bean whose list
     * was never set.
     */
    private List<EducationBean> education_arr;
    private List<SkillBean> skill_arr;
    private List<HobbyBean> hobby_arr;
    private List<WorkExperienceBean> experience_arr;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getPhone() {
        return phone;
    }

    public int getHas_pwd() {
        return has_pwd;
    }

    public int getVerify_state() {
        return verify_state;
    }

    public int getBlock_state() {
        return block_state;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getStudent_card_img_url() {
        return student_card_img_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAccid() {
        return accid;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public int getIs_perfect_info() {
        return is_perfect_info;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this bean's state.
     */
    public List<EducationBean> getEducation_arr() {
        return education_arr;
    }

    public List<SkillBean> getSkill_arr() {
        return skill_arr;
    }

    public List<HobbyBean> getHobby_arr() {
        return hobby_arr;
    }

    public List<WorkExperienceBean> getExperience_arr() {
        return experience_arr;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHas_pwd(int has_pwd) {
        this.has_pwd = has_pwd;
    }

    public void setVerify_state(int verify_state) {
        this.verify_state = verify_state;
    }

    public void setBlock_state(int block_state) {
        this.block_state = block_state;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStudent_card_img_url(String student_card_img_url) {
        this.student_card_img_url = student_card_img_url;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    public void setIs_perfect_info(int is_perfect_info) {
        this.is_perfect_info = is_perfect_info;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through this bean.
     */
    public void setEducation_arr(List<EducationBean> education_arr) {
        this.education_arr = education_arr;
    }

    public void setSkill_arr(List<SkillBean> skill_arr) {
        this.skill_arr = skill_arr;
    }

    public void setHobby_arr(List<HobbyBean> hobby_arr) {
        this.hobby_arr = hobby_arr;
    }
}
