/*
 * Groups StateBean tags under a category name; the list is stored and returned by reference.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class StateCategoryBean implements Serializable {
    private static final long serialVersionUID = 2314374038001367090L;
    private String category_name;
    /**
     * Null until set, so callers must tell an unset list from an empty one.
     */
    private List<StateBean> data;

    public String getCategory_name() {
        return category_name;
    }

    public List<StateBean> getData() {
        return data;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setData(List<StateBean> data) {
        this.data = data;
    }
}
