/*
 * Implements the room kit entry point, which registers itself as the current SDK context, serves
 * the auth, room and message channel services from a fixed map, and drives initialization.
 * initialize moves an atomic state from initial to initializing and then to success, so
 * overlapping calls are refused. It resolves a server config, sets up RepositoryCenter, and then
 * initializes the IM repository asynchronously. On success it stores a copy of the options,
 * increments the initialize counter and tells every InitializeAwareService whether this was the
 * first success. On failure the state returns to initial.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.content.Context
import android.os.SystemClock
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.NESDKVersions
import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NEBaseService
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.ServerConfig
import com.netease.yunxin.kit.roomkit.impl.rtc.RTCRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

internal class RoomKitImpl : CoroutineRunner(), NERoomKit, SDKContext {
  override lateinit var context: Context
  override lateinit var options: NERoomKitOptions
  /**
   * Holds one of the three STATE_ constants; it changes only through compareAndSet, so concurrent
   * callers cannot both start initializing.
   */
  private val state = AtomicInteger(STATE_INITIAL)
  /**
   * Counts successful initializations; only onSuccess increments it, so a value of 0 means no
   * initialization has completed yet.
   */
  private val initializeIndex = AtomicInteger(0)
  private var initializeStartTimestamp = 0L

  // <editor-fold desc="Services">
  private val serviceRegistry: Map<Class<out NEBaseService>, Any> = mapOf(
    NEAuthService::class.java to AuthServiceImpl(),
    NERoomService::class.java to RoomServiceImpl(),
    NEMessageChannelService::class.java to MessageChannelServiceImpl()
  )

  /**
   * Registers this instance as the current SDK context when it is constructed, before initialize
   * has run.
   */
  init {
    SDKContext.setCurrent(this)
  }

  override val authService: NEAuthService
    get() = getService(NEAuthService::class.java)

  override val roomService: NERoomService
    get() = getService(NERoomService::class.java)

  override val messageChannelService: NEMessageChannelService
    get() = getService(NEMessageChannelService::class.java)

  /**
   * Looks up the service by its exact Class key, so only the three interfaces registered above are
   * found.
   */
  override fun <T : NEBaseService> getService(type: Class<T>): T {
    return serviceRegistry[type] as T
  }
  // </editor-fold>

  override val sdkVersions by lazy {
    NESDKVersions(
      imSdkVersion = IMRepository.version,
      rtcSdkVersion = RTCRepository.version,
      roomKitCoreVersion = "3.7.2",
      roomKitComponentsVersion = VERSION_NAME
    )
  }

  override val deviceId by lazy { DeviceId.value }

  override fun initialize(
    context: Context,
    options: NERoomKitOptions,
    callback: NECallback<Unit>
  ) {
    val times = initializeIndex.get()
    initializeStartTimestamp = SystemClock.elapsedRealtime()
    RoomLog.init(context)
    ALog.i(TAG, "initialize: state=${state.get()}, index=$times")
    // A repeat initialize is refused only when an earlier one succeeded and a user is still logged
    // in.
    if (times > 0 && authService.isLoggedIn) {
      callback.onResult(
        -1,
        "Illegal state: SDK has logged in",
        Unit
      )
      return
    }
    // Trying both transitions lets a first call or a repeat after success proceed, while a call
    // made during initializing fails both and is rejected.
    val result =
      state.compareAndSet(STATE_INITIAL, STATE_INITIALIZING) ||
        state.compareAndSet(STATE_SUCCESS, STATE_INITIALIZING)
    if (!result) {
      callback.onResult(-1, "SDK is initializing", Unit)
      return
    }

    this.context = context.applicationContext
    ContextRegistry.setContext(this.context)
    // The explicit serverConfig wins, then the asset file when useAssetServerConfig is set,
    // otherwise there is no config.
    val actualServerConfig = if (options.serverConfig != null) {
      options.serverConfig
    } else if (options.useAssetServerConfig) {
      NEServerConfig.fromJson(
        context.readAssetsFileAsString("xkit_server.config")
      )
    } else {
      null
    }
    // Falls back to extras["serverUrl"] when the config has no room server; the safe cast turns a
    // non-String value into null.
    val serverUrl = (
      actualServerConfig
        ?.roomKitServerConfig
        ?.roomServer ?: options.extras["serverUrl"]
      ) as? String
    val serverConfig = ServerConfig.selectServer(options.appKey, serverUrl)
    ALog.i(TAG, "sdk info: versions=$sdkVersions, server=$serverConfig")
    RepositoryCenter.initialize(serverConfig)
    val repository = RepositoryCenter.ofRepo<IMRepository>(IMRepository::class.java)
    repository.initialize(
      context = this.context,
      reuseIMSDK = options.reuseIM,
      imServerConfig = actualServerConfig?.imServerConfig,
      callback = object : NECallback2<Unit> {
        override fun onSuccess(data: Unit?) {
          // The compare-and-set lets the success path run at most once, and only while this
          // attempt is still initializing.
          if (state.compareAndSet(STATE_INITIALIZING, STATE_SUCCESS)) {
            val cost = SystemClock.elapsedRealtime() - initializeStartTimestamp
            ALog.i(TAG, "initialize success, elapsed=${cost}ms").let {
              this@RoomKitImpl.options = options.copy(
                serverConfig = actualServerConfig,
                extras = HashMap(options.extras)
              )
              // getAndIncrement returns the previous count, so the first success passes true to
              // onInitializeComplete and later ones pass false.
              val times = initializeIndex.getAndIncrement()
              serviceRegistry.forEach { (_, service) ->
                if (service is InitializeAwareService) {
                  service.onInitializeComplete(times == 0)
                }
              }
              CallbackExt.successWith(callback, Unit)
            }
          }
        }

        override fun onError(code: Int, msg: String?) {
          // Resetting to initial lets the caller retry initialize after an IM failure.
          if (state.compareAndSet(STATE_INITIALIZING, STATE_INITIAL)) {
            ALog.i(TAG, "initialize failure").let {
              callback.onResult(code, msg, Unit)
            }
          }
        }
      }
    )
  }

  override val isInitialized: Boolean
    get() = state.get() == STATE_SUCCESS

  @OptIn(ExperimentalTime::class)
  fun Context.readAssetsFileAsString(name: String): String? {
    val mark = TimeSource.Monotonic.markNow()
    return runCatching {
      if (assets.list("")!!.contains(name)) {
        return@runCatching assets.open(name).bufferedReader().use { reader ->
          reader.lineSequence().map {
            it.trim()
          }.joinToString("")
        }
      } else {
        return@runCatching null
      }
    }.onFailure {
      RoomLog.e(TAG, "readAssetsFileAsString exception: $name $it")
    }.getOrNull().also {
      RoomLog.i(TAG, "readAssetsFileAsString success: $name ${mark.elapsedNow()}")
    }
  }

  companion object {
    private const val VERSION_NAME = "1.4.0"
    private const val TAG = "RoomKit"

    /**
     * The initialization lifecycle states: initial -> initializing -> success, with a failure
     * going back to initial.
     */
    private const val STATE_INITIAL = 0
    private const val STATE_INITIALIZING = 1
    private const val STATE_SUCCESS = 2
  }
}
