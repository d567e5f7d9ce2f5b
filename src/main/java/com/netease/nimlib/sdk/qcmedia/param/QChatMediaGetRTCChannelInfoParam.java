/*
 * Immutable request carrying the server and channel ids for fetching an RTC channel's info; both
 * boxed Longs are marked non-null and fixed at construction.
 */
package com.netease.nimlib.sdk.qcmedia.param;

import androidx.annotation.NonNull;

public class QChatMediaGetRTCChannelInfoParam {
  @NonNull
  private final Long serverId;

  @NonNull
  private final Long channelId;

  public QChatMediaGetRTCChannelInfoParam(@NonNull Long serverId, @NonNull Long channelId) {
    this.serverId = serverId;
    this.channelId = channelId;
  }

  @NonNull
  public Long getChannelId() {
    return channelId;
  }

  @NonNull
  public Long getServerId() {
    return serverId;
  }
}
