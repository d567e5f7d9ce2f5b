/*
 * Draws large emoticon cells that show a caption under the image. It reuses the parent's
 * inflation, view holder and height fitting, and overrides only bindView to add the text. Clicks
 * report the item, the same action value and the delete flag, as in the parent.
 */
package app.adapter.emoticon;

import android.content.Context;
import android.view.View;

import com.alneto.app.R;

import java.io.IOException;

import app.util.AppConstants;
import app.widget.emoticon.listener.EmoticonListener;
import app.widget.emoticon.loader.BaseImageLoader;
import app.widget.emoticon.model.EmoticonModel;
import app.widget.emoticon.model.ListItem;

public class EmoticonBigTextAdapter extends EmoticonBigAdapter {
    public final double ratio2 = 1.6d;

    public EmoticonBigTextAdapter(Context context, EmoticonModel emoticonModel, EmoticonListener emoticonListener) {
        super(context, emoticonModel, emoticonListener);
        this.itemSize = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_big);
        this.heightRatio = 1.6d;
    }

    @Override // app.adapter.emoticon.EmoticonBigAdapter
    public void bindView(int i, final EmoticonBigAdapter.EmoticonBigViewHolder emoticonBigViewHolder) {
        final boolean isDeleteItem = isDeleteItem(i);
        final ListItem listItem = this.items.get(i);
        // A delete cell changes only the image, so on a recycled view the caption keeps its
        // earlier visibility and text.
        if (isDeleteItem) {
            emoticonBigViewHolder.image.setImageResource(R.drawable.icon_del);
            emoticonBigViewHolder.image.setBackgroundResource(R.drawable.emoticon_bg);
        } else if (listItem != null) {
            try {
                BaseImageLoader.with(emoticonBigViewHolder.image.getContext()).load(listItem.getImageUrl(), emoticonBigViewHolder.image);
                // The caption is shown only after the image load call returns without an
                // IOException. If the load throws, the caption keeps whatever state the recycled
                // view had.
                emoticonBigViewHolder.text.setVisibility(View.VISIBLE);
                emoticonBigViewHolder.text.setText(listItem.getText());
            } catch (IOException e) {
                e.printStackTrace();
            }
            emoticonBigViewHolder.image.setBackgroundResource(R.drawable.emoticon_bg);
        }
        // Reports EMOTICON_ACTION_BIG, as the parent does.
        emoticonBigViewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (EmoticonBigTextAdapter.this.listener != null) {
                    EmoticonBigTextAdapter.this.listener.onItemClick(listItem, AppConstants.EMOTICON_ACTION_BIG, isDeleteItem);
                }
            }
        });
    }
}
