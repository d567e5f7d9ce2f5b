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

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Screens remove a chip's entry from the chosen list by a bean carrying only the name, and a
     * newly added entry replaces the listed one of the same name, so entries are equal by name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, and it is false for a null o.
        if (!(o instanceof HobbyBean)) return false;
        // Only the name counts: id and icon are ignored, and two beans with null names are equal.
        return java.util.Objects.equals(name, ((HobbyBean) o).name);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null name, matching equals on null names.
        return java.util.Objects.hashCode(name);
    }
}
