package com.alneto.app.widget.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A horizontally paged grid: each page holds {@link #ROWS} rows of {@link #COLUMNS} cells and
 * swipes snap to whole pages. The adapter's list is padded with its empty item so the last page
 * is full; the adapter shows those padding cells as blanks.
 */
public class PageGridView extends RecyclerView {

    /**
     * A page is ROWS × COLUMNS cells, here 3 × 1 = 3. With one column every cell is as wide as the
     * grid.
     */
    private static final int ROWS = 3;
    private static final int COLUMNS = 1;

    private MyPageIndicator pageIndicator;
    private int currentPage;

    public PageGridView(@NonNull Context context) {
        this(context, null);
    }

    public PageGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each swipe snaps to a single column, and with COLUMNS at 1 a column fills the width, so
        // a swipe moves one page.
        setLayoutManager(new PageLayoutManager(context));
        setOverScrollMode(OVER_SCROLL_NEVER);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The page is read only once the scroll and its snap have settled.
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentPage();
                }
            }
        });
    }

    /**
     * Pads the list as soon as the adapter is set.
     */
    public void setAdapter(PagingAdapter<?> adapter) {
        super.setAdapter(adapter);
        fillPages();
    }

    /**
     * Binds the indicator to this grid and shows the page count of the adapter's current list;
     * call it again after the list changes.
     */
    public void setPageIndicator(MyPageIndicator indicator) {
        pageIndicator = indicator;
        fillPages();
        // The list shrank below the page shown, so the grid goes back to the first page.
        if (currentPage >= getPageCount()) {
            currentPage = 0;
            scrollToPosition(0);
        }
        if (pageIndicator != null) {
            pageIndicator.setPageCount(getPageCount());
            pageIndicator.setCurrentPage(currentPage);
        }
    }

    public int getPageCount() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        int size = adapter.getItemCount();
        // Rounds up: 7 items at 3 per page give (7 + 2) / 3 = 3 pages, and 0 items give 0 pages.
        return (size + ROWS * COLUMNS - 1) / (ROWS * COLUMNS);
    }

    /**
     * Drops trailing padding, then pads with the adapter's empty item up to a whole page.
     */
    @SuppressWarnings("unchecked")
    private void fillPages() {
        // Only a PagingAdapter exposes its list, so other adapters are left unpadded.
        if (!(getAdapter() instanceof PagingAdapter)) {
            return;
        }
        PagingAdapter<?> adapter = (PagingAdapter<?>) getAdapter();
        List<Object> items = adapter.getItems();
        if (items == null) {
            return;
        }
        Object empty = adapter.getEmptyItem();
        // Padding is matched by identity, not equals(). Trimming first lets the padding be
        // recomputed from the real items alone.
        while (!items.isEmpty() && items.get(items.size() - 1) == empty) {
            items.remove(items.size() - 1);
        }
        int pageSize = ROWS * COLUMNS;
        // 4 real items get 2 blanks and make 6. An empty list stays empty, because 0 % 3 is 0.
        while (items.size() % pageSize != 0) {
            items.add(empty);
        }
        // The list may have changed at its end in both directions, so everything is rebound.
        adapter.notifyDataSetChanged();
    }

    private void updateCurrentPage() {
        int width = getWidth();
        // The width is 0 before the first layout and cannot give a page.
        if (width <= 0) {
            return;
        }
        // One page is one view width. With offset 2170 and width 1080, 2.01 rounds to page 2.
        int page = Math.round((float) computeHorizontalScrollOffset() / width);
        if (page != currentPage) {
            currentPage = page;
            if (pageIndicator != null) {
                pageIndicator.setCurrentPage(page);
            }
        }
    }

    /**
     * Lays cells out column by column, each cell one column of a page wide.
     */
    private class PageLayoutManager extends GridLayoutManager {

        PageLayoutManager(Context context) {
            // In a horizontal grid the spans are rows, so items 0, 1 and 2 fill the first column
            // from top to bottom.
            super(context, ROWS, GridLayoutManager.HORIZONTAL, false);
        }

        @Override
        public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
            // Every cell gets the inner width divided by COLUMNS, e.g. (1080 − 20 − 20) / 1 =
            // 1040. Before layout the width is 0 and the params are left as they are.
            int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
            if (width > 0) {
                lp.width = width;
            }
            return super.checkLayoutParams(lp);
        }
    }

    /**
     * Adapter of a {@link PageGridView}: exposes its list so the grid can pad it with the empty
     * item.
     */
    public abstract static class PagingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        /** The list the adapter shows; the grid appends padding cells to it. */
        public abstract List getItems();

        /** The item used for padding cells. */
        public abstract Object getEmptyItem();
    }
}
