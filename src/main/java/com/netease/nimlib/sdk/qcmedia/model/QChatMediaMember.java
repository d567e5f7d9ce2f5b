package com.netease.nimlib.sdk.qcmedia.model;

/**
 * 实时音视频房间内成员信息
 */
public class QChatMediaMember {

  /**
   * 成员 accid
   */
  public String accid;

  /**
   * 麦克风开关标志 true 为音频开启 false 为音频未开启
   */
  public boolean isAudioOn;

  /**
   * 摄像头开关标志 true 为视频开启 false 为视频未开启
   */
  public boolean isVideoOn;

  /**
   * 屏幕分享状态
   */
  public boolean isSharingScreen;

  /**
   * The output lists accid and the three audio, video and screen-sharing flags. A null accid is
   * printed as the text null.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("QChatMediaMember{");
    sb.append("accid='").append(accid).append('\'');
    sb.append(", isAudioOn=").append(isAudioOn);
    sb.append(", isVideoOn=").append(isVideoOn);
    sb.append(", isSharingScreen=").append(isSharingScreen);
    sb.append('}');
    return sb.toString();
  }
}
