/*
 * Holds one work experience of a profile (id, name and position), every field settable so a screen
 * can build or edit an entry.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * One work experience on a user profile.
 */
public class WorkExperienceBean implements Serializable {

    private int experience_id;
    private String name;
    private String position;
    /**
     * A flag with no tie to the other fields; only setAdd changes it.
     */
    private boolean isAdd;

    public int getExperience_id() {
        return experience_id;
    }

    public void setExperience_id(int experience_id) {
        this.experience_id = experience_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
