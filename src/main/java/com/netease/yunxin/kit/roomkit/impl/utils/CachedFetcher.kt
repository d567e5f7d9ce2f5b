/*
 * Fetcher that calls create() once, on the first fetch, and returns that instance afterwards.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

abstract class CachedFetcher<T : Any> : Fetcher<T> {

  @Volatile
  private var instance: T? = null

  abstract fun create(): T

  override fun fetch(): T {
    // Double-checked locking: the volatile read skips the lock once set, and the second check
    // stops racing threads from each creating one.
    return instance ?: synchronized(this) {
      instance ?: create().also {
        instance = it
      }
    }
  }
}
