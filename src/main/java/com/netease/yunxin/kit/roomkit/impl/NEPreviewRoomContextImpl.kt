/*
 * Keeps a preview room's listener registry and lazily builds its preview controller from the given
 * params and options. The controller gets this same registry, so listeners added or removed here
 * are the ones it can reach.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListener
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.impl.rtc.PreviewControllerImpl
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner

internal class NEPreviewRoomContextImpl(
  private val params: NEPreviewRoomParams,
  private val options: NEPreviewRoomOptions,
) :
  NEPreviewRoomContext,
  CoroutineRunner() {

  private val previewRoomListenerRegistry = ListenerRegistry<NEPreviewRoomListener>()

  /**
   * Built on first access only; later listener changes still apply because the registry instance
   * is shared, not copied.
   */
  override val previewController: PreviewControllerImpl by lazy {
    PreviewControllerImpl(params, options, previewRoomListenerRegistry)
  }

  /**
   * Returns whatever the registry call returns.
   */
  override fun addPreviewRoomListener(listener: NEPreviewRoomListener) =
    previewRoomListenerRegistry.addListener(listener)

  override fun removePreviewRoomListener(listener: NEPreviewRoomListener) =
    previewRoomListenerRegistry.removeListener(listener)
}
