/*
 * Binds state categories, each row showing a category name above a three-column grid of its state
 * tags. Every bind builds a new StateAdapter for that grid and routes its item clicks to the
 * single listener held by this adapter, so a tap on any tag in any category reaches the same
 * callback. The listener is read when a click happens, so it can be set or replaced at any time.
 */
package com.alneto.app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.alneto.app.R;
import com.alneto.app.http.response.StateBean;
import com.alneto.app.http.response.StateCategoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:   标签 根据分类
 */
public class StateCategoryAdapter extends BaseQuickAdapter<StateCategoryBean, BaseViewHolder> {
    public StateCategoryAdapter(ArrayList<StateCategoryBean> data) {
        super(R.layout.item_state_category, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, StateCategoryBean data) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        holder.setText(R.id.tv_category_name, data.getCategory_name());
        List<StateBean> states = data.getData();


        // The category's states are copied into a new list that the nested adapter owns.
        BaseQuickAdapter<StateBean, BaseViewHolder> adapter = new StateAdapter(new ArrayList<>(states));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The tapped item is looked up in the nested adapter; a null item ends the click
                // without calling the listener.
                StateBean stateBean = (StateBean) adapter.getItem(position);
                if (stateBean == null) {
                    return;
                }

                // The field is read at click time, so a listener set after binding still receives
                // clicks; if none is set, taps are ignored.
                if (listener != null) {
                    listener.onStateSelected(stateBean);
                }

            }
        });
        // Each grid lays out three tags per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        recyclerView.setAdapter(adapter);

    }

    /**
     * A single callback shared by every nested grid; it stays null until setListener is called.
     */
    private OnStateSelectedListener listener;

    public void setListener(OnStateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnStateSelectedListener {
        void onStateSelected(StateBean stateBean);

    }

}
