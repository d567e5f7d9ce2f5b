/*
 * Turns a linear RecyclerView layout into page-by-page paging and reports page events to a
 * PageSnapListener. A PagerSnapHelper snaps scrolling to whole items. The sign of the latest
 * scroll offset tells the detach callback which way the list moved. When scrolling stops on a
 * single visible child, that child's position is reported as the selected page.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BrowseLayoutManager extends LinearLayoutManager {

    /**
     * Offset of the latest scroll call, on either axis; a positive value counts as moving forward.
     */
    private int scrollDelta;

    private PageSnapListener listener;

    public void setListener(PageSnapListener listener) {
        this.listener = listener;
    }

    public interface PageSnapListener {

        void onPageSelected(int position, boolean isLastItem);

        void onChildAttached();

        void onChildDetached(boolean forward, int position);
    }

    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            if (listener == null) {
                return;
            }

            // A count of one here means the first child has just been laid out into an empty list.
            if (getChildCount() == 1) {
                listener.onChildAttached();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            // A zero offset, as before any scroll, is reported as forward.
            if (scrollDelta >= 0) {
                if (listener != null) {
                    listener.onChildDetached(true, getPosition(view));
                }
            } else {
                if (listener != null) {
                    listener.onChildDetached(false, getPosition(view));
                }
            }
        }
    };

    public BrowseLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Removing first keeps the listener from being registered twice when the same RecyclerView
        // is attached again.
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View chosenView = snapHelper.findSnapView(this);
            if (chosenView == null) return;

            int position = getPosition(chosenView);

            if (listener != null) {
                // A single child means the snap has settled on one full page. isLastItem is true
                // only for the final adapter position; with 5 items that is position 4.
                if (getChildCount() == 1) listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;

        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;

        return super.scrollVerticallyBy(dy, recycler, state);
    }


}
