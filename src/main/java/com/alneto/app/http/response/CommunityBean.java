package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CommunityBean implements Serializable {

    /**
     * Kept fixed so Java serialization still accepts saved instances after the class changes;
     * altering the value makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 3363491930575072364L;

    /**
     * Integer flags such as can_edit and is_join default to 0 when never set; the class gives
     * their values no other meaning.
     */
    private int can_edit;
    private int community_id;
    private String create_time;
    private String description;
    private String img_url;
    private String name;
    private int user_count;
    private int is_join;

    private List<HobbyBean> hobby_arr;
    private List<SkillBean> skill_arr;

    private String percent_desc;
    private List<AddTagBean> community_tag_arr;

    private int post_count;

    private int school_id;
    private String school_name;
    private String country;
    private String city;

    public String getPercent_desc() {
        return percent_desc;
    }

    public void setPercent_desc(String percent_desc) {
        this.percent_desc = percent_desc;
    }

    public List<AddTagBean> getCommunity_tag_arr() {
        return community_tag_arr;
    }

    public void setCommunity_tag_arr(List<AddTagBean> community_tag_arr) {
        this.community_tag_arr = community_tag_arr;
    }

    public int getCan_edit() {
        return can_edit;
    }

    public void setCan_edit(int can_edit) {
        this.can_edit = can_edit;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public List<HobbyBean> getHobby_arr() {
        return hobby_arr;
    }

    public void setHobby_arr(List<HobbyBean> hobby_arr) {
        this.hobby_arr = hobby_arr;
    }

    public List<SkillBean> getSkill_arr() {
        return skill_arr;
    }

    public void setSkill_arr(List<SkillBean> skill_arr) {
        this.skill_arr = skill_arr;
    }


    /**
     * Not transient, so Java serialization writes it with the other fields; isSelected and
     * setSelected expose it as the boolean bean property selected, false by default.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain CommunityBean, even when both have the same id.
        if (o == null || getClass() != o.getClass()) return false;
        CommunityBean that = (CommunityBean) o;
        return community_id == that.community_id;
    }

    @Override
    public int hashCode() {
        // For example, two beans that both have community_id 5 give the same hash and compare
        // equal, even if their names or counts differ.
        return Objects.hash(community_id);
    }
}
