// Stand-in for the NetEase QChat media SDK (com.netease.nimlib.sdk.qcmedia): events of the voice channel one is in.
package com.netease.nimlib.sdk.qcmedia;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;

import java.util.List;

public interface QChatRTCChannelListener {
  void onMemberJoinRTCChannel(List<String> accounts);

  void onMemberLeaveRTCChannel(List<String> accounts);

  void onMemberAudioMuteChanged(String channelId, boolean mute, String account);

  void onMemberVideoMuteChanged(String channelId, boolean mute, String account);

  void onMemberScreenShareStateChanged(String channelId, boolean on, String account);

  void onRtcAudioVolumeIndication(List<QChatMemberVolumeInfo> volumes, int totalVolume);

  void onRtcAudioOutputDeviceChanged(QChatMediaAudioOuputDevice device);

  void onRTCChannelEnded(QChatMediaEndReason reason);

  void onRtcChannelError(int code);
}
