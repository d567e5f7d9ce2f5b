/*
 * Defines live layout choices and maps integer codes onto them.
 */
package com.netease.yunxin.kit.roomkit.api

/**
 * 直播布局
 */
enum class NERoomLiveLayout {
    // 宫格
    GALLERY,

    // 焦点
    FOCUS,

    // 屏幕分享
    SCREEN_SHARE

}

/**
 * 将内部布局值转换为直播布局，未知值按宫格处理
 */
fun mapToLiveLayout(value:Int):NERoomLiveLayout{
    // Example: 3 matches neither branch, so it returns GALLERY.
    return when(value){
        2 -> NERoomLiveLayout.FOCUS
        4 -> NERoomLiveLayout.SCREEN_SHARE
        else -> NERoomLiveLayout.GALLERY
    }
}
