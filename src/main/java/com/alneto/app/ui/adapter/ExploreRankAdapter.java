package com.alneto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.ExploreRankBean;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.widget.pager.PageGridView;

import app.common.core.page.holder.ExploreRankViewHolder;
import app.common.core.ui.image.ImageLoader;
import app.util.AnalyticsUtils;
import app.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged grid of ranked channels; a row's position decides its rank number and colour.
 */
public class ExploreRankAdapter extends PageGridView.PagingAdapter<ExploreRankViewHolder> {

    private Context context;
    public List<ExploreRankBean> items = new ArrayList<>();

    /**
     * 1 marks the hot ranking for the analytics event; any other value is logged as the active
     * ranking.
     */
    private int rankType;

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show on the next bind.
     */
    public ExploreRankAdapter(Context context, List<ExploreRankBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public void onBindViewHolder(@NonNull ExploreRankViewHolder holder, int position) {
        final ExploreRankBean bean = items.get(position);
        // Null entries keep their slot but turn invisible, so the grid cells do not shift.
        if (bean != null) {
            holder.rootLayout.setVisibility(View.VISIBLE);
            // Ranks are one-based: position 0 shows "1".
            holder.rankText.setText(String.valueOf(position + 1));

            // The first three ranks get their own colours; every later rank shares one colour,
            // reset on each bind for recycled rows.
            if (position == 0) {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_E3463A));
            } else if (1 == position) {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_EE964F));
            } else if (2 == position) {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_F5C350));
            } else {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_4E5969));
            }

            ImageLoader.with(context).load(bean.getAvatar_url()).k1(holder.coverImage);
            holder.nameText.setText(bean.getName());

            holder.refreshChangeView.setText(context.getString(R.string.online_user_count_format
                    , PhoneUtils.formatCount(bean.getOnline_count())));

            // Up to four online-user avatars are shown; entries beyond the fourth are ignored.
            List<String> userAvatarArr = bean.getOnline_user_avatar_arr();
            if (userAvatarArr != null && userAvatarArr.size() > 0) {
                holder.firstAvatar.setVisibility(View.VISIBLE);
                holder.secondAvatar.setVisibility(View.VISIBLE);
                holder.thirdAvatar.setVisibility(View.VISIBLE);
                holder.fourthAvatar.setVisibility(View.VISIBLE);
                int size = userAvatarArr.size();
                // Each size branch sets all four views itself, overriding the visibility set just
                // above.
                if (size == 1) {
                    holder.firstAvatar.setVisibility(View.VISIBLE);
                    holder.secondAvatar.setVisibility(View.GONE);
                    holder.thirdAvatar.setVisibility(View.GONE);
                    holder.fourthAvatar.setVisibility(View.GONE);

                    ImageLoader.with(context).load(userAvatarArr.get(0)).k1(holder.firstAvatar);
                } else if (size == 2) {
                    holder.firstAvatar.setVisibility(View.VISIBLE);
                    holder.secondAvatar.setVisibility(View.VISIBLE);
                    holder.thirdAvatar.setVisibility(View.GONE);
                    holder.fourthAvatar.setVisibility(View.GONE);

                    ImageLoader.with(context).load(userAvatarArr.get(0)).k1(holder.firstAvatar);
                    ImageLoader.with(context).load(userAvatarArr.get(1)).k1(holder.secondAvatar);
                } else if (size == 3) {
                    holder.firstAvatar.setVisibility(View.VISIBLE);
                    holder.secondAvatar.setVisibility(View.VISIBLE);
                    holder.thirdAvatar.setVisibility(View.VISIBLE);
                    holder.fourthAvatar.setVisibility(View.GONE);

                    ImageLoader.with(context).load(userAvatarArr.get(0)).k1(holder.firstAvatar);
                    ImageLoader.with(context).load(userAvatarArr.get(1)).k1(holder.secondAvatar);
                    ImageLoader.with(context).load(userAvatarArr.get(2)).k1(holder.thirdAvatar);
                } else {
                    holder.firstAvatar.setVisibility(View.VISIBLE);
                    holder.secondAvatar.setVisibility(View.VISIBLE);
                    holder.thirdAvatar.setVisibility(View.VISIBLE);
                    holder.fourthAvatar.setVisibility(View.VISIBLE);

                    ImageLoader.with(context).load(userAvatarArr.get(0)).k1(holder.firstAvatar);
                    ImageLoader.with(context).load(userAvatarArr.get(1)).k1(holder.secondAvatar);
                    ImageLoader.with(context).load(userAvatarArr.get(2)).k1(holder.thirdAvatar);
                    ImageLoader.with(context).load(userAvatarArr.get(3)).k1(holder.fourthAvatar);
                }
            } else {
                // No avatar list, or an empty one, hides all four views.
                holder.firstAvatar.setVisibility(View.GONE);
                holder.secondAvatar.setVisibility(View.GONE);
                holder.thirdAvatar.setVisibility(View.GONE);
                holder.fourthAvatar.setVisibility(View.GONE);
            }

            // The click casts the context to AppActivity, so this adapter needs an activity of
            // that type as its context.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == rankType) {
                        AnalyticsUtils.onEvent(((AppActivity) context), context.getResources().getString(R.string.channel_join), context.getResources().getString(R.string.tab_explore), context.getResources().getString(R.string.hot_rank));
                    } else {
                        AnalyticsUtils.onEvent(((AppActivity) context), context.getResources().getString(R.string.channel_join), context.getResources().getString(R.string.tab_explore), context.getResources().getString(R.string.active_rank));
                    }
                    ChannelDiscussDetailActivity.start((AppActivity) context, bean.getChannel_id());
                }
            });
        } else {
            holder.rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ExploreRankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_explore_rank, parent, false);
        return new ExploreRankViewHolder(itemView);
    }

    /**
     * Replaces the list without notifying the view; callers refresh it themselves.
     */
    public ExploreRankAdapter setItems(List<ExploreRankBean> items) {
        this.items = items;
        return this;
    }

    /**
     * Null entries are the padding cells that the bind shows as invisible.
     */
    @Override
    public Object getEmptyItem() {
        return null;
    }

    @Override
    public List getItems() {
        return items;
    }
}
