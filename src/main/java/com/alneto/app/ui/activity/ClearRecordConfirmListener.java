/*
 * Handles the clear-history confirmation opened from ChatDetailActivity. On confirm, it clears the
 * P2P chat history with the peer's NIM account, posts a CLEAR_CHAT_RECORD event for EventBus
 * subscribers, and shows a success toast. Cancelling does nothing.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.R;
import com.hjq.base.BaseDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.ui.dialog.MessageDialog;

import org.greenrobot.eventbus.EventBus;

public class ClearRecordConfirmListener implements MessageDialog.OnListener {

    public final ChatDetailActivity activity;

    public ClearRecordConfirmListener(ChatDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 清空消息
     */
    @Override
    public void onConfirm(BaseDialog dialog) {
        // The peer is read through the static getUserInfo accessor because the activity's field is
        // private.
        NIMClient.getService(MsgService.class).clearChattingHistory(ChatDetailActivity.getUserInfo(activity).getAccount(), SessionTypeEnum.P2P, false);

        EventBus.getDefault().post(new Event(EventTag.CLEAR_CHAT_RECORD));

        activity.toast(R.string.clear_empty_success);
    }

    @Override
    public void onCancel(BaseDialog baseDialog) {
    }
}
