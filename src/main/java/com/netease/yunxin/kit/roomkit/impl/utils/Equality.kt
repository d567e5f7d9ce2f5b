/*
 * Pluggable equality test with two ready versions: IDENTITY compares references, CANONICAL
 * compares values.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

interface Equality<T> {

  /**
   * 比较两个对象是否相等
   */
  fun equals(lhs: T, rhs: T): Boolean

  companion object {
    val IDENTITY: Equality<Any?> = object : Equality<Any?> {
      override fun equals(lhs: Any?, rhs: Any?): Boolean {
        return lhs === rhs
      }
    }

    val CANONICAL: Equality<Any?> = object : Equality<Any?> {
      override fun equals(lhs: Any?, rhs: Any?): Boolean {
        // A null lhs matches only a null rhs; otherwise lhs.equals(rhs) decides.
        return if (lhs != null) lhs == rhs else rhs == null
      }
    }
  }
}
