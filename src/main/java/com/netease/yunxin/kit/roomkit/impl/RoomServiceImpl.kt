/*
 * Serves room requests: createRoom and joinRoom run inside launch, which delivers their NEResult
 * to the callback, while previewRoom answers directly on the caller's thread. joinRoom fetches the
 * room template and joins in parallel, fetches a snapshot only after a successful join, and builds
 * a RoomContextImpl. That context stays cached in roomUuid2Context until its cleanup lambda
 * removes it. getRoomContext and getPreviewRoomContext only read this cache and the last preview
 * context, and each request method first calls ensureInitialized.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.model.map
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.HashMap
import kotlinx.coroutines.async

class RoomServiceImpl : CoroutineRunner(), InitializeAwareService, NERoomService {
  companion object {
    private const val TAG = "RoomService"
  }

  private val roomRepository: RoomRepository by lazy {
    RepositoryCenter.ofRepo(RoomRepository::class.java)
  }

  /**
   * Plain HashMap with no locking; joinRoom adds an entry and each context's cleanup lambda
   * removes it.
   */
  private val roomUuid2Context = HashMap<String, NERoomContext>()

  /**
   * Holds only the latest preview, since each previewRoom call overwrites it.
   */
  private var previewRoomContext: NEPreviewRoomContext? = null

  override fun createRoom(
    params: NECreateRoomParams,
    options: NECreateRoomOptions,
    callback: NECallback<Unit>
  ) = launch(callback) {
    ensureInitialized()
    // The empty map block drops the repository data, so the callback gets a Unit result carrying
    // only the status.
    roomRepository.createRoom(params, options).map {}
  }

  override fun getPreviewRoomContext(): NEPreviewRoomContext? {
    return previewRoomContext
  }

  override fun getRoomContext(roomUuid: String): NERoomContext? {
    return roomUuid2Context[roomUuid]
  }

  override fun joinRoom(
    params: NEJoinRoomParams,
    options: NEJoinRoomOptions,
    callback: NECallback<NERoomContext>
  ) = launch(callback) {
    ensureInitialized()

    // Fetch the room template and join the room concurrently
    val templateResultDeferred = async { roomRepository.fetchRoomTemplate(params.roomUuid) }
    val joinResultDeferred = async { roomRepository.joinRoom(params, options) }
    // Both awaits finish before any check, so the join request has already been sent even when the
    // template fetch fails.
    val templateResult = templateResultDeferred.await()
    val joinResult = joinResultDeferred.await()

    if (!templateResult.isSuccess) {
      RoomLog.e(TAG, "fetch template result: ${templateResult.toShortString()}")
      // On template failure the join result is ignored and the template's code, requestId, msg and
      // ts are returned with null data.
      return@launch NEResult<RoomContextImpl>(
          templateResult.code,
          templateResult.requestId,
          templateResult.msg,
          templateResult.ts,
          null
      )
    }
    val roomUuid = params.roomUuid

    // The snapshot's own status is not checked; only its data, which may be null, reaches the
    // context.
    val roomSnapshotResult = if (joinResult.isSuccess) {
      roomRepository.fetchRoomSnapshot(roomUuid)
    } else null

    RoomLog.i(TAG, "join room result: ${joinResult.toShortString()}")
    joinResult.map {
      // The !! assumes that a successful template result always carries data.
      val roomContext = RoomContextImpl(
          params,
          options,
          SDKContext.current.options.serverConfig,
          templateResult.data!!,
          roomSnapshotResult?.data,
          it
      ) {
        // Cleanup removes the same key that the next line stores, so a closed room can no longer
        // be found through getRoomContext.
        roomUuid2Context.remove(roomUuid)
      }
      roomUuid2Context[params.roomUuid] = roomContext
      roomContext
    }
  }

  override fun previewRoom(params: NEPreviewRoomParams,
                           options: NEPreviewRoomOptions,
                           callback: NECallback<NEPreviewRoomContext>) {
    ensureInitialized()
    val context = NEPreviewRoomContextImpl(params, options)
    previewRoomContext = context
    // Code 0 and the context are reported at once, with no repository call.
    callback.onResult(0, "previewRoom success", context)
  }
}
