/*
 * Holds one entry of the block list: the blocked user's id, name and avatar URL, as Serializable
 * data with plain getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 *     @desc   : 黑名单
 */
public class BlackUserBean implements Serializable {

    /**
     * Fixed, so serialized entries stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 8864280848625020829L;
    private String avatar_url;
    private int block_user_id;
    private String user_name;

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getBlock_user_id() {
        return block_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBlock_user_id(int block_user_id) {
        this.block_user_id = block_user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
