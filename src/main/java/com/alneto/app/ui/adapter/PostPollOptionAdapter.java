/*
 * Draws each poll option row with its text, its vote count and a bar whose width is the option's
 * share of totalCount. The option with is_me 1 gets the primary outlined background and the others
 * get the gray one. totalCount is fixed at construction and this class has no setter, so a new
 * total needs a new adapter.
 */
package com.alneto.app.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.alneto.app.R;
import com.alneto.app.http.response.PostPollOptionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class PostPollOptionAdapter extends BaseQuickAdapter<PostPollOptionBean, BaseViewHolder> {

    private int totalCount;

    public PostPollOptionAdapter(int totalCount, ArrayList<PostPollOptionBean> data) {
        super(R.layout.item_post_poll_option, data);
        this.totalCount = totalCount;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PostPollOptionBean item) {
        RelativeLayout vContent = helper.getView(R.id.v_content);

        if (1 == item.getIs_me()) {
            vContent.setBackgroundResource(R.drawable.common_primary_line_bound_bg);
        } else {
            vContent.setBackgroundResource(R.drawable.common_gray_line_bound_bg);
        }

        helper.setText(R.id.tv_option, item.getOpt_content())
                .setText(R.id.tv_count, String.valueOf(item.getCount()));

        View progressView = helper.getView(R.id.progress_view);

        // The bar is hidden first so a recycled row never keeps an old one; a zero total or zero
        // votes leaves it hidden, which also avoids dividing by zero.
        progressView.setVisibility(View.GONE);
        if (totalCount > 0 && item.getCount() > 0) {
            progressView.setVisibility(View.VISIBLE);
            // Float division keeps the fraction; 3 votes out of 12 gives 0.25, where int division
            // would give 0.
            float progress = (float)item.getCount() / (float)totalCount;
            // A count equal to the total forces exactly 1 and switches to the full background.
            if (item.getCount() == totalCount) {
                progress = 1f;
                progressView.setBackgroundResource(R.drawable.poll_option_full_bg);
            } else {
                progressView.setBackgroundResource(R.drawable.poll_option_progress_bg);
            }

            // 进度条最大宽度 = 屏幕宽度 - 左右边距
            int maxWidth = (int) (AppUtils.getScreenWidth()
                    - getContext().getResources().getDimension(R.dimen.dp_96));
            // The width is the max width times the share, truncated to an int; with a max width of
            // 800 px and a share of 0.25, the bar is 200 px.
            int progressViewWidth = (int) (maxWidth * progress);

            // The cast requires the bar's parent to be a RelativeLayout; the params are set again
            // so the new width takes effect.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            lp.width = progressViewWidth;
            progressView.setLayoutParams(lp);
        }
    }
}
