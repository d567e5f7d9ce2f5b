package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * One reason a user can give when reporting another user: its display name and the type sent
 * with the report.
 */
public class ReportReasonBean implements Serializable {

    private String name;
    /**
     * The value sent with the report; name is the label shown.
     */
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
