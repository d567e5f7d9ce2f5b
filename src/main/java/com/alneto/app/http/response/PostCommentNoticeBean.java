/*
 * Holds one comment notification: who commented (id, name, avatar), which comment and post it
 * points to, the text, the time and a read state. Each member reads or writes a single field with
 * no checks, so unset strings are null and unset ids are 0.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class PostCommentNoticeBean implements Serializable {
    /**
     * Pinned serial version; changing it prevents reading back previously serialized notices.
     */
    private static final long serialVersionUID = 1890986133047333282L;
    private String avatar_url;
    private int comment_id;
    private int comment_user_id;
    private String content;
    /**
     * Kept as the raw string received; nothing here parses or validates it.
     */
    private String create_time;
    /**
     * Plain int rather than boolean; this class assigns no meaning to its values and does not
     * restrict them.
     */
    private int is_read;
    /**
     * Separate from comment_id and post_id; nothing here relates the three ids to each other.
     */
    private int notice_post_comment_id;
    private int post_id;
    private int post_type;
    private String user_name;

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getComment_user_id() {
        return comment_user_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getNotice_post_comment_id() {
        return notice_post_comment_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public int getPost_type() {
        return post_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setComment_user_id(int comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setNotice_post_comment_id(int notice_post_comment_id) {
        this.notice_post_comment_id = notice_post_comment_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
