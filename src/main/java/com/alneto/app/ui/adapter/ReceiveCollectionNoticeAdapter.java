/*
 * Binds each FavNoticeBean to an item_receive_collection_notice row. The row shows the avatar, the
 * user name, a description line built around the notice date, the content text and an unread
 * marker.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import app.util.DateUtils;
import com.alneto.app.http.glide.GlideApp;

import com.alneto.app.R;
import com.alneto.app.http.response.FavNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ReceiveCollectionNoticeAdapter extends BaseQuickAdapter<FavNoticeBean, BaseViewHolder> {

    public ReceiveCollectionNoticeAdapter(ArrayList<FavNoticeBean> data) {
        super(R.layout.item_receive_collection_notice, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FavNoticeBean item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);

        GlideApp.with(getContext())
                .load(item.getAvatar_url())
                .into(ivAvatar);

        // create_time is parsed with the dateTimeSeconds pattern and rendered again with shortDate
        // before it goes into receive_collection_desc_format.
        helper.setText(R.id.tv_user_name, item.getUser_name())
                .setText(
                        R.id.tv_desc,
                        getContext().getString(
                                R.string.receive_collection_desc_format,
                                DateUtils.formatDate(
                                        DateUtils.parseDate(item.getCreate_time(), DateUtils.dateTimeSeconds),
                                        DateUtils.shortDate
                                )
                        )
                )
                .setText(R.id.tv_content, item.getContent());

        // The unread marker depends only on is_read: it shows for 0, and any other value hides it.
        helper.setVisible(R.id.tv_unread_tip, 0 == item.getIs_read());
    }
}
