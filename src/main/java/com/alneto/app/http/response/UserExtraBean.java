/*
 * Holds three counts for a user (communities, friends, notifications) as plain ints with getters
 * and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class UserExtraBean implements Serializable {
    private static final long serialVersionUID = 8225685353714729241L;
    /**
     * Defaults to 0, so a missing value reads the same as a real zero.
     */
    private int community_count;
    private int friend_count;
    /**
     * Stored as given; nothing here keeps it non-negative or recomputes it.
     */
    private int notification_count;

    public int getCommunity_count() {
        return community_count;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public int getNotification_count() {
        return notification_count;
    }

    public void setCommunity_count(int community_count) {
        this.community_count = community_count;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    public void setNotification_count(int notification_count) {
        this.notification_count = notification_count;
    }
}
