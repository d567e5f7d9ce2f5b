/*
 * Manages sign-in for the room kit in two stages: account info is fetched through the auth
 * repository, then the IM session is opened with it. Progress is tracked by an atomic state
 * (initial, processing, logged in) that only moves by compare-and-set. Both login paths go through
 * doLoginInner and then doIMLogin, and every logout goes through logoutInner. Auth events are
 * written into a state flow, and changes to it are relayed to registered listeners. Header
 * injection and the HTTP-error and IM event sources are wired only in onInitializeComplete on
 * first initialization.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.orEmpty
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.im.IMAuthEvent
import com.netease.yunxin.kit.roomkit.impl.im.IMAuthListener
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.AccountInfo
import com.netease.yunxin.kit.roomkit.impl.repository.AuthRepository
import com.netease.yunxin.kit.roomkit.impl.repository.HttpHeaderCollector
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RetrofitServiceRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop

internal class AuthServiceImpl : CoroutineRunner(), InitializeAwareService, NEAuthService {
  companion object {
    private const val TAG = "AuthService"

    // initial state
    private const val STATE_INITIAL = 0

    // login doing or logout doing
    private const val STATE_PROCESSING = 1

    // login done
    private const val STATE_LOGIN = 2
  }

  private val authRepository: AuthRepository by lazy {
    RepositoryCenter.ofRepo(AuthRepository::class.java)
  }

  private val imRepository: IMRepository by lazy {
    RepositoryCenter.ofRepo(IMRepository::class.java)
  }

  /**
   * Guards login and logout against overlap: a second login while the first is still fetching
   * finds PROCESSING and gets "Logging" instead of starting again.
   */
  private val loginState = AtomicInteger(STATE_INITIAL)

  /**
   * Plain set; dispatch iterates a toList copy, so a listener that adds or removes listeners
   * during onAuthEvent does not disturb the loop.
   */
  private val authListenerRegistry = HashSet<NEAuthListener>()

  /**
   * Starts at LOGGED_OUT, which the relay drops. Being a StateFlow, assigning the value it already
   * holds notifies no one.
   */
  private val authEventFlow = MutableStateFlow(NEAuthEvent.LOGGED_OUT)

  var accountInfo: AccountInfo? = null

  /**
   * Used only when isLoginByDynamicToken is true; both are set after a successful dynamic-token
   * login and cleared on logout.
   */
  private var accessToken: String = ""

  private var isLoginByDynamicToken: Boolean = false

  /**
   * Sent as authType both in dynamic-token requests and in the request headers.
   */
  private val dynamicAuthType: String = "1"

  /**
   * Second login stage. Success moves PROCESSING to LOGIN, stores the account and emits LOGGED_IN
   * before the callback. A failed fetch result or IM error rolls back to INITIAL so a new login
   * can start.
   */
  private fun doIMLogin(result: NEResult<AccountInfo>, callback: NECallback<Unit>) {
    RoomLog.i(TAG, "do IM login")
    result
      .onSuccessWithData { accountInfo ->
        imRepository.login(
          accountInfo.userUuid,
          accountInfo.imToken,
          accountInfo.imKey,
          object : NECallback2<Unit>() {
            override fun onSuccess(data: Unit?) {
              RoomLog.i(TAG, "IM login success")
              loginState.compareAndSet(STATE_PROCESSING, STATE_LOGIN)
              this@AuthServiceImpl.accountInfo = accountInfo
              authEventFlow.value = NEAuthEvent.LOGGED_IN
              callback.successWith(Unit)
            }

            override fun onError(code: Int, message: String?) {
              RoomLog.i(TAG, "IM login error: code=$code, msg=$message")
              loginState.compareAndSet(STATE_PROCESSING, STATE_INITIAL)
              callback.onResult(code, message)
            }
          }
        )
      }
      .onFailure { code, message ->
        RoomLog.i(TAG, "IM login error: code=$code, msg=$message")
        loginState.compareAndSet(STATE_PROCESSING, STATE_INITIAL)
        callback.onResult(code, message)
      }
  }

  /**
   * Shared by both login methods. The fetch runs in a coroutine; an exception it throws is
   * reported with code -1, while a failed NEResult is passed on to doIMLogin.
   */
  private fun doLoginInner(
    callback: NECallback<Unit>,
    fetchAccountInfoAction: suspend () -> NEResult<AccountInfo>
  ) {
    RoomLog.i(TAG, "do login inner, state=$loginState")
    performActionIfInitializedOrFail(callback) {
      // Only the caller that wins this switch proceeds; others are told whether a session already
      // exists or a login is still running.
      if (loginState.compareAndSet(STATE_INITIAL, STATE_PROCESSING)) {
        launch {
          runCatching { fetchAccountInfoAction() }
            .onSuccess { doIMLogin(it, callback) }
            .onFailure {
              RoomLog.e(TAG, "fetch account info error", it)
              loginState.compareAndSet(STATE_PROCESSING, STATE_INITIAL)
              callback.onResult(-1, it.message, null)
            }
        }
      } else if (loginState.get() == STATE_LOGIN) {
        callback.onResult(-1, "Already logged in")
      } else {
        callback.onResult(-1, "Logging")
      }
    }
  }

  /**
   * Tells listeners without touching state or the flow, so the session stays logged in and can be
   * kept with renewToken.
   */
  private fun handleTokenExpiredEvent(event: NEAuthEvent) {
    RoomLog.i(TAG, "on IM auth event: $event")
    authListenerRegistry.toList().forEach { it.onAuthEvent(event) }
  }

  /**
   * Publishes the event first, then posts the logout, so listeners see for example KICK_OUT
   * followed by LOGGED_OUT. Ignored when not logged in.
   */
  private fun handleUnrecoverableAuthEvent(event: NEAuthEvent) {
    if (isLoggedIn) {
      authEventFlow.value = event
      postLaunch {
        logoutInner()
      }
    }
  }

  /**
   * From LOGIN it closes IM, clears credentials and emits LOGGED_OUT. From INITIAL it succeeds
   * without doing anything. While a login or logout is processing it fails with -1.
   */
  private fun logoutInner(callback: NECallback<Unit>? = null) {
    if (loginState.compareAndSet(STATE_LOGIN, STATE_PROCESSING)) {
      imRepository.logout()
      accountInfo = null
      isLoginByDynamicToken = false
      accessToken = ""
      loginState.compareAndSet(STATE_PROCESSING, STATE_INITIAL)
      authEventFlow.value = NEAuthEvent.LOGGED_OUT
      callback?.successWith(Unit)
    } else if (loginState.compareAndSet(STATE_INITIAL, STATE_INITIAL)) {
      callback?.successWith(Unit)
    } else {
      callback?.onResult(-1, "Not logged in")
    }
  }

  override fun addAuthListener(listener: NEAuthListener) {
    authListenerRegistry.add(listener)
  }

  override val isLoggedIn: Boolean
    get() = loginState.get() == STATE_LOGIN

  override fun login(account: String, token: String, callback: NECallback<Unit>?) {
    RoomLog.i(TAG, "login")
    doLoginInner(callback.orEmpty()) { authRepository.login(account, token) }
  }

  override fun loginByDynamicToken(account: String, token: String, callback: NECallback<Unit>?) {
    RoomLog.i(TAG, "loginByDynamicToken")
    doLoginInner(callback.orEmpty()) {
      val loginResult = authRepository.loginByDynamicToken(
        account = account, token = token,
        authType = dynamicAuthType
      )
      // Records the token only once the server accepts it; from then on headers carry this token
      // rather than the account's userToken.
      loginResult.onSuccessWithData {
        accessToken = token
        isLoginByDynamicToken = true
      }
    }
  }

  override fun logout(callback: NECallback<Unit>?) {
    RoomLog.i(TAG, "logout")
    // Cleared before the initialization check, so these fields reset even when the call fails.
    isLoginByDynamicToken = false
    accessToken = ""
    val dispatchCallback = callback.orEmpty()
    performActionIfInitializedOrFail(dispatchCallback) {
      logoutInner(dispatchCallback)
    }
  }

  /**
   * Runs its wiring only once, so collectors and listeners are not registered again on later
   * initializations.
   */
  override fun onInitializeComplete(isFirstInitialize: Boolean) {
    if (!isFirstInitialize) {
      return
    }

    val repository = RepositoryCenter.ofRepo(RetrofitServiceRepository::class.java)
    repository.addHttpHeaderCollector(object : HttpHeaderCollector {
      override fun collectHeaders(headers: MutableMap<String, String>) {
        // Adds headers only while accountInfo is set, that is from IM login success until logout.
        accountInfo?.let {
          headers["user"] = it.userUuid
          if (isLoginByDynamicToken) {
            headers["token"] = accessToken
            headers["authType"] = dynamicAuthType
          } else {
            headers["token"] = it.userToken
          }
        }
      }
    })
    launch {
      repository.httpErrorEvents.collect {
        // 402 and 1027 become INCORRECT_TOKEN and force a logout; 1026 only notifies
        // TOKEN_EXPIRED; other codes are ignored.
        when (it.code) {
          402, 1027 -> handleUnrecoverableAuthEvent(
            NEAuthEvent.INCORRECT_TOKEN
          )
          1026 -> handleTokenExpiredEvent(NEAuthEvent.TOKEN_EXPIRED)
          else -> {
          }
        }
      }
    }
    launch {
      // drop(1) skips the current value the StateFlow replays on collection, so only later changes
      // reach listeners.
      authEventFlow.drop(1).collect {
        RoomLog.i(TAG, "on IM auth event: $it")
        authListenerRegistry.toList().forEach { listener -> listener.onAuthEvent(it) }
      }
    }
    imRepository.addAuthListener(object : IMAuthListener {
      override fun onIMAuthEvent(evt: IMAuthEvent) {
        RoomLog.i(TAG, "handle IM auth event=$evt, loggedIn=${isLoggedIn}")
        // IM events that arrive when not logged in are ignored, as are IM events other than the
        // three mapped here.
        if (isLoggedIn) {
          val authEvent = when (evt) {
            IMAuthEvent.KICK_OUT -> NEAuthEvent.KICK_OUT
            IMAuthEvent.FORBIDDEN -> NEAuthEvent.FORBIDDEN
            IMAuthEvent.ACCOUNT_TOKEN_ERROR -> NEAuthEvent.ACCOUNT_TOKEN_ERROR
            else -> {
              // ignore some IM auth event
              null
            }
          }
          authEvent?.let { handleUnrecoverableAuthEvent(it) }
        }
      }
    })
  }

  override fun removeAuthListener(listener: NEAuthListener) {
    authListenerRegistry.remove(listener)
  }

  /**
   * Validates the new token against the current userUuid; on success later requests send it in the
   * token header.
   */
  override fun renewToken(token: String, callback: NECallback<Unit>?) {
    RoomLog.i(TAG, "renewToken")
    performActionIfInitializedOrFail(callback.orEmpty()) {
      launch(callback) {
        val renewResult = authRepository.checkToken(
          account = accountInfo!!.userUuid, token = token,
          authType = dynamicAuthType
        )
        renewResult.onSuccess {
          accessToken = token
        }
      }
    }
  }
}
