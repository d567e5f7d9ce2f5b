/*
 * Registers a Fetcher per class and keeps the first value fetched, so getOrCreate keeps returning
 * that object until unregister drops both the registration and the cached value.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import java.util.HashMap

class Factory<T : Any?> {

  private val registry: MutableMap<Class<out T>, Fetcher<out T>> = HashMap()

  private val cache: MutableMap<Class<out T>, T> = HashMap()

  /**
   * Fetches only on a cache miss; an unregistered class fails require with
   * IllegalArgumentException, and registering anew leaves an already cached value in place.
   */
  fun <S : T> getOrCreate(clazz: Class<out T>): S {
    if (!cache.containsKey(clazz)) {
      require(registry.containsKey(clazz)) { "No match factory for type: $clazz" }
      cache[clazz] = registry[clazz]!!.fetch()
    }
    return cache[clazz] as S
  }

  fun <S : T> register(clazz: Class<S>, fetcher: Fetcher<S>) {
    registry[clazz] = fetcher
  }

  fun <S : T> register(clazz: Class<S>, creator: () -> S) {
    registry[clazz] = object : Fetcher<S> {
      override fun fetch() = creator.invoke()
    }
  }

  /**
   * Returns the cached instance, or null if none was ever fetched.
   */
  fun <S : T> unregister(clazz: Class<S>): S? {
    registry.remove(clazz)
    return cache.remove(clazz) as S?
  }

  /**
   * Visits only instances already fetched through getOrCreate.
   */
  fun forEachInstance(action: (T) -> Unit) {
    cache.values.forEach {
      action.invoke(it)
    }
  }
}
