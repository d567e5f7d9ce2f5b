/*
 * Keeps one ImageView tab per emoticon set in a horizontal LinearLayout inside the scroll view,
 * and tags each tab with its set's uuid. addToolItem builds the tab and its click callback.
 * selectItem later finds tabs by that tag, marks one selected and scrolls it into view. The
 * listener is read at click time, so it may be set before or after tabs are added.
 */
package com.alneto.app.widget.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alneto.app.R;

import java.io.IOException;

import app.widget.emoticon.entity.EmoticonEntity;
import app.widget.emoticon.loader.BaseImageLoader;
import app.widget.emoticon.util.ScreenUtil;

/**
 * Scrollable row of tabs, one per emoticon set, under the pager (XhsEmoticonsKeyboard's
 * EmoticonsToolBarView). Tapping a tab reports its set; the tab of the set shown is highlighted.
 */
public class EmoticonsToolBarView extends HorizontalScrollView {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(EmoticonEntity emoticonEntity);
    }

    private final LinearLayout container;
    private OnToolBarItemClickListener listener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // All tabs go into this single child, since a HorizontalScrollView holds only one direct
        // child.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends a tab for the set, showing its icon.
     */
    public void addToolItem(final EmoticonEntity entity) {
        ImageView item = new ImageView(getContext());
        int padding = ScreenUtil.dpToPx(getContext(), 8);
        item.setPadding(padding, padding, padding, padding);
        item.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.setBackgroundResource(R.drawable.emoticon_toolbar_bg);
        // selectItem finds this tab again only through the uuid tag; a set with a null uuid never
        // matches and is never selected.
        item.setTag(entity.getUuid());
        int width = ScreenUtil.dpToPx(getContext(), 56);
        container.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        if (entity.getIconUri() != null) {
            try {
                BaseImageLoader.with(getContext()).load(entity.getIconUri(), item);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToolBarItemClick(entity);
                }
            }
        });
    }

    /**
     * Highlights the tab of the set with the given uuid and scrolls it into view.
     */
    public void selectItem(String uuid) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            // Every tab is visited, so the previously selected tab is cleared in the same pass.
            boolean selected = uuid != null && uuid.equals(child.getTag());
            child.setSelected(selected);
            if (selected) {
                // The scroll is deferred with post, so the tab's left and right are read when the
                // runnable runs rather than during selectItem.
                post(new Runnable() {
                    @Override
                    public void run() {
                        int left = child.getLeft();
                        int right = child.getRight();
                        if (left < getScrollX()) {
                            smoothScrollTo(left, 0);
                        } else if (right > getScrollX() + getWidth()) {
                            // Scrolls just far enough to show the tab: width 1080, scroll 0 and a
                            // tab at 1120–1288 scroll to 208. A tab that is already fully visible
                            // causes no scroll.
                            smoothScrollTo(right - getWidth(), 0);
                        }
                    }
                });
            }
        }
    }
}
