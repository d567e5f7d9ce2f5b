package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class OtherUserInfoBean implements Serializable {

    private static final long serialVersionUID = -8962924313934722195L;

    /**
     * Kept as an opaque string beside the integer friend_user_id; the class does not relate the
     * two.
     */
    private String accid;
    private String avatar_url;
    private String bg_img_url;
    /**
     * block_state, is_me and state are separate ints that default to 0; the class defines no valid
     * values for them.
     */
    private int block_state;
    /**
     * The list passed to the setter is kept as is, so changing it afterwards also changes what
     * getEducation_arr returns.
     */
    private List<EducationBean> education_arr;
    private List<WorkExperienceBean> experience_arr;
    private String friend_state_tag_img_url;
    private String friend_state_tag_name;
    private int friend_user_id;
    private List<HobbyBean> hobby_arr;
    private int is_me;
    private String location;
    private String name;
    private List<SkillBean> skill_arr;
    private int state;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public int getBlock_state() {
        return block_state;
    }

    public void setBlock_state(int block_state) {
        this.block_state = block_state;
    }

    public List<EducationBean> getEducation_arr() {
        return education_arr;
    }

    public void setEducation_arr(List<EducationBean> education_arr) {
        this.education_arr = education_arr;
    }

    public List<WorkExperienceBean> getExperience_arr() {
        return experience_arr;
    }

    public void setExperience_arr(List<WorkExperienceBean> experience_arr) {
        this.experience_arr = experience_arr;
    }

    public String getFriend_state_tag_img_url() {
        return friend_state_tag_img_url;
    }

    /**
     * The value passed as brief_desc_tag_img_url is stored in friend_state_tag_img_url, so
     * getFriend_state_tag_img_url returns it.
     */
    public void setFriend_state_tag_img_url(String brief_desc_tag_img_url) {
        this.friend_state_tag_img_url = brief_desc_tag_img_url;
    }

    public String getFriend_state_tag_name() {
        return friend_state_tag_name;
    }

    /**
     * In the same way, the brief_desc_tag_name argument is stored as friend_state_tag_name.
     */
    public void setFriend_state_tag_name(String brief_desc_tag_name) {
        this.friend_state_tag_name = brief_desc_tag_name;
    }

    public int getFriend_user_id() {
        return friend_user_id;
    }

    public void setFriend_user_id(int friend_user_id) {
        this.friend_user_id = friend_user_id;
    }

    public List<HobbyBean> getHobby_arr() {
        return hobby_arr;
    }

    public void setHobby_arr(List<HobbyBean> hobby_arr) {
        this.hobby_arr = hobby_arr;
    }

    public int getIs_me() {
        return is_me;
    }

    public void setIs_me(int is_me) {
        this.is_me = is_me;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SkillBean> getSkill_arr() {
        return skill_arr;
    }

    public void setSkill_arr(List<SkillBean> skill_arr) {
        this.skill_arr = skill_arr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
