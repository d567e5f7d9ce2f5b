/*
 * Lists the poll option strings for a new post, showing one text row per string.
 */
package com.alneto.app.ui.adapter;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class PublishPostPollOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PublishPostPollOptionAdapter(ArrayList<String> data) {
        super(R.layout.item_publish_post_poll_option, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // The string is shown as given, with no trimming and no placeholder for empty text.
        helper.setText(R.id.tv_content, item);
    }
}
