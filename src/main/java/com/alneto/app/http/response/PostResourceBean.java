/*
 * One media resource of a post: owning post id, a type code and a url, plus a separate isEnd flag.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class PostResourceBean implements Serializable {
    private static final long serialVersionUID = -6163389109219154099L;
    private int post_id;
    private int type;
    private String url;

    /**
     * Extra flag beside the resource data, false until setEnd is called; it is not transient, so
     * it is serialized too.
     */
    private boolean isEnd;

    public int getPost_id() {
        return post_id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
