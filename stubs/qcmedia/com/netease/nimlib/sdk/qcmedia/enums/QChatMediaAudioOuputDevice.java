// Stand-in for the NetEase QChat media SDK (com.netease.nimlib.sdk.qcmedia): where channel audio is played.
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaAudioOuputDevice {
  SPEAKER_PHONE,
  WIRED_HEADSET,
  EARPIECE,
  BLUETOOTH_HEADSET
}
