/*
 * Supplies a value on demand; Factory calls it on a cache miss.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

interface Fetcher<T : Any?> {

  fun fetch(): T
}
