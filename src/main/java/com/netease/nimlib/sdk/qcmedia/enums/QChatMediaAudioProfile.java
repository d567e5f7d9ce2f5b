/*
 * Maps each audio profile to a fixed int code and back, with typeOfValue doing a linear search
 * over values().
 */
package com.netease.nimlib.sdk.qcmedia.enums;

/**
 * 音频采样率和最大编码码率(即音质)配置
 */
public enum QChatMediaAudioProfile {

  DEFAULT(0),

  STANDARD(1),

  STANDARD_EXTEND(2),

  MIDDLE_QUALITY(3),

  /**
   * 双声道
   */
  MIDDLE_QUALITY_STEREO(4),

  HIGH_QUALITY(5),

  /**
   * 双声道
   */
  HIGH_QUALITY_STEREO(6);

  private int value;

  QChatMediaAudioProfile(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns null when no constant carries the code, for example 7 or -1, so callers must check.
   */
  public static QChatMediaAudioProfile typeOfValue(int value) {
    for (QChatMediaAudioProfile type : values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    return null;
  }
}
