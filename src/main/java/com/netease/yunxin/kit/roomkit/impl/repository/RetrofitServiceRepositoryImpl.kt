/*
 * Builds and caches Retrofit service proxies over one shared OkHttp client, and publishes the
 * latest HTTP error as a state flow. Each outgoing request passes the header interceptor first,
 * which merges the headers from registered collectors with fixed device and SDK headers. It then
 * passes the body-level logging interceptor. Response conversion tries the error-intercepting
 * converter factory before Gson, and that factory receives this repository so it can call
 * reportHttpErrorEvent.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.repository.HttpErrorReporter.ErrorEvent
import com.netease.yunxin.kit.roomkit.impl.SDKContext
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class RetrofitServiceRepositoryImpl : RetrofitServiceRepository {

  companion object {

    private const val TAG = "RetrofitService"
    private const val connectTimeout = 30L
    private const val readTimeout = 30L

    private const val APP_NAME = "appName"
    private const val CLIENT_TYPE = "clientType"
    private const val DEVICE_ID = "deviceId"
    private const val APP_ID = "appId"
    private const val CLIENT_TYPE_ANDROID = "android"
  }

  /**
   * One proxy per service interface, keyed by its Class, so repeated lookups reuse the same
   * instance.
   */
  private val services = HashMap<Class<*>, Any>()
  private val headerCollectors = HashSet<HttpHeaderCollector>()
  /**
   * Lazy, so SDKContext.current is first read on the first request rather than at construction,
   * and the map is then fixed for the repository's lifetime.
   */
  private val staticHeaders: Map<String, String> by lazy {
    buildMap<String, String> {
      put(CLIENT_TYPE, CLIENT_TYPE_ANDROID)
      put(DEVICE_ID, DeviceId.value)
      val context = SDKContext.current
      val versions = context.sdkVersions
      put("imVer", versions.imVersion)
      put("rtcVer", versions.rtcVersion)
      put("wbVer", versions.whiteboardVersion)
      put("roomKitVer", versions.roomKitVersion)
      put(APP_ID, context.context.packageName)
    }
  }

  /**
   * Interceptors run in the order added, so the logger sees requests that already carry the
   * collected headers.
   */
  private val client: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
    .readTimeout(readTimeout, TimeUnit.SECONDS)
    .addInterceptor(Interceptor { chain: Interceptor.Chain ->
      chain.request().run {
        // Rebuilds the request with its original method and body, then appends every collected
        // header with addHeader, which adds values rather than replacing them.
        val newRequest = newBuilder().method(method, body)
        val headers = collectHeaders()
        for ((key, value) in headers) {
          newRequest.addHeader(key, value)
        }
        chain.proceed(newRequest.build())
      }
    })
    .addInterceptor(
      HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
          RoomLog.i(TAG, message)
        }
      }).setLevel(
        // 配置日志拦截器
        HttpLoggingInterceptor.Level.BODY // BODY会打印header和body的Log；
      )
    ).build()

  private fun collectHeaders(): Map<String, String> {
    val headers = HashMap<String, String>()
    // Iterates over a copy, so collectors registered later only affect later requests; each
    // collector writes into the shared map in set order.
    for (collector in headerCollectors.toList()) {
      collector.collectHeaders(headers)
    }
    // Static headers are applied last, so on a clashing key such as deviceId they overwrite
    // whatever a collector put there.
    headers.putAll(staticHeaders)
    return headers
  }

  override fun addHttpHeaderCollector(collector: HttpHeaderCollector) {
    headerCollectors.add(collector)
  }

  /**
   * Retrofit consults converter factories in registration order, so ErrorInterceptorConvertFactory
   * is asked before Gson.
   */
  private val retrofit = Retrofit.Builder()
    .client(client)
    .baseUrl(serverUrl)
    .addConverterFactory(ErrorInterceptorConvertFactory(this))
    .addConverterFactory(GsonConverterFactory.create(GsonBuilder.gson))
    .build()!!

  override fun <T> getRetrofitService(service: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return services.getOrPut(service) { retrofit.create(service) } as T
  }

  /**
   * Starts at code 0, so collectors first receive a success event before any real error is
   * reported.
   */
  override val httpErrorEvents = MutableStateFlow(
    ErrorEvent(0, "Success", "0")
  )

  /**
   * Every event, including code 0, replaces the flow's value, but only non-zero codes are logged.
   */
  override fun reportHttpErrorEvent(error: ErrorEvent) {
    if (error.code != 0) {
      RoomLog.e(TAG, "report http error: $error")
    }
    httpErrorEvents.value = error
  }
}
