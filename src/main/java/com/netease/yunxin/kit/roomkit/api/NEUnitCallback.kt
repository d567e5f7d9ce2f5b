/*
 * Lets subclasses handle success with a no-argument onSuccess, ignoring the Unit value passed in.
 */
package com.netease.yunxin.kit.roomkit.api

abstract class NEUnitCallback : NECallback2<Unit>() {

    override fun onSuccess(data: Unit?) {
        onSuccess()
    }

    open fun onSuccess() {

    }

}
