package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 结束投票: the author closes a poll of their post.
 */
public final class EndVoteApi implements IRequestApi {

    private int post_vote_id;

    /**
     * Sets post_vote_id, the field sent to name the poll.
     */
    public EndVoteApi setVoteId(int value) {
        post_vote_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/post_vote/end";
    }
}
