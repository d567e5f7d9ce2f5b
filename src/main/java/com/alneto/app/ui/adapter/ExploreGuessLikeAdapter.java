/*
 * Binds channel cards that show a cover image, name and formatted online count, plus a horizontal
 * nested list of the channel's tags. Each bind builds a fresh ExploreTagAdapter2 and
 * LinearLayoutManager for the nested RecyclerView, or hides it when the channel has no tags.
 */
package com.alneto.app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.response.GuessLikeBean;
import com.alneto.app.http.response.UserTagBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;
import app.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreGuessLikeAdapter extends BaseQuickAdapter<GuessLikeBean, BaseViewHolder> {

    public ExploreGuessLikeAdapter(ArrayList<GuessLikeBean> data) {
        super(R.layout.item_explore_guess_like, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final GuessLikeBean item) {

        RoundedImageView iv_cover = holder.getView(R.id.iv_cover);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(iv_cover);

        holder.setText(R.id.tv_title, item.getName());
        // The raw count is passed through PhoneUtils.formatCount before it is placed into the
        // online_user_count_format string.
        holder.setText(R.id.tv_user_count, getContext().getString(R.string.online_user_count_format
                , PhoneUtils.formatCount(item.getOnline_count())));

        RecyclerView recyclerTag = holder.getView(R.id.recycler_view_tag);
        List<UserTagBean> tags = item.getTag_arr();
        // A null list and an empty list both hide the nested list. GONE is used so the hidden list
        // takes no space in the card.
        if (tags != null && tags.size() > 0) {
            recyclerTag.setVisibility(View.VISIBLE);
            // The tags are copied into a new ArrayList, which is the type the constructor takes.
            // Later changes to the bean's own list therefore do not reach this nested adapter.
            ExploreTagAdapter2 tagAdapter = new ExploreTagAdapter2(new ArrayList<>(tags));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerTag.setLayoutManager(layoutManager);
            recyclerTag.setAdapter(tagAdapter);
        } else {
            recyclerTag.setVisibility(View.GONE);
        }
    }
}
