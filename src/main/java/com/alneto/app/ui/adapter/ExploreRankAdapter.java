/*
 * Fills the cells of a paged ranking grid, one channel per cell. A cell shows the 1-based rank,
 * colored specially for the top three, along with the cover, name, formatted online count and up
 * to four online-user avatars. Tapping a cell reports an analytics click and opens the channel's
 * discussion detail. rankType picks the analytics label. A null entry in items renders as an
 * invisible cell, and getEmptyItem returns null to match. The Context is cast to AppActivity on
 * click, so it has to be one.
 */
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

import app.adapter.ExploreRankViewHolder;
import com.alneto.app.http.glide.GlideApp;
import app.util.AnalyticsUtils;
import app.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreRankAdapter extends PageGridView.PagingAdapter<ExploreRankViewHolder> {

    /**
     * Used for inflation, colors, strings and image loading, and as the activity that clicks start
     * from.
     */
    private Context context;
    /**
     * The constructor and setItems keep the caller's list itself rather than a copy, so later
     * edits by the caller are seen here. getItems hands this same list to PageGridView.
     */
    public List<ExploreRankBean> items = new ArrayList<>();

    /**
     * A value of 1 selects the hot_rank label for click reports. Any other value, including the
     * default 0, selects active_rank.
     */
    private int rankType;

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too; they become invisible cells.
        return items.size();
    }

    public ExploreRankAdapter(Context context, List<ExploreRankBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public void onBindViewHolder(@NonNull ExploreRankViewHolder holder, int position) {
        // A null bean is allowed here; the else branch at the end hides the cell.
        final ExploreRankBean bean = items.get(position);
        if (bean != null) {
            holder.rootView.setVisibility(View.VISIBLE);
            // The rank is position + 1, so position 0 shows "1" and position 3 shows "4".
            holder.rankText.setText(String.valueOf(position + 1));

            // Positions 0, 1 and 2 each get their own color, and every later position gets
            // color_4E5969. The final else matters because a reused holder would otherwise keep a
            // top-three color.
            if (position == 0) {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_E3463A));
            } else if (1 == position) {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_EE964F));
            } else if (2 == position) {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_F5C350));
            } else {
                holder.rankText.setTextColor(ContextCompat.getColor(context, R.color.color_4E5969));
            }

            GlideApp.with(context).load(bean.getAvatar_url()).into(holder.coverImage);
            holder.titleText.setText(bean.getName());

            holder.userCountText.setText(context.getString(R.string.online_user_count_format
                    , PhoneUtils.formatCount(bean.getOnline_count())));

            List<String> userAvatarArr = bean.getOnline_user_avatar_arr();
            // A null or empty avatar list hides all four avatar slots.
            if (userAvatarArr != null && userAvatarArr.size() > 0) {
                holder.avatarOne.setVisibility(View.VISIBLE);
                holder.avatarTwo.setVisibility(View.VISIBLE);
                holder.avatarThree.setVisibility(View.VISIBLE);
                holder.avatarFour.setVisibility(View.VISIBLE);
                // Each branch sets all four visibilities, so nothing left over from an earlier
                // bind survives. Sizes 1 to 3 show and load that many slots. Any size of 4 or more
                // shows all four and loads only indices 0 to 3. For example, 6 URLs fill the four
                // slots from indices 0 to 3, and the other two are not shown.
                int size = userAvatarArr.size();
                if (size == 1) {
                    holder.avatarOne.setVisibility(View.VISIBLE);
                    holder.avatarTwo.setVisibility(View.GONE);
                    holder.avatarThree.setVisibility(View.GONE);
                    holder.avatarFour.setVisibility(View.GONE);

                    GlideApp.with(context).load(userAvatarArr.get(0)).into(holder.avatarOne);
                } else if (size == 2) {
                    holder.avatarOne.setVisibility(View.VISIBLE);
                    holder.avatarTwo.setVisibility(View.VISIBLE);
                    holder.avatarThree.setVisibility(View.GONE);
                    holder.avatarFour.setVisibility(View.GONE);

                    GlideApp.with(context).load(userAvatarArr.get(0)).into(holder.avatarOne);
                    GlideApp.with(context).load(userAvatarArr.get(1)).into(holder.avatarTwo);
                } else if (size == 3) {
                    holder.avatarOne.setVisibility(View.VISIBLE);
                    holder.avatarTwo.setVisibility(View.VISIBLE);
                    holder.avatarThree.setVisibility(View.VISIBLE);
                    holder.avatarFour.setVisibility(View.GONE);

                    GlideApp.with(context).load(userAvatarArr.get(0)).into(holder.avatarOne);
                    GlideApp.with(context).load(userAvatarArr.get(1)).into(holder.avatarTwo);
                    GlideApp.with(context).load(userAvatarArr.get(2)).into(holder.avatarThree);
                } else {
                    holder.avatarOne.setVisibility(View.VISIBLE);
                    holder.avatarTwo.setVisibility(View.VISIBLE);
                    holder.avatarThree.setVisibility(View.VISIBLE);
                    holder.avatarFour.setVisibility(View.VISIBLE);

                    GlideApp.with(context).load(userAvatarArr.get(0)).into(holder.avatarOne);
                    GlideApp.with(context).load(userAvatarArr.get(1)).into(holder.avatarTwo);
                    GlideApp.with(context).load(userAvatarArr.get(2)).into(holder.avatarThree);
                    GlideApp.with(context).load(userAvatarArr.get(3)).into(holder.avatarFour);
                }
            } else {
                holder.avatarOne.setVisibility(View.GONE);
                holder.avatarTwo.setVisibility(View.GONE);
                holder.avatarThree.setVisibility(View.GONE);
                holder.avatarFour.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures this bean, so a reused cell opens
            // the channel it currently shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rankType is read when the click happens, not when the cell is bound, so
                    // setRankType called after binding still changes the reported label.
                    if (1 == rankType) {
                        AnalyticsUtils.reportModularClick(((AppActivity) context), context.getResources().getString(R.string.channel_join), context.getResources().getString(R.string.tab_explore), context.getResources().getString(R.string.hot_rank));
                    } else {
                        AnalyticsUtils.reportModularClick(((AppActivity) context), context.getResources().getString(R.string.channel_join), context.getResources().getString(R.string.tab_explore), context.getResources().getString(R.string.active_rank));
                    }
                    ChannelDiscussDetailActivity.start((AppActivity) context, bean.getChannel_id());
                }
            });
        } else {
            // INVISIBLE keeps the cell's layout space, unlike GONE, so the remaining cells stay in
            // their grid positions.
            holder.rootView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ExploreRankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the layout params resolve, but attachToRoot is false because the
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_explore_rank, parent, false);
        return new ExploreRankViewHolder(itemView);
    }

    /**
     * Returns this so calls can be chained. No change is signalled here, so the caller has to
     * refresh the view.
     */
    public ExploreRankAdapter setItems(List<ExploreRankBean> items) {
        this.items = items;
        return this;
    }

    @Override
    public Object getEmptyItem() {
        // onBindViewHolder handles a null item by hiding the cell.
        return null;
    }

    @Override
    public List getItems() {
        return items;
    }
}
