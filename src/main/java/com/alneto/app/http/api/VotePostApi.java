package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class VotePostApi implements IRequestApi {

    /** 投票ID */
    private int post_vote_id;
    /** 投票选项ID */
    private int post_vote_opt_id;

    public int getPostVoteId() {
        return post_vote_id;
    }

    public int getPostVoteOptId() {
        return post_vote_opt_id;
    }

    /**
     * Both ids default to 0, so both need setting before the object is sent.
     */
    public VotePostApi setPostVoteId(int postVoteId) {
        post_vote_id = postVoteId;
        return this;
    }

    public VotePostApi setPostVoteOptId(int postVoteOptId) {
        post_vote_opt_id = postVoteOptId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/post_vote/send";
    }
}
