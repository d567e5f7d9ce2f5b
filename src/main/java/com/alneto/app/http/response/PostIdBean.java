package com.alneto.app.http.response;

/**
 * Reply of CreatePostApi: the id of the post just published.
 */
public class PostIdBean {
    /**
     * Not Serializable; reads 0 if the reply has no id.
     */
    private int post_id;

    public int getPost_id() {
        return post_id;
    }
}
