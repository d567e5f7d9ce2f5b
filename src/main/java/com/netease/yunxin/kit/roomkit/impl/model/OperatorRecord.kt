/*
 * Remembers one operator for the on state and one for the off state. Each get returns the stored
 * value and clears it, so a second read returns null until set is called again.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal class OperatorRecord {

    private var onStateOperator: String? = null
    private var offStateOperator: String? = null

    fun get(state: Boolean): String? {
        return if (state) {
            onStateOperator.also {
                onStateOperator = null
            }
        } else {
            offStateOperator.also {
                offStateOperator = null
            }
        }
    }

    fun set(state: Boolean, operator: String?) {
        if (state) {
            onStateOperator = operator
        } else {
            offStateOperator = operator
        }
    }
}
