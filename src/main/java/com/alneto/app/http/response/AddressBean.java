/*
 * Holds one region of a nested region list: its name, English name and location id, with child
 * regions of the same type, so a whole tree sits under one root.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

/**
 *     @desc   : 地区列表响应实体
 */
public class AddressBean implements Serializable {

    private static final long serialVersionUID = 3463704157906784140L;
    private String name;
    private String name_en;
    /**
     * Serializing a node also serializes every child in turn, so the list implementation must be
     * Serializable too.
     */
    private List<AddressBean> child_arr;
    private int location_id;

    public List<AddressBean> getChild_arr() {
        return child_arr;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setChild_arr(List<AddressBean> child_arr) {
        this.child_arr = child_arr;
    }

    public void setLocation_id(int id) {
        this.location_id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

}
