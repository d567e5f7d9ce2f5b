package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * One hobby a user can pick for the profile: its id, name and icon.
 */
public class HobbyBean implements Serializable {

    private int hobby_id;
    private String name;
    private String img_url;
    /** Whether the user picked it on the current screen; not sent by the server. */
    private boolean selected;

    public int getHobby_id() {
        return hobby_id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
