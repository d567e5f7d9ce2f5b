/*
 * Subclasses NERoomVideoView without new behavior; its constructors pass the context and optional
 * attributes straight to the parent.
 */
package com.netease.nimlib.sdk.qcmedia.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView;

/**
 * 基于 {@link NERoomVideoView } 的视频承载容器
 */
public class QChatMediaVideoView extends NERoomVideoView {
  public QChatMediaVideoView(@NonNull Context context) {
    super(context);
  }

  /**
   * This two-argument form is the one Android layout inflation calls.
   */
  public QChatMediaVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
}
