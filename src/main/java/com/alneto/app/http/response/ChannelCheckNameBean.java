/*
 * Carries a single can_use flag, which reports whether a proposed channel name may be used.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ChannelCheckNameBean implements Serializable {

    private boolean can_use;

    public boolean isCan_use() {
        return can_use;
    }

    public void setCan_use(boolean can_use) {
        this.can_use = can_use;
    }
}
