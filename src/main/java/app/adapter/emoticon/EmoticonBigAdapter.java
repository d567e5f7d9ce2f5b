/*
 * Fills an emoticon grid with large image cells and fits each cell's height to the space the grid
 * has. getView inflates or recycles a cell, bindView sets the picture and the click listener, and
 * adjustItemHeight sizes the image and the cell container. The min and max heights are cached in
 * fields the base class shares across calls, so they are worked out on the first call and reused
 * after that.
 */
package app.adapter.emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.R;

import java.io.IOException;

import app.util.AppConstants;
import app.widget.emoticon.adapter.BaseEmoticonAdapter;
import app.widget.emoticon.listener.EmoticonListener;
import app.widget.emoticon.loader.BaseImageLoader;
import app.widget.emoticon.model.EmoticonModel;
import app.widget.emoticon.model.ListItem;

public class EmoticonBigAdapter extends BaseEmoticonAdapter<ListItem> {
    public final double ratio = 1.6d;

    public EmoticonBigAdapter(Context context, EmoticonModel emoticonModel, EmoticonListener emoticonListener) {
        super(context, emoticonModel, emoticonListener);
        // getDimension returns pixels as a float, and the cast drops the fraction, so 120.6
        // becomes 120.
        this.itemSize = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_big);
        // With an itemSize of 100 px, this ratio lets a cell grow to at most 160 px once
        // adjustItemHeight fills maxHeight.
        this.heightRatio = 1.6d;
    }

    public static class EmoticonBigViewHolder {
        public ImageView image;
        public View root;
        public TextView text;
        public LinearLayout container;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        EmoticonBigViewHolder emoticonBigViewHolder;
        if (view == null) {
            emoticonBigViewHolder = new EmoticonBigViewHolder();
            view = this.inflater.inflate(R.layout.item_emoticon_big, null);
            emoticonBigViewHolder.root = view;
            emoticonBigViewHolder.container = view.findViewById(R.id.ly_root);
            emoticonBigViewHolder.image = view.findViewById(R.id.iv_emoticon);
            emoticonBigViewHolder.text = view.findViewById(R.id.tv_content);
            view.setTag(emoticonBigViewHolder);
        } else {
            emoticonBigViewHolder = (EmoticonBigViewHolder) view.getTag();
        }
        // Binding runs before sizing, so the height is applied to a cell whose content is already
        // set.
        bindView(i, emoticonBigViewHolder);
        adjustItemHeight(emoticonBigViewHolder, viewGroup);
        return view;
    }

    public void bindView(int i, final EmoticonBigViewHolder emoticonBigViewHolder) {
        // A delete cell and a normal cell share the same view type, so the flag is worked out per
        // position and is also captured for the click.
        final boolean isDeleteItem = isDeleteItem(i);
        final ListItem listItem = this.items.get(i);
        if (isDeleteItem) {
            emoticonBigViewHolder.image.setImageResource(R.drawable.icon_del);
            emoticonBigViewHolder.image.setBackgroundResource(R.drawable.emoticon_bg);
        } else if (listItem != null) {
            try {
                BaseImageLoader.with(emoticonBigViewHolder.image.getContext()).load(listItem.getImageUrl(), emoticonBigViewHolder.image);
            } catch (IOException e) {
                // On a load failure the image view keeps whatever it showed before, but it still
                // gets the cell background below.
                e.printStackTrace();
            }
            emoticonBigViewHolder.image.setBackgroundResource(R.drawable.emoticon_bg);
        }
        // The listener is replaced on every bind, so a recycled cell reports the item and delete
        // flag of its current position, not an earlier one.
        emoticonBigViewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (EmoticonBigAdapter.this.listener != null) {
                    EmoticonBigAdapter.this.listener.onItemClick(listItem, AppConstants.EMOTICON_ACTION_BIG, isDeleteItem);
                }
            }
        });
    }

    public void adjustItemHeight(EmoticonBigViewHolder emoticonBigViewHolder, ViewGroup viewGroup) {
        // The image gets full width and a fixed itemSize height.
        if (this.lastSize != this.itemSize) {
            emoticonBigViewHolder.image.setLayoutParams(new LinearLayout.LayoutParams(-1, this.itemSize));
        }
        int max = this.maxHeight;
        // A zero means not yet set, so each limit is computed once and then kept in the shared
        // field.
        if (max == 0) {
            max = (int) (heightRatio * this.itemSize);
        }
        this.maxHeight = max;
        int min = this.minHeight;
        if (min == 0) {
            min = this.itemSize;
        }
        this.minHeight = min;
        // The height is the grid parent's measured height divided by the row count, clamped
        // between minHeight and maxHeight. Example: 600 px over 4 rows gives 150, which stays
        // inside 100 to 160. 300 px gives 75, which is raised to 100. Before layout the measured
        // height is 0, so the result is minHeight. The -1 width is MATCH_PARENT.
        emoticonBigViewHolder.container.setLayoutParams(new LinearLayout.LayoutParams(-1, Math.max(Math.min(((View) viewGroup.getParent()).getMeasuredHeight() / this.emoticonModel.getRowCount(), this.maxHeight), this.minHeight)));
    }
}
