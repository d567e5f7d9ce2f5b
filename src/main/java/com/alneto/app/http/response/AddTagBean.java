package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag picked for a community or a partner search.
 */
public class AddTagBean implements Serializable {

    private int id;
    private int type;
    /**
     * Name is not part of equals or hashCode, so a tag renamed by the server still matches the one
     * already listed.
     */
    private String name;
    /**
     * Selection is left out of equality too, so toggling it never changes which list entry a tag
     * matches.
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Callers remove, re-add and re-select tags by equality (List.remove / contains), so two beans
     * with the same id and type are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddTagBean that = (AddTagBean) o;
        return id == that.id && type == that.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so the bean works as a key in hash sets
        // and maps.
        return Objects.hash(id, type);
    }
}
