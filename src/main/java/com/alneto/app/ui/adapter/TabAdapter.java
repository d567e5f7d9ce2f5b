/*
 * Drives a RecyclerView used as a tab bar, where each String item is a tab title and selectedIndex
 * marks the highlighted tab. Clicks go to onItemClick, which asks the optional
 * OnTabSelectedListener before it changes the selection and rebinds the rows. Two view holders
 * draw the tabs: a design style with a title and underline, and a sliding style that also animates
 * the text size between the sp_14 and sp_15 dimensions. In grid mode, LayoutObserver rebuilds the
 * GridLayoutManager whenever tabs are reset, inserted or removed, so that there is always one
 * column per tab.
 */
package com.alneto.app.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppAdapter;
import com.hjq.base.BaseAdapter;

/**
 *    desc   : 栏目、标签 适配器
 */
public final class TabAdapter extends AppAdapter<String> implements BaseAdapter.OnItemClickListener {

    /**
     * These are the only view types onCreateViewHolder accepts; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int TYPE_DESIGN = 1;
    public static final int TYPE_SLIDING = 2;

    /**
     * 网格模式
     * >   该模式下，假如在 TabLayout 中使用，无论多少个 Tab 都可以填充满整个屏幕
     */
    private final boolean gridMode;

    /**
     * 控件类型
     */
    private final int itemViewType;
    /**
     * Tab 选中的位置
     */
    private int selectedIndex = 0;

    /**
     * Tab 选项卡选中监听
     */
    public interface OnTabSelectedListener {

        /**
         * 选中监听回调
         * @param position          选中的位置
         * @return  true            允许被选中
         *          false           拦截事件不允许被选中
         */
        boolean onTabSelected(RecyclerView recyclerView, int position);
    }

    @Nullable
    private OnTabSelectedListener listener;

    public TabAdapter(Context context) {
        // Defaults to the design style in grid mode.
        this(context, TYPE_DESIGN, true);
    }

