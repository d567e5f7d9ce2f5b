/*
 * Carries one post with its author, counters and location, plus optional attached beans for a
 * parent post, poll, event, link preview and comments. Identity rests on post_id alone: equals and
 * hashCode ignore every other field, so list lookups and hash sets treat a refreshed copy of a
 * post as the same entry as the stale one. Apart from those two methods, each member only reads or
 * writes one field, with no validation and with defaults of null, 0 or false.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PostBean implements Serializable {
    /**
     * Pinned serial version; changing it stops previously serialized posts from being read back.
     */
    private static final long serialVersionUID = 6778933471863817374L;
    private int post_id;
    private String user_name;
    private String user_avatar_url;
    /**
     * Kept as the caller's reference, not copied, so editing the list returned by getResource also
     * changes this post.
     */
    private List<PostResourceBean> resource;
    private String content;
    private int create_user_id;
    private String create_time;
    private String city;
    private String country;
    private int relay_count;
    private int read_count;
    private int fav_count;
    private int comment_count;
    /**
     * Raw int; nothing in this class interprets it or ties it to which of parent, vote, activity
     * or og is set.
     */
    private int type;
    /**
     * Held apart from parent, and nothing here keeps parent_id and parent.getPost_id() in step.
     */
    private int parent_id;
    private PostParentBean parent;
    private int role_id;
    private String user_location;
    private PostPollBean vote;
    private PostEventBean activity;
    private int can_edit;//1可以编辑
    private PostOGBean og;//网页信息
    private int is_del;//1已删除
    private int is_fav;//1已收藏
    private List<CommentBean> comments;
    private List<String> community_name_arr;

    /**
     * Extra flag beside the post data, false until set; it is not transient, so it is serialized
     * too, and it takes no part in equals or hashCode.
     */
    private boolean isShowComment;

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a PostBean even
     * with the same post_id. Two beans whose post_id was never set both hold 0 and so compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostBean postBean = (PostBean) o;
        // Only the id is compared; content, counters and flags may differ between equal beans.
        return post_id == postBean.post_id;
    }

    public PostEventBean getActivity() {
        return activity;
    }

    public int getCan_edit() {
        return can_edit;
    }

    public String getCity() {
        return city;
    }

    public int getComment_count() {
        return comment_count;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public List<String> getCommunity_name_arr() {
        return community_name_arr;
    }

    public String getContent() {
        return content;
    }

    public String getCountry() {
        return country;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public int getFav_count() {
        return fav_count;
    }

    public int getIs_del() {
        return is_del;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public PostOGBean getOg() {
        return og;
    }

    public PostParentBean getParent() {
        return parent;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public int getRead_count() {
        return read_count;
    }

    public int getRelay_count() {
        return relay_count;
    }

    public List<PostResourceBean> getResource() {
        return resource;
    }

    public int getRole_id() {
        return role_id;
    }

    public int getType() {
        return type;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public String getUser_location() {
        return user_location;
    }

    public String getUser_name() {
        return user_name;
    }

    public PostPollBean getVote() {
        return vote;
    }

    /**
     * Matches equals by hashing only post_id; Objects.hash wraps it in a one-element array, so
     * post_id 7 gives 31 * 1 + 7 = 38.
     */
    @Override
    public int hashCode() {
        return Objects.hash(post_id);
    }

    public boolean isShowComment() {
        return isShowComment;
    }

    public void setActivity(PostEventBean activity) {
        this.activity = activity;
    }

    public void setCan_edit(int can_edit) {
        this.can_edit = can_edit;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setCommunity_name_arr(List<String> community_name_arr) {
        this.community_name_arr = community_name_arr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public void setOg(PostOGBean og) {
        this.og = og;
    }

    public void setParent(PostParentBean parent) {
        this.parent = parent;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * Equality and the hash depend on this field, so changing it while the bean sits in a HashSet
     * or as a HashMap key leaves it filed under the old hash and lookups miss it.
     */
    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public void setRelay_count(int relay_count) {
        this.relay_count = relay_count;
    }

    public void setResource(List<PostResourceBean> resource) {
        this.resource = resource;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setShowComment(boolean showComment) {
        isShowComment = showComment;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public void setUser_location(String user_location) {
        this.user_location = user_location;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVote(PostPollBean vote) {
        this.vote = vote;
    }
}
