package com.alneto.app.widget.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.alneto.app.widget.keyboard.adpater.PageSetAdapter;

import app.widget.emoticon.entity.EmoticonEntity;

/**
 * Pager of emoticon pages (XhsEmoticonsKeyboard's EmoticonsFuncView). When the pager settles on a
 * page it works out which set the page belongs to and reports either a move inside the set or the
 * entry into another set.
 */
public class EmoticonsFuncView extends ViewPager {

    /**
     * Listener of the keyboard bar.
     */
    public interface OnPageListener {
        /** Moved inside a set, to position of its pageSize pages. */
        void onPageChanged(int position, int pageSize, EmoticonEntity emoticonEntity);

        /** Entered another set, at position of its pages. */
        void onPageSetChanged(int position, EmoticonEntity emoticonEntity);

        /** The set shown is now emoticonEntity. */
        void onEmoticonSetChanged(EmoticonEntity emoticonEntity);
    }

    /**
     * Listener of the emoticon popup.
     */
    public interface OnPageChangeListener {
        /** Moved inside a set, to position of its pagerCount pages. */
        void onPageMoved(int pagerCount, int position, EmoticonEntity emoticonEntity);

        /** Entered another set, at position of its pages. */
        void onPageSelected(int position, EmoticonEntity emoticonEntity);

        /** The set shown is now emoticonEntity. */
        void onPageSetChanged(EmoticonEntity emoticonEntity);
    }

    private PageSetAdapter adapter;
    private OnPageListener onPageListener;
    private OnPageChangeListener onPageChangeListener;
    private int currentPosition;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Must run before currentPosition is updated, because it compares the old position
                // with the new one.
                checkPageChange(position);
                currentPosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // Reset so that page 0 counts as inside the first set.
        currentPosition = 0;
        if (adapter != null && !adapter.getEntityList().isEmpty()) {
            EmoticonEntity first = adapter.getEntityList().get(0);
            // The pager does not fire onPageSelected for its initial page, so the first set is
            // announced here. Listeners set after setAdapter miss this announcement.
            notifySetEntered(0, first);
        }
    }

    public void setOnPageListener(OnPageListener listener) {
        this.onPageListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Jumps to the first page of the given set.
     */
    public void setCurrentPageSet(EmoticonEntity entity) {
        // An empty adapter has no page to jump to.
        if (adapter == null || entity == null || adapter.getCount() <= 0) {
            return;
        }
        // An unknown set gives 0, so the pager goes to the first page.
        setCurrentItem(adapter.getPageSetStartPosition(entity));
    }

    private void checkPageChange(int position) {
        if (adapter == null) {
            return;
        }
        int start = 0;
        for (EmoticonEntity entity : adapter.getEntityList()) {
            int size = entity.getPageCount();
            if (position < start + size) {
                // Example: with sets of 3 and 2 pages, moving from 1 to 2 gives oldInSet 1 (a move
                // inside the set). Moving from 2 to 3 gives start 3 and oldInSet -1, so the second
                // set is entered.
                int oldInSet = currentPosition - start;
                if (oldInSet >= 0 && oldInSet < size) {
                    // Same set as before: only the indicator moves.
                    if (onPageListener != null) {
                        onPageListener.onPageChanged(position - start, size, entity);
                    }
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageMoved(size, position - start, entity);
                    }
                } else {
                    notifySetEntered(position - start, entity);
                }
                // A position past all sets reports nothing.
                return;
            }
            start += size;
        }
    }

    /**
     * Each listener hears its per-page call before its set-changed call.
     */
    private void notifySetEntered(int positionInSet, EmoticonEntity entity) {
        if (onPageListener != null) {
            onPageListener.onPageSetChanged(positionInSet, entity);
            onPageListener.onEmoticonSetChanged(entity);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(positionInSet, entity);
            onPageChangeListener.onPageSetChanged(entity);
        }
    }
}
