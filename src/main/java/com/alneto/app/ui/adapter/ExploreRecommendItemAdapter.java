package com.alneto.app.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.ChannelLastMsgBean;
import com.alneto.app.http.response.ExploreRecommendItemBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.common.core.ui.image.ImageLoader;
import app.util.DateUtils;
import app.util.PhoneUtils;

import java.util.ArrayList;

/**
 * Mixed list of header rows (type 0) showing a tag name and content rows (type 1) showing a
 * channel.
 */
public class ExploreRecommendItemAdapter extends BaseMultiItemQuickAdapter<ExploreRecommendItemBean, BaseViewHolder> {

    public ExploreRecommendItemAdapter(@Nullable ArrayList<ExploreRecommendItemBean> data) {
        // 设置多类型布局
        super(data);

        A1(0, R.layout.item_explore_recommend_header);
        A1(1, R.layout.item_explore_recommend_content);
    }

    private void bindTag(BaseViewHolder holder, ExploreRecommendItemBean item) {
        // Without a tag bean the title is not set, so a recycled header keeps its earlier text.
        if (item.getTagBean() != null) {
            holder.n(R.id.tv_recommend_title, item.getTagBean().getName());
        }
    }

    private void bindMessageContent(BaseViewHolder holder, ExploreRecommendItemBean item) {

        ImageView iv_cover = holder.c(R.id.iv_cover);
        ImageLoader.with(getContext()).load(item.getAvatar_url()).k1(iv_cover);

        holder.n(R.id.tv_title, item.getTitle());
        holder.n(R.id.tv_user_count, getContext().getString(R.string.online_user_count_format
                , PhoneUtils.formatCount(item.getOnline_count())));

        ChannelLastMsgBean lastMsgBean = item.getLast_msg();
        // 有可能没有 last_msg
        if (lastMsgBean != null) {
            holder.r(R.id.v_msg_content, true);
            holder.n(R.id.tv_name, lastMsgBean.getName());
            holder.n(R.id.tv_date, DateUtils.formatDate(lastMsgBean.getCreate_time(), false));
            holder.n(R.id.tv_desc, lastMsgBean.getContent());
        } else {
            holder.h(R.id.v_msg_content, true);
        }

        // hide the divider before a header or at the end of the list
        int index = n0(item);
        // The last row never shows a divider.
        if (index == V().size() - 1) {
            holder.h(R.id.v_divider, true);
        } else {
            ExploreRecommendItemBean nextItem = getItem(index + 1);
            // A divider shows only between two content rows; a row followed by a header hides it.
            if (nextItem != null && nextItem.getItemType() == 0) {
                holder.h(R.id.v_divider, true);
            } else {
                holder.r(R.id.v_divider, true);
            }
        }
    }

    @Override
    public void M(@NonNull BaseViewHolder holder, ExploreRecommendItemBean item) {
        // Item types other than 0 and 1 are left unbound.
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
