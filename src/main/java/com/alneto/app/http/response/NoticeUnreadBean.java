package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * How many notices of all kinds the user has not read yet.
 */
public class NoticeUnreadBean implements Serializable {

    /**
     * Reads 0 when the reply leaves it out.
     */
    private int total_count;

    public int getTotal_count() {
        return total_count;
    }
}
