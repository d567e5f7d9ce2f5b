package com.alneto.app.http.response;

import java.io.Serializable;

public class DegreeBean implements Serializable {

    private static final long serialVersionUID = -4434084680060111140L;
    private int degree_id;
    private String name;

    public int getDegree_id() {
        return degree_id;
    }

    public void setDegree_id(int degree_id) {
        this.degree_id = degree_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns name alone, so anything that shows the object through toString displays the name; it
     * returns null while name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
