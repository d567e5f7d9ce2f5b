/*
 * Groups AreaCodeBean entries under one index_letter, so a list of these gives a lettered,
 * sectioned list; both fields have plain getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class AreaCodeListBean implements Serializable {
    private static final long serialVersionUID = 8183780323497668298L;
    private List<AreaCodeBean> data;
    private String index_letter;

    public List<AreaCodeBean> getData() {
        return data;
    }

    public String getIndex_letter() {
        return index_letter;
    }

    public void setData(List<AreaCodeBean> data) {
        this.data = data;
    }

    public void setIndex_letter(String index_letter) {
        this.index_letter = index_letter;
    }
}
