/*
 * Maps string settings to the integer codes and frame-rate enums the RTC SDK takes, and creates
 * its EGL context. Lookups are exact and case-sensitive, and a null or unknown name falls back to
 * a fixed default code.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig.NERtcVideoFrameRate
import com.netease.lava.webrtc.EglBase

object RtcUtils {

  fun createEglBase(): EglBase = EglBase.create()

  /**
   * An unknown or null profile gives 2, the same code as "STANDARD".
   */
  fun getRtcVideoProfile(profile: String?) = videoProfiles[profile] ?: 2

  fun getRtcAudioScenario(scenario: String?) = audioScenarios[scenario] ?: 0

  fun getRtcAudioProfile(profile: String?) = audioProfiles[profile] ?: 0

  /**
   * Always 2, and no setter exists.
   */
  val logLevel: Int
    get() = 2

  // Highest candidate frame rate that does not exceed the requested fps
  fun getRtcVideoFrameRate(fps: Int): NERtcVideoFrameRate =
    fpsCandidates.firstOrNull { item -> fps >= item.value } ?: NERtcVideoFrameRate.FRAME_RATE_FPS_DEFAULT

  /**
   * Must stay in descending order so the first match is the highest rate not above fps; for
   * example fps 20 skips 30 and 24 and returns FRAME_RATE_FPS_15.
   */
  private val fpsCandidates = listOf(
    NERtcVideoFrameRate.FRAME_RATE_FPS_30,
    NERtcVideoFrameRate.FRAME_RATE_FPS_24,
    NERtcVideoFrameRate.FRAME_RATE_FPS_15,
    NERtcVideoFrameRate.FRAME_RATE_FPS_10,
    NERtcVideoFrameRate.FRAME_RATE_FPS_7,
    NERtcVideoFrameRate.FRAME_RATE_FPS_DEFAULT
  )

  private val videoProfiles = mapOf(
    "LOW" to 1,
    "STANDARD" to 2,
    "HD720P" to 3,
    "HD1080P" to 4
  )

  private val audioScenarios = mapOf(
    "DEFAULT" to 0,
    "SPEECH" to 1,
    "MUSIC" to 2,
    "CHATROOM" to 3
  )

  private val audioProfiles = mapOf(
    "DEFAULT" to 0,
    "STANDARD" to 1,
    "STANDARD_EXTEND" to 2,
    "MIDDLE_QUALITY" to 3,
    "MIDDLE_QUALITY_STEREO" to 4,
    "HIGH_QUALITY" to 5,
    "HIGH_QUALITY_STEREO" to 6
  )
}
