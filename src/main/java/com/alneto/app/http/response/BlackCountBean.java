package com.alneto.app.http.response;

import java.io.Serializable;

/**
 *     @desc   : 黑名单人数响应实体（v2/user/getMyBlockUserCount）
 */
public class BlackCountBean implements Serializable {

    /** How many users the current user has blocked. */
    private int count;

    /**
     * An absent count reads as 0, the int default.
     */
    public int getCount() {
        return count;
    }
}
