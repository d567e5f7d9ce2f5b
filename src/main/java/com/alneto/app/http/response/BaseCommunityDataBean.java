/*
 * Holds two lists of CommunityBean in separate fields, my_create and my_join, read and written
 * through plain getters and setters with no copying or null handling.
 */
package com.alneto.app.http.response;

import java.io.Serializable;
import java.util.List;

public class BaseCommunityDataBean implements Serializable {

    private static final long serialVersionUID = -3537245233373743961L;

    /**
     * Null until set; the setter keeps the caller's own list reference.
     */
    private List<CommunityBean> my_create;
    private List<CommunityBean> my_join;

    public List<CommunityBean> getMy_create() {
        return my_create;
    }

    public void setMy_create(List<CommunityBean> my_create) {
        this.my_create = my_create;
    }

    public List<CommunityBean> getMy_join() {
        return my_join;
    }

    public void setMy_join(List<CommunityBean> my_join) {
        this.my_join = my_join;
    }
}
