/*
 * Holds a post's parent using a subset of PostBean's fields: id, text, resources, poll, event and
 * link preview. Unlike PostBean it does not override equals or hashCode, so two instances are
 * equal only when they are the same object.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class PostParentBean implements Serializable {
    private static final long serialVersionUID = -757489756574523504L;
    private PostEventBean activity;
    private String content;
    private PostOGBean og;
    private int post_id;
    /**
     * Stored and returned as the same list reference, not a copy; null until set.
     */
    private List<PostResourceBean> resource;
    private PostPollBean vote;

    public PostEventBean getActivity() {
        return activity;
    }

    public String getContent() {
        return content;
    }

    public PostOGBean getOg() {
        return og;
    }

    public int getPost_id() {
        return post_id;
    }

    public List<PostResourceBean> getResource() {
        return resource;
    }

    public PostPollBean getVote() {
        return vote;
    }

    public void setActivity(PostEventBean activity) {
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOg(PostOGBean og) {
        this.og = og;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setResource(List<PostResourceBean> resource) {
        this.resource = resource;
    }

    public void setVote(PostPollBean vote) {
        this.vote = vote;
    }
}
