/*
 * Tags which component produced a callback code; QCMCallback2 counts ERROR_RTC with 0 or
 * ERROR_QCHAT with 200 as success.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaErrorType {

  ERROR_QCHAT(0),

  ERROR_RTC(1);

  private int value;

  QChatMediaErrorType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Unknown codes return null.
   */
  public static QChatMediaErrorType typeOfValue(int value) {
    for (QChatMediaErrorType type : values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    return null;
  }
}
