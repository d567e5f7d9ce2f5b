/*
 * One poll option: its id, text, vote count and an is_me int, each a plain field with no
 * validation or computed value.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class PostPollOptionBean implements Serializable {
    private static final long serialVersionUID = 5597387521342362713L;
    /**
     * Stored as given; not derived from or checked against PostPollBean.user_count.
     */
    private int count;
    /**
     * Int flag whose values this class neither limits nor interprets.
     */
    private int is_me;
    private String opt_content;
    private int post_vote_opt_id;

    public int getCount() {
        return count;
    }

    public int getIs_me() {
        return is_me;
    }

    public String getOpt_content() {
        return opt_content;
    }

    public int getPost_vote_opt_id() {
        return post_vote_opt_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIs_me(int is_me) {
        this.is_me = is_me;
    }

    public void setOpt_content(String opt_content) {
        this.opt_content = opt_content;
    }

    public void setPost_vote_opt_id(int post_vote_opt_id) {
        this.post_vote_opt_id = post_vote_opt_id;
    }
}
