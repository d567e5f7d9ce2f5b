package com.netease.nimlib.sdk.qcmedia;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;

/**
 * 回调参数 QChatMediaKit API 回调参数
 *
 * @param <T> 回调数据类型
 */
public interface QCMCallback<T> {

  /**
   * @param qcmErrorType
   * 错误码类别
   * @param code
   * SDK 依赖组件的自身错误码，这里可以具体获得各自 SDK 的错误码详细含义
   * @param message
   * 错误信息提示
   * @param data
   * 请求成功后接口返回的数据对象
   */
  public void onResult(QChatMediaErrorType qcmErrorType, int code, @Nullable String message,
      @Nullable T data);
}
