/*
 * Immutable pair of a member accid and a volume reading, with value equality so two reports for
 * the same member and level compare equal.
 */
package com.netease.nimlib.sdk.qcmedia.model;

import java.util.Objects;

/**
 * 实时音视频音量回调信息
 */
public class QChatMemberVolumeInfo {

  private final String accid;

  private final int volume;

  public QChatMemberVolumeInfo(String accid, int volume) {
    this.accid = accid;
    this.volume = volume;
  }

  public final String getAccid() {
    return accid;
  }

  public final int getVolume() {
    return volume;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("QChatMemberVolumeInfo{");
    sb.append("accid='").append(accid).append('\'');
    sb.append(", volume=").append(volume);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof QChatMemberVolumeInfo)) {
      return false;
    }

    QChatMemberVolumeInfo otherInfo = (QChatMemberVolumeInfo) other;
    // Compares the int volume first, then the accid strings by content.
    return this.volume == otherInfo.volume && this.accid.equals(otherInfo.accid);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal infos land in the same hash
    // bucket.
    return Objects.hash(this.accid, this.volume);
  }
}
