/*
 * Holds one area-code entry: the code string, its id, a display name, the index letter it files
 * under and a hot flag, each with a plain getter and setter.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class AreaCodeBean implements Serializable{
    /**
     * Fixed, so serialized entries stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -7245185360640132903L;
    private String area_code;
    private int area_code_id;
    /**
     * The field is named isHot, but its accessors are isHot() and setHot().
     */
    private boolean isHot;
    private String index_letter;
    private String name;

    public String getArea_code() {
        return area_code;
    }

    public int getArea_code_id() {
        return area_code_id;
    }

    public String getIndex_letter() {
        return index_letter;
    }

    public String getName() {
        return name;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setArea_code_id(int area_code_id) {
        this.area_code_id = area_code_id;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setIndex_letter(String index_letter) {
        this.index_letter = index_letter;
    }

    public void setName(String name) {
        this.name = name;
    }
}
