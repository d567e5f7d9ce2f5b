/*
 * Holds the string tags for the three stream kinds: video, sub video and audio.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

object StreamType {

  const val VIDEO = "video"

  const val SUB_VIDEO = "subVideo"

  const val AUDIO = "audio"
}
