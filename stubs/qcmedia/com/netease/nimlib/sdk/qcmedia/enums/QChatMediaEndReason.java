// Stand-in for the NetEase QChat media SDK (com.netease.nimlib.sdk.qcmedia): why a voice channel session ended.
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaEndReason {
  LEAVE_BY_SELF,
  KICK_OUT,
  CLOSE_BY_MEMBER,
  END_OF_LIFE,
  ALL_MEMBERS_OUT,
  UNKNOWN
}
