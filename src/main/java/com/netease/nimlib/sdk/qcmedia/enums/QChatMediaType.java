/*
 * Holds a single media type, RTC with code 0, so typeOfValue(0) returns RTC and every other code
 * returns null.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaType {
  RTC(0),
  ;

  private int value;

  private QChatMediaType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static QChatMediaType typeOfValue(int value) {
    for (QChatMediaType type : QChatMediaType.values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    return null;
  }

}
