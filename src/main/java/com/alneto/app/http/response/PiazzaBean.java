/*
 * Serializable feed entry that covers several kinds of channel events, chosen by the int type
 * code, from member joins to article and post summaries. The fields are a superset of what those
 * kinds need: user and channel names and avatars, a post id, title, content, background image,
 * like count and like state, online count, online avatars and parsed links. Nothing in the class
 * ties a field to a type, so readers must pick the fields that fit the code. No explicit
 * serialVersionUID is declared.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PiazzaBean implements Serializable {

    private String user_name;
    private String user_avatar_url;
    /**
     * Post and channel ids are long while create_user_id is int, so comparing or combining them
     * widens the int.
     */
    private long channel_post_id;
    private String bg_img_url;
    private String name;
    private String avatar_url;
    private String origin_user_name;
    private String title;
    private long channel_id;
    private String content;
    /**
     *  1：邀请成员、2：成员加入、3：成员退出、4：频道添加标签、5：频道达到XXX人、6：更新频道信息、7：消息公告（一般公告）、8：发文章摘要、9：发动态摘要、10：一般文章摘要、11：一般动态摘要、
     */
    private int type;
    private int create_user_id;
    private int online_count;
    /**
     * Read through isReset_page_index; it is false unless set.
     */
    private boolean reset_page_index;
    private int like_count;
    /**
     * Like state is an int, not a boolean, and it is set separately from like_count. Toggling a
     * like must update both to stay consistent: for example, is_like 0 with like_count 4 becomes 1
     * with 5.
     */
    private int is_like;

    /**
     * 最新动态摘要：在线成员头像
     */
    private List<String> online_user_avatar_arr;

    /**
     * 链接解析结果
     */
    private List<LinkBean> og_arr;

    public int getOnline_count() {
        return online_count;
    }

    public boolean isReset_page_index() {
        return reset_page_index;
    }

    public int getLike_count() {
        return like_count;
    }

    public List<String> getOnline_user_avatar_arr() {
        return online_user_avatar_arr;
    }

    public int getIs_like() {
        return is_like;
    }

    /**
     * Returns the stored list reference; it is null when no parsed links were set.
     */
    public List<LinkBean> getOg_arr() {
        return og_arr;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setOg_arr(List<LinkBean> og_arr) {
        this.og_arr = og_arr;
    }

    public void setOnline_user_avatar_arr(List<String> online_user_avatar_arr) {
        this.online_user_avatar_arr = online_user_avatar_arr;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setReset_page_index(boolean reset_page_index) {
        this.reset_page_index = reset_page_index;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public long getChannel_post_id() {
        return channel_post_id;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getOrigin_user_name() {
        return origin_user_name;
    }

    public String getTitle() {
        return title;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the code unchecked, so values outside 1 to 11, including the default 0, come back as
     * they are.
     */
    public int getType() {
        return type;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public void setChannel_post_id(long channel_post_id) {
        this.channel_post_id = channel_post_id;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setOrigin_user_name(String origin_user_name) {
        this.origin_user_name = origin_user_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }
}
