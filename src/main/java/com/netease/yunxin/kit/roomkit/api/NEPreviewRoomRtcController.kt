/*
 * Declares starting local video preview, in a default or a given view, and stopping it, each call
 * returning an Int.
 */
package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView

interface NEPreviewRoomRtcController:NERoomRtcBaseController {

    /**
     * 启动预览，使用默认的渲染视图
     */
    fun startPreview() : Int

    /**
     * 启动视频预览
     */
    fun startPreview(videoView: NERoomVideoView) : Int

    /**
     * 停止视频预览
     */
    fun stopPreview() : Int

}
