/*
 * Immutable request naming the server and channel whose online RTC members are wanted; both boxed
 * Long ids are marked non-null and set once in the constructor.
 */
package com.netease.nimlib.sdk.qcmedia.param;

import androidx.annotation.NonNull;

public class QChatMediaGetRTCChannelOnlineMembersParam {
  @NonNull
  private final Long serverId;

  @NonNull
  private final Long channelId;

  public QChatMediaGetRTCChannelOnlineMembersParam(@NonNull Long serverId, @NonNull Long channelId) {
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
