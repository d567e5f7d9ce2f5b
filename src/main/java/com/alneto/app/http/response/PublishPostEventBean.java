/*
 * Carries event data for publishing: text, start and end times and a list of required option ids;
 * it lacks PostEventBean's id, state and counters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PublishPostEventBean implements Serializable {
    private static final long serialVersionUID = -4869621271390739643L;
    private String content;
    /**
     * Raw string; no ordering against start_time is checked.
     */
    private String end_time;
    /**
     * Boxed Integers stored by reference; an unset list is null, and a null element fails when
     * unboxed.
     */
    private List<Integer> need_opt_id_arr;
    private String start_time;

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<Integer> getNeed_opt_id_arr() {
        return need_opt_id_arr;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setNeed_opt_id_arr(List<Integer> need_opt_id_arr) {
        this.need_opt_id_arr = need_opt_id_arr;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
