// Stand-in for the NetEase QChat media SDK (com.netease.nimlib.sdk.qcmedia): controls of the connected voice channel.
package com.netease.nimlib.sdk.qcmedia;

public interface QChatRTCChannelController {
  void addRTCChannelListener(QChatRTCChannelListener listener);

  void removeRTCChannelListener(QChatRTCChannelListener listener);

  /** Volume reports every intervalMs while enabled (members are silent here: no audio device). */
  void enableAudioVolumeIndication(boolean enable, int intervalMs);

  void setSpeakerphoneOn(boolean on);

  boolean isSpeakerphoneOn();

  void muteAudio(String account, QCMCallback<Void> callback);

  void unMuteAudio(String account, QCMCallback<Void> callback);
}
