/*
 * Describes a poll attached to a post: question text, end time, state, voter count, a can_send int
 * and the options with their own counts. Each member only reads or writes one field; nothing here
 * sums option counts or checks them against user_count.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PostPollBean implements Serializable {
    private static final long serialVersionUID = -4034287197115864645L;
    private int can_send;
    private String content;
    /**
     * Raw string; no parsing or expiry check happens here.
     */
    private String end_time;
    /**
     * Kept by reference; an unset poll has a null list, not an empty one.
     */
    private List<PostPollOptionBean> opt_arr;
    private int post_vote_id;
    private int state;
    private int user_count;

    public int getCan_send() {
        return can_send;
    }

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<PostPollOptionBean> getOpt_arr() {
        return opt_arr;
    }

    public int getPost_vote_id() {
        return post_vote_id;
    }

    public int getState() {
        return state;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setCan_send(int can_send) {
        this.can_send = can_send;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setOpt_arr(List<PostPollOptionBean> opt_arr) {
        this.opt_arr = opt_arr;
    }

    public void setPost_vote_id(int post_vote_id) {
        this.post_vote_id = post_vote_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
