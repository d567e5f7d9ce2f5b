/*
 * Draws a horizontal row of user avatars that overlap. Each avatar is resized to a square of the
 * size given at construction. When the adapter attaches to a RecyclerView, an item decoration is
 * added that pulls each item except the last 7dp under its neighbour. The layout passed in must
 * hold R.id.avatar inside a FrameLayout, because its layout params are cast to that type.
 */
package com.alneto.app.ui.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.response.VoiceUserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.AppUtils;
import com.alneto.app.http.glide.GlideApp;

public class AvatarOverlapAdapter extends BaseQuickAdapter<VoiceUserInfo, BaseViewHolder> {

    /**
     * Pixel size, converted once from the dp value passed to the constructor.
     */
    private int avatarSize;

    public AvatarOverlapAdapter(int layoutResId, int avatarSize) {
        super(layoutResId);
        this.avatarSize = AppUtils.dp2px(avatarSize);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, VoiceUserInfo item) {
        RoundedImageView imageView = helper.getView(R.id.avatar);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height both get avatarSize, so every avatar is a square of that many pixels
        // whatever the layout file declares.
        layoutParams.height = layoutParams.width = avatarSize;
        imageView.setLayoutParams(layoutParams);
        GlideApp.with(getContext()).load(item.getUserInfo().getAvatar()).into(imageView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                //设置偏移量
                if (position != getItemCount() - 1)
                    outRect.right = AppUtils.dp2px(-7);

            }
        });
    }
}
