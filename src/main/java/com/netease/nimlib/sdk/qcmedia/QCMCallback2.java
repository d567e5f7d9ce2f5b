package com.netease.nimlib.sdk.qcmedia;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;

/**
 * 将回调结果分发到 onSuccess 与 onError
 *
 * 成功条件：RTC 错误码为 0，或 QChat 错误码为 200
 */

public abstract class QCMCallback2<T> implements QCMCallback<T> {

  @Override
  public void onResult(QChatMediaErrorType qcmErrorType, int code, @Nullable String message,
      @Nullable T data) {
    // Success depends on the category: an RTC code counts as success only when it is 0, a QChat
    // code only when it is 200. Any other pair goes to onError.
    if ((qcmErrorType == QChatMediaErrorType.ERROR_RTC && code == 0)
        || (qcmErrorType == QChatMediaErrorType.ERROR_QCHAT && code == 200)) {
      onSuccess(data);
    } else {
      // The data object is dropped on failure, and the message may be null.
      onError(qcmErrorType, code, message);
    }
  }

  /**
   * @param obj 请求成功后接口返回的数据对象
   */
  public void onSuccess(T obj) {
  }

  /**
   * @param qcmErrorType 错误码类别
   * @param code SDK 依赖组件的自身错误码，这里可以具体获得各自 SDK 的错误码详细含义
   * @param errorMsg 错误消息文案
   */
  public void onError(QChatMediaErrorType qcmErrorType, int code, String errorMsg) {
  }
}
