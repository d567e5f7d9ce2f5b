package com.alneto.app.http.api;

import com.alneto.app.http.response.PostResourceBean;
import com.alneto.app.http.response.PublishPostEventBean;
import com.alneto.app.http.response.PublishPostPollBean;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 发布帖子: text, images, an optional link (og_id from GetLinkInfoApi), poll or event, the post
 * type and scope and the communities it goes to. A non-zero post_id reposts that post (type 6).
 */
public final class CreatePostApi implements IRequestApi {

    /** The reposted post, 0 for a new one */
    private int post_id;
    /**
     * Type 6 marks a repost and goes together with a non-zero post_id.
     */
    private int type;
    private int scope;
    private String content;
    private List<PostResourceBean> resource;
    private List<Integer> community_id_arr;
    /**
     * This is 0 when the post has no link, and otherwise the id GetLinkInfoApi returned.
     */
    private int og_id;
    /**
     * vote and activity stay null unless set, and a post carries a poll or an event.
     */
    private PublishPostPollBean vote;
    private PublishPostEventBean activity;

    public CreatePostApi setPostId(int postId) {
        post_id = postId;
        return this;
    }

    public CreatePostApi setType(int type) {
        this.type = type;
        return this;
    }

    public CreatePostApi setScope(int scope) {
        this.scope = scope;
        return this;
    }

    public CreatePostApi setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public CreatePostApi setResource(List<PostResourceBean> resource) {
        this.resource = resource;
        return this;
    }

    public CreatePostApi setCommunityIds(List<Integer> communityIds) {
        community_id_arr = communityIds;
        return this;
    }

    public CreatePostApi setOgId(int ogId) {
        og_id = ogId;
        return this;
    }

    public CreatePostApi setVote(PublishPostPollBean vote) {
        this.vote = vote;
        return this;
    }

    public CreatePostApi setActivity(PublishPostEventBean activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/posts/create";
    }
}
