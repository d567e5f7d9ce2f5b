/*
 * Immutable request pairing a server and channel id with the QChatMediaRTCChannelInfo to apply to
 * that channel.
 */
package com.netease.nimlib.sdk.qcmedia.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qcmedia.model.QChatMediaRTCChannelInfo;

public class QChatMediaUpdateRTCChannelInfoParam {
  /**
   * The ids here are primitive longs, so unlike the channel info they need no null marking.
   */
  private final long serverId;

  private final long channelId;

  @NonNull
  private final QChatMediaRTCChannelInfo rtcChannelInfo;

  public QChatMediaUpdateRTCChannelInfoParam(long serverId, long channelId, @NonNull QChatMediaRTCChannelInfo rtcChannelInfo) {
    this.serverId = serverId;
    this.channelId = channelId;
    this.rtcChannelInfo = rtcChannelInfo;
  }

  public long getChannelId() {
    return channelId;
  }

  @NonNull
  public QChatMediaRTCChannelInfo getRtcChannelInfo() {
    return rtcChannelInfo;
  }

  public long getServerId() {
    return serverId;
  }
}
