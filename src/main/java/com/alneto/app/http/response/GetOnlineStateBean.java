/*
 * Serializable online-state result holding an int flag and the last heartbeat time as a string.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class GetOnlineStateBean implements Serializable {


    /**
     * 用户在线状态 1：在线、0：离线
     */
    private int is_online;
    /**
     * 最后心跳上报时间
     */
    private String last_heart_time;

    private static final long serialVersionUID = -8584328137973183094L;

    /**
     * Per the field comment, 1 means online and 0 offline; the int is returned without any range
     * check.
     */
    public int getIs_online() {
        return is_online;
    }

    public String getLastHeartTime() {
        return last_heart_time;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

}
