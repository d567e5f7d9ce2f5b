/*
 * Adds even gaps around the cells of a RecyclerView that uses a GridLayoutManager, by setting item
 * offsets only; nothing is drawn.
 */
package com.alneto.app.other;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size, applied as Rect offsets, so it is in pixels.
     */
    private final int spacing;

    public GridSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totalSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        // With 3 spans, positions 2, 5 and 8 end a row and get a right gap; other cells rely on
        // their neighbour's left gap.
        if ((position + 1) % totalSpanCount == 0) {
            outRect.right = spacing;
        }

        // Only the first row gets a top gap; lower rows get it from the bottom gap of the row
        // above.
        if (position < totalSpanCount) {
            outRect.top = spacing;
        }

        outRect.left = outRect.bottom = spacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

}
