/*
 * Wraps a single comment id with a getter and a setter.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class SendCommentBean implements Serializable {
    private static final long serialVersionUID = 3200339842913265248L;
    private int comment_id;

    public int getComment_id() {
        return comment_id;
    }

    /**
     * Returns this, so new SendCommentBean().setComment_id(5).getComment_id() yields 5.
     */
    public SendCommentBean setComment_id(int comment_id) {
        this.comment_id = comment_id;
        return this;
    }
}
