/*
 * Describes an event attached to a post: its text, start and end times, state, sign-up count, the
 * current user's sign-up flag and a list of required option ids. All members are plain field
 * accessors without validation.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PostEventBean implements Serializable {
    private static final long serialVersionUID = -3239445363518881605L;
    private String content;
    /**
     * Both times stay raw strings; nothing here parses them or checks that start comes before end.
     */
    private String end_time;
    private int is_sign_up;
    /**
     * List of boxed Integers kept by reference; a null element throws NullPointerException when
     * unboxed to int.
     */
    private List<Integer> need_opt_arr;
    private int post_activity_id;
    private String start_time;
    private int state;
    /**
     * Plain stored count, not derived from any list in this class.
     */
    private int user_count;

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_sign_up() {
        return is_sign_up;
    }

    public List<Integer> getNeed_opt_arr() {
        return need_opt_arr;
    }

    public int getPost_activity_id() {
        return post_activity_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getState() {
        return state;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setIs_sign_up(int is_sign_up) {
        this.is_sign_up = is_sign_up;
    }

    public void setNeed_opt_arr(List<Integer> need_opt_arr) {
        this.need_opt_arr = need_opt_arr;
    }

    public void setPost_activity_id(int post_activity_id) {
        this.post_activity_id = post_activity_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
