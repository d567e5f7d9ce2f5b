package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * Major option from the major list; passed between screens as the "major_bean" extra.
 */
public class MajorBean implements Serializable {

    /**
     * Fixed because the bean travels as a Serializable extra; changing it breaks reading instances
     * written before.
     */
    private static final long serialVersionUID = 5120713264508839421L;
    private int major_id;
    private String name;

    public int getMajor_id() {
        return major_id;
    }

    public void setMajor_id(int major_id) {
        this.major_id = major_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
