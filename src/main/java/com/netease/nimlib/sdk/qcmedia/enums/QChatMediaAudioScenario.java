/*
 * Pairs each audio scenario with an int code, with typeOfValue searching values() for the reverse
 * lookup.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

/**
 * 音频应用场景
 */
public enum QChatMediaAudioScenario {

  /**
   * 默认模式
   */
  DEFAULT(0),

  /**
   * 语音模式
   */
  SPEECH(1),

  /**
   * 音乐模式
   */
  MUSIC(2),

  /**
   * 聊天模式
   */
  CHATROOM(3);

  private int value;

  QChatMediaAudioScenario(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Any code outside 0 to 3 yields null, so callers must check.
   */
  public static QChatMediaAudioScenario typeOfValue(int value) {
    for (QChatMediaAudioScenario type : values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    return null;
  }
}
