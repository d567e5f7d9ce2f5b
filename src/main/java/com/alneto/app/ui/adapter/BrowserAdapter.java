/*
 * Binds feed cards for PiazzaBean items: background, title, body text, first link preview,
 * channel, up to three online-member avatars with an online count, the poster, and a like heart
 * with its count. like and unlike change the bean's flag and count in place, then notify with a
 * payload. The payload-aware convert sees the non-empty payload list and rebinds only the heart
 * and count, so the rest of the card is not reloaded.
 */
package com.alneto.app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.PiazzaBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.alneto.app.http.glide.GlideApp;
import app.widget.verify.SpanBuilder;

import java.util.List;

public class BrowserAdapter extends BaseQuickAdapter<PiazzaBean, BaseViewHolder> {

    public BrowserAdapter() {
        super(R.layout.item_home_piazza);
    }

    /**
     * is_like equal to 1 shows the selected heart; any other value shows the normal one. The count
     * is shown as a plain number.
     */
    private void bindLikeState(BaseViewHolder holder, PiazzaBean item) {
        ImageView heart = holder.getView(R.id.iv_heart);
        if (1 == item.getIs_like()) {
            heart.setImageResource(R.drawable.heart_selected_1);
        } else {
            heart.setImageResource(R.drawable.heart_normal_1);
        }
        holder.setText(R.id.tv_heart_count, String.valueOf(item.getLike_count()));
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PiazzaBean item) {
        String bgUrl = item.getBg_img_url();
        //背景
        ImageView ivBg = helper.getView(R.id.iv_bg);
        GlideApp.with(getContext()).load(bgUrl).into(ivBg);
        //标题
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tvContent = helper.getView(R.id.tv_content);
        //是否是轉發
        if (item.getType() == 3) {
            // Visibility is only changed when it differs from the wanted state.
            if (tvContent.getVisibility() != View.VISIBLE)
                tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(SpanBuilder.createLabelSpannable(item.getOrigin_user_name(), item.getContent(), 5));
        } else {
            //内容
            if (!TextUtils.isEmpty(item.getContent())) {
                if (tvContent.getVisibility() != View.VISIBLE)
                    tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(item.getContent());
            } else {
                if (tvContent.getVisibility() == View.VISIBLE)
                    tvContent.setVisibility(View.GONE);
            }
        }
        View vLink = helper.getView(R.id.v_link);
        // Only the first entry of og_arr is shown; a null or empty list hides the link view.
        if (item.getOg_arr() != null && item.getOg_arr().size() > 0) {
            helper.setText(R.id.tv_link, item.getOg_arr().get(0).getOg_title());
            if (vLink.getVisibility() != View.VISIBLE)
                vLink.setVisibility(View.VISIBLE);
        } else {
            if (vLink.getVisibility() == View.VISIBLE)
                vLink.setVisibility(View.GONE);
        }
        //channel
        ImageView ivChannelAvatar = helper.getView(R.id.iv_channel_avatar);
        GlideApp.with(getContext()).load(item.getAvatar_url()).into(ivChannelAvatar);
        helper.setText(R.id.tv_channel_name, item.getName());
        //member
        List<String> m = item.getOnline_user_avatar_arr();
        ImageView iv1 = helper.getView(R.id.iv_member_avatar1);
        ImageView iv2 = helper.getView(R.id.iv_member_avatar2);
        ImageView iv3 = helper.getView(R.id.iv_member_avatar3);
        // Avatar slots are filled in order. Lists longer than three show only the first three, so
        // five avatars fill iv1 to iv3 and the rest are not shown. A null or empty list hides all
        // three.
        if (m != null && m.size() > 0) {
            if (m.size() == 1) {
                iv1.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(m.get(0)).into(iv1);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
            } else if (m.size() == 2) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(m.get(0)).into(iv1);
                GlideApp.with(getContext()).load(m.get(1)).into(iv2);
                iv3.setVisibility(View.GONE);
            } else {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(m.get(0)).into(iv1);
                GlideApp.with(getContext()).load(m.get(1)).into(iv2);
                GlideApp.with(getContext()).load(m.get(2)).into(iv3);
            }
        } else {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
        }
        // The online count goes through %s, so whatever the getter returns is shown as text; for
        // example, 12 gives "12人在线".
        helper.setText(R.id.tv_member_count, String.format("%s人在线", item.getOnline_count()));
        ImageView ivUserAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(item.getUser_avatar_url()).into(ivUserAvatar);
        helper.setText(R.id.tv_name, item.getUser_name());
        //是否点赞
        bindLikeState(helper, item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PiazzaBean item, @NonNull List<?> payloads) {
        super.convert(helper, item, payloads);
        // Any payload, whatever its value, rebinds only the like state: like passes 0 and unlike
        // passes 1, but both end up here.
        if (payloads.size() > 0) {
            bindLikeState(helper, item);
        }
    }

    /**
     * Marks the row unliked and lowers its count by one (10 becomes 9). Payload 1 makes the
     * partial convert redraw just the heart and count.
     */
    public void unlike(int pos) {
        getData().get(pos).setIs_like(0);
        getData().get(pos).setLike_count(getData().get(pos).getLike_count() - 1);
        notifyItemChanged(pos, 1);
    }

    /**
     * Marks the row liked and raises its count by one (9 becomes 10), then notifies with a payload
     * so only the like state is rebound.
     */
    public void like(int pos) {
        getData().get(pos).setIs_like(1);
        getData().get(pos).setLike_count(getData().get(pos).getLike_count() + 1);
        notifyItemChanged(pos, 0);
    }
}
