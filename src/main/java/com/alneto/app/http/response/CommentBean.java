/*
 * Holds one comment as the server sends it: who wrote it, the text, the time and place, and its
 * like state. Only the like fields have setters, so the like state can change in place while the
 * rest stays as received.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * A comment on a post.
 */
public class CommentBean implements Serializable {

    private int comment_id;
    private int user_id;
    private String name;
    private String avatar_url;
    private String content;
    private String create_time;
    private String location;
    private String city;
    private String country;
    /**
     * An int flag rather than a boolean; the bean puts no limit on its values.
     */
    private int is_like;
    private int like_count;

    public int getComment_id() {
        return comment_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * Nothing here keeps like_count in step with is_like, so the caller must set both.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}
