package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag (interest, school, ...) shown on a user or a channel.
 */
public class UserTagBean implements Serializable {

    private int id;
    private int type;
    private String name;
    private String img_url;
    private int school_id;
    private int count;
    /**
     * Not in equals or hashCode, and there is no setter here.
     */
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getSchool_id() {
        return school_id;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Callers remove, re-add and re-select tags by equality (List.remove / contains), so two beans
     * with the same id and type are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserTagBean that = (UserTagBean) o;
        // Name, icon, school_id, count and selection are ignored, so a searched tag equals an
        // already chosen one even if its count differs.
        return id == that.id && type == that.type;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so hash sets agree with list lookups.
        return Objects.hash(id, type);
    }
}
