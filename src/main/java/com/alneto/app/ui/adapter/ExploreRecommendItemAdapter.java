/*
 * Binds a mixed recommendation list with two item types. Type 0 is a section header showing a tag
 * name. Type 1 is a channel entry with a cover, title, online count, optional last-message preview
 * and a divider. The bean's getItemType picks the layout through the mapping registered in the
 * constructor, and convert uses the same values to choose the binder. An entry's divider is hidden
 * when the entry is last or the next item is a header, so dividers separate only entries within
 * one section.
 */
package com.alneto.app.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelLastMsgBean;
import com.alneto.app.http.response.ExploreRecommendItemBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.alneto.app.http.glide.GlideApp;
import app.util.DateUtils;
import app.util.PhoneUtils;

import java.util.ArrayList;

public class ExploreRecommendItemAdapter extends BaseMultiItemQuickAdapter<ExploreRecommendItemBean, BaseViewHolder> {

    public ExploreRecommendItemAdapter(@Nullable ArrayList<ExploreRecommendItemBean> data) {
        // 设置多类型布局
        super(data);

        // These type values must match what ExploreRecommendItemBean.getItemType returns; types
        // that are not registered have no layout here.
        addItemType(0, R.layout.item_explore_recommend_header);
        addItemType(1, R.layout.item_explore_recommend_content);
    }

    private void bindTag(BaseViewHolder holder, ExploreRecommendItemBean item) {
        // The header title is set only when a tag bean is present.
        if (item.getTagBean() != null) {
            holder.setText(R.id.tv_recommend_title, item.getTagBean().getName());
        }
    }

    private void bindMessageContent(BaseViewHolder holder, ExploreRecommendItemBean item) {

        ImageView iv_cover = holder.getView(R.id.iv_cover);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(iv_cover);

        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_user_count, getContext().getString(R.string.online_user_count_format
                , PhoneUtils.formatCount(item.getOnline_count())));

        ChannelLastMsgBean lastMsgBean = item.getLast_msg();
        // 有可能没有 last_msg
        if (lastMsgBean != null) {
            holder.setVisible(R.id.v_msg_content, true);
            holder.setText(R.id.tv_name, lastMsgBean.getName());
            holder.setText(R.id.tv_date, DateUtils.formatTimeAgoFromString(lastMsgBean.getCreate_time(), false));
            holder.setText(R.id.tv_desc, lastMsgBean.getContent());
        } else {
            holder.setGone(R.id.v_msg_content, true);
        }

        // hide the divider before a header or at the end of the list
        int index = getItemPosition(item);
        if (index == getData().size() - 1) {
            holder.setGone(R.id.v_divider, true);
        } else {
            ExploreRecommendItemBean nextItem = getItem(index + 1);
            if (nextItem != null && nextItem.getItemType() == 0) {
                holder.setGone(R.id.v_divider, true);
            } else {
                holder.setVisible(R.id.v_divider, true);
            }
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ExploreRecommendItemBean item) {
        switch (item.getItemType()) {
            case 0:
                bindTag(holder, item);
                break;
            case 1:
                bindMessageContent(holder, item);
                break;
        }
    }
}
