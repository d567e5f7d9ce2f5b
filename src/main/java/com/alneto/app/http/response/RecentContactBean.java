/*
 * Serializable pairing of an instant-messaging SDK recent contact with its user info, plus a
 * boolean selection flag.
 */
package com.alneto.app.http.response;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.Serializable;

public class RecentContactBean implements Serializable {

    private static final long serialVersionUID = -8283659212199126741L;
private RecentContact recentContact;


    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact){
        this.recentContact=recentContact;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }


    public void setUserInfo(UserInfo userInfo){
        this.userInfo=userInfo;
    }

    private UserInfo userInfo ;

    /**
     * Not transient, so the selection state is written out with the rest of the bean when it is
     * serialized.
     */
    private boolean isSelected;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
