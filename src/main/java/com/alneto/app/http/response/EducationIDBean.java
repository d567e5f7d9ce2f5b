package com.alneto.app.http.response;

import java.io.Serializable;

public class EducationIDBean implements Serializable {

    private static final long serialVersionUID = -1160634523103628339L;

    /**
     * Each id is 0 until its setter runs; nothing ties the three ids together or validates them.
     */
    private int degree_id;
    private int major_id;
    private int school_id;

    public int getDegree_id() {
        return degree_id;
    }

    public void setDegree_id(int degree_id) {
        this.degree_id = degree_id;
    }

    public int getMajor_id() {
        return major_id;
    }

    public void setMajor_id(int major_id) {
        this.major_id = major_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }
}
