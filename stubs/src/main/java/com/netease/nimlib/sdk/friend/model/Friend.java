// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a friend entry.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public interface Friend extends Serializable {
    String getAlias();
}
