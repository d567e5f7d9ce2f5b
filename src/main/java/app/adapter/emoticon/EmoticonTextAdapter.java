/*
 * Builds text-only emoticon cells for the grid: getView inflates or recycles a cell, binds the
 * text, sets the click listener and then fits the height. The constructor leaves itemSize and
 * heightRatio as the base class sets them. adjustItemHeight therefore clamps with those values and
 * caches the min and max heights in the shared fields on first use.
 */
package app.adapter.emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.R;

import app.util.AppConstants;
import app.widget.emoticon.adapter.BaseEmoticonAdapter;
import app.widget.emoticon.listener.EmoticonListener;
import app.widget.emoticon.model.EmoticonModel;
import app.widget.emoticon.model.ListItem;

/**
 * Text-only emoticon grid. Its clicks carry EMOTICON_ACTION_TEXT, while the big adapters use EMOTICON_ACTION_BIG.
 */
public class EmoticonTextAdapter extends BaseEmoticonAdapter<ListItem> {
    public EmoticonTextAdapter(Context context, EmoticonModel emoticonModel, EmoticonListener emoticonListener) {
        super(context, emoticonModel, emoticonListener);
    }

    public static class EmoticonTextViewHolder {
        public LinearLayout container;
        public View root;
        public TextView text;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is stored as the view tag, so a recycled view skips inflation and the child
        // lookups.
        EmoticonTextViewHolder emoticonTextViewHolder;
        if (view == null) {
            emoticonTextViewHolder = new EmoticonTextViewHolder();
            view = this.inflater.inflate(R.layout.item_emoticon_text, null);
            emoticonTextViewHolder.root = view;
            emoticonTextViewHolder.container = view.findViewById(R.id.ly_root);
            emoticonTextViewHolder.text = view.findViewById(R.id.tv_content);
            view.setTag(emoticonTextViewHolder);
        } else {
            emoticonTextViewHolder = (EmoticonTextViewHolder) view.getTag();
        }
        final boolean isDeleteItem = isDeleteItem(i);
        final ListItem listItem = this.items.get(i);
        // A delete cell only gets the background, so its text view keeps the visibility and text
        // of whatever the recycled view showed before.
        if (isDeleteItem) {
            emoticonTextViewHolder.container.setBackgroundResource(R.drawable.emoticon_bg);
        } else {
            emoticonTextViewHolder.text.setVisibility(View.VISIBLE);
            // When the item is null the text is still made visible, but it keeps its earlier
            // content and the background is left unchanged.
            if (listItem != null) {
                emoticonTextViewHolder.text.setText(listItem.getText());
                emoticonTextViewHolder.container.setBackgroundResource(R.drawable.emoticon_bg);
            }
        }
        // The listener is set again on every call, so it carries the current position's item and
        // delete flag.
        emoticonTextViewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (EmoticonTextAdapter.this.listener != null) {
                    EmoticonTextAdapter.this.listener.onItemClick(listItem, AppConstants.EMOTICON_ACTION_TEXT, isDeleteItem);
                }
            }
        });
        adjustItemHeight(emoticonTextViewHolder, viewGroup);
        return view;
    }

    public void adjustItemHeight(EmoticonTextViewHolder emoticonTextViewHolder, ViewGroup viewGroup) {
        if (this.lastSize != this.itemSize) {
            // Only the text view gets the fixed itemSize height here, while the container's height
            // is set at the end of this method.
            emoticonTextViewHolder.text.setLayoutParams(new LinearLayout.LayoutParams(-1, this.itemSize));
        }
        int max = this.maxHeight;
        // Zero means unset, so maxHeight becomes heightRatio times itemSize once and stays cached.
        if (max == 0) {
            max = (int) (heightRatio * this.itemSize);
        }
        this.maxHeight = max;
        int min = this.minHeight;
        if (min == 0) {
            min = this.itemSize;
        }
        this.minHeight = min;
        // Same clamp as the big adapter: parent measured height divided by rows, held between
        // minHeight and maxHeight. For example, 400 px over 5 rows gives 80, which is then
        // clamped. A row count of 0 would throw ArithmeticException from the integer division.
        emoticonTextViewHolder.container.setLayoutParams(new LinearLayout.LayoutParams(-1, Math.max(Math.min(((View) viewGroup.getParent()).getMeasuredHeight() / this.emoticonModel.getRowCount(), this.maxHeight), this.minHeight)));
    }
}
