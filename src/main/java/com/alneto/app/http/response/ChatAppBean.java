/*
 * Serializable entry pairing an int icon value with a function name; both are fixed at
 * construction and read back through getters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ChatAppBean implements Serializable {

    private static final long serialVersionUID = 7723671437558041629L;

    private int id;

    private String funcName;

    private int icon;


    /**
     * Argument order is icon first, then name; the parameter types differ, so swapped arguments do
     * not compile.
     */
    public ChatAppBean(int res, String name) {
        this.icon = res;
        this.funcName = name;
    }

    public String getFuncName() {
        return funcName;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }
}
