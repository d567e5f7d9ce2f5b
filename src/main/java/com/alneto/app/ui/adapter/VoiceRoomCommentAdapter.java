/*
 * Supplies item_voice_room_comment rows for ChannelDiscussTypeBean items; convert binds no data,
 * so each row shows only what its layout defines.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VoiceRoomCommentAdapter extends BaseQuickAdapter<ChannelDiscussTypeBean, BaseViewHolder> {

    public VoiceRoomCommentAdapter() {
        super(R.layout.item_voice_room_comment);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChannelDiscussTypeBean item) {

    }
}