    public TabAdapter(Context context, int itemViewType, boolean gridMode) {
        super(context);
        // Every position reports this one view type, and it is fixed for the adapter's lifetime
        // because the field is final.
        this.itemViewType = itemViewType;
        this.gridMode = gridMode;
        // The adapter listens to its own clicks, so each tab click reaches onItemClick.
        setOnItemClickListener(this);
        // Registered in the constructor, so every data change after construction passes through
        // the grid relayout check.
        registerAdapterDataObserver(new LayoutObserver());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always the itemViewType given to the constructor, because getItemViewType
        // ignores the position.
        switch (viewType) {
            case TYPE_DESIGN:
                return new DesignViewHolder();
            case TYPE_SLIDING:
                return new SlidingViewHolder();
            default:
                throw new IllegalArgumentException("are you ok?");
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // With no item animator, a selection change redraws the affected rows at once instead of
        // cross-fading the old and new content.
        super.onAttachedToRecyclerView(recyclerView);
        // 移除条目动画
        recyclerView.setItemAnimator(null);
    }

    @Override
    public RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        if (gridMode) {
            // 网格模式下每个 Tab 占一列，列数至少为 1
            int count = getCount();
            // With zero tabs the span count is raised to 1, because GridLayoutManager rejects a
            // span count below 1.
            if (count < 1) {
                count = 1;
            }
            // A vertical grid with N spans places N tabs in one row, each tab one column wide. For
            // example, 4 tabs give 4 equal columns of a quarter width each.
            return new GridLayoutManager(context, count, RecyclerView.VERTICAL, false);
        }
        // Outside grid mode, tabs keep their own widths and scroll horizontally.
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Clicking the tab that is already selected does nothing, and the listener is not called
        // again for it.
        if (selectedIndex == position) {
            return;
        }

        // Without a listener, every click is accepted.
        if (listener == null) {
            selectedIndex = position;
            // notifyDataSetChanged rebinds every row. It also triggers LayoutObserver.onChanged,
            // which rebuilds the grid layout manager in grid mode.
            notifyDataSetChanged();
            return;
        }

        // The listener can veto the click: if it returns false, selectedIndex and the display stay
        // unchanged.
        if (listener.onTabSelected(recyclerView, position)) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置 Tab 选中监听
     */
    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中位置
     */
    public void setSelectedIndex(int position) {
        // A call for the position that is already selected is ignored. Unlike onItemClick, this
        // method never consults the listener.
        if (selectedIndex == position) {
            return;
        }
        // Only the old and the new row are rebound, and both read selectedIndex when they bind, so
        // the old row draws as unselected. notifyItemChanged reaches only the observer's empty
        // range-changed callback, so the layout manager is not rebuilt.
        notifyItemChanged(selectedIndex);
        selectedIndex = position;
        notifyItemChanged(position);
    }

    /**
     * Tab 标签侧滑样式 ViewHolder
     */
    public final class SlidingViewHolder extends BaseAdapter<?>.ViewHolder implements ValueAnimator.AnimatorUpdateListener {

        private final TextView titleView;
        private final View lineView;

        /**
         * Pixel sizes from the sp_14 and sp_15 dimension resources, cut to int so they can be
         * compared directly with the title's current size.
         */
        private final int smallTextSize;
        private final int largeTextSize;

        private SlidingViewHolder() {
            super(R.layout.item_tab_sliding);

            titleView = findViewById(R.id.tv_tab_sliding_title);
            lineView = findViewById(R.id.v_tab_sliding_line);

            smallTextSize = (int) getResources().getDimension(R.dimen.sp_14);
            largeTextSize = (int) getResources().getDimension(R.dimen.sp_15);

            // Every row starts at the small size, and onBindView animates it up if the row is
            // selected.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            // Outside grid mode, the item keeps the width its layout defines.
            if (!isGridMode(TabAdapter.this)) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            // In grid mode the item fills its column, so the tabs split the row width evenly.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getItemView().setLayoutParams(layoutParams);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position));

            titleView.setSelected(getSelectedPosition(TabAdapter.this) == position);

            lineView.setVisibility(getSelectedPosition(TabAdapter.this) != position ?
                    View.INVISIBLE : View.VISIBLE);

            // The early returns below come after the title, selected state and underline are set,
            // so they skip only the animation. A row already at its target size is not animated
            // again.
            int textSize = (int) titleView.getTextSize();
            if (getSelectedPosition(TabAdapter.this) == position) {
                if (textSize == largeTextSize) {
                    return;
                }
                // 字体大小还不是选中字号时执行一个过渡动画
                animateTextSize(smallTextSize, largeTextSize);
            } else {
                if (textSize == smallTextSize) {
                    return;
                }
                // 字体大小还不是未选中字号时执行一个过渡动画
                animateTextSize(largeTextSize, smallTextSize);
            }
        }

        /**
         * The animation runs between integer pixel sizes over 100 ms, and each frame is applied
         * through onAnimationUpdate.
         */
        private void animateTextSize(int startSize, int endSize) {
            ValueAnimator animator = ValueAnimator.ofInt(startSize, endSize);
            animator.addUpdateListener(this);
            animator.setDuration(100);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Frames are set in pixel units to match the pixel values that getDimension returned.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) animation.getAnimatedValue());
        }
    }

    /**
     * Tab 标签设计模式 ViewHolder
     */
    public final class DesignViewHolder extends BaseAdapter<?>.ViewHolder {

        private final TextView titleView;
        private final View lineView;

        /**
         * Like the sliding holder, but it never changes the text size.
         */
        private DesignViewHolder() {
            super(R.layout.item_tab_design);

            titleView = findViewById(R.id.tv_tab_design_title);
            lineView = findViewById(R.id.v_tab_design_line);

            if (!isGridMode(TabAdapter.this)) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = getItemView().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getItemView().setLayoutParams(layoutParams);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position));

            titleView.setSelected(getSelectedPosition(TabAdapter.this) == position);

            // Only the selected tab shows its underline. INVISIBLE keeps the underline's space, so
            // rows do not shift when the selection changes.
            lineView.setVisibility(getSelectedPosition(TabAdapter.this) != position ?
                    View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Static accessors read by the inner holders and by the observer.
     */
    public static boolean isGridMode(TabAdapter adapter) {
        return adapter.gridMode;
    }

    public static int getSelectedPosition(TabAdapter adapter) {
        return adapter.selectedIndex;
    }

    /**
     * Rebuilds the layout manager only on reset, insert and remove events, the ones that can
     * change the tab count. Move and change events are ignored.
     */
    public final class LayoutObserver extends RecyclerView.AdapterDataObserver {

        private LayoutObserver() {}

        private void refreshLayoutManager() {
            RecyclerView recyclerView;

            // 如果不是网格模式，则不需要刷新
            if (!isGridMode(TabAdapter.this)) {
                return;
            }

            recyclerView = getRecyclerView();
            // Returns early while the adapter has no RecyclerView.
            if (recyclerView == null) {
                return;
            }

            // Swaps in a new GridLayoutManager sized to the current count. For example, going from
            // 3 tabs to 4 changes the grid from 3 columns to 4.
            recyclerView.setLayoutManager(generateDefaultLayoutManager(getContext()));
        }

        @Override
        public void onChanged() {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {}

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {}

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshLayoutManager();

            // If the selected index is above positionStart minus itemCount, the selection is set
            // to that difference. For example, removing 1 item at position 3 while tab 4 is
            // selected gives 3 - 1 = 2, so tab 2 becomes selected.
            int position = getSelectedIndex();
            if (position > (positionStart - itemCount)) {
                setSelectedIndex(positionStart - itemCount);
            }
        }
    }
}
