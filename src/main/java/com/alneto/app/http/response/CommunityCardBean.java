package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class CommunityCardBean implements Serializable {

    private static final long serialVersionUID = 6441022934794797499L;

    private int community_id;
    private List<AddTagBean> community_tag_arr;
    private String img_url;
    /**
     * Stored as an int that is 0 until set; the class attaches no meaning to particular values.
     */
    private int is_join;
    private String name;
    /**
     * user_arr and user_count are set independently, so nothing here keeps the list size equal to
     * the count.
     */
    private List<CommunityCardMemberBean> user_arr;
    private int user_count;

    public int getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }

    public List<AddTagBean> getCommunity_tag_arr() {
        return community_tag_arr;
    }

    public void setCommunity_tag_arr(List<AddTagBean> community_tag_arr) {
        this.community_tag_arr = community_tag_arr;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommunityCardMemberBean> getUser_arr() {
        return user_arr;
    }

    public void setUser_arr(List<CommunityCardMemberBean> user_arr) {
        this.user_arr = user_arr;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
