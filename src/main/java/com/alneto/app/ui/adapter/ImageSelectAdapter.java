/*
 * Shows candidate images in a four-column grid. Each image that is already chosen is marked with
 * its 1-based position in the selection list. That list is held by reference and read on every
 * bind, so the caller changes the list and then rebinds the rows to update the marks. The toast
 * methods forward to ToastHelper with this adapter as the host.
 */
package com.alneto.app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppAdapter;
import com.hjq.base.BaseAdapter;

import app.alneto.base.ui.ToastHelper;
import app.alneto.base.ui.ToastHost;
import com.alneto.app.http.glide.GlideApp;

import java.util.List;

/**
 *    desc   : 图片选择适配器
 */
public final class ImageSelectAdapter extends AppAdapter<String> implements ToastHost {

    /**
     * This is the caller's list, not a copy. Its order defines the numbers shown on the images.
     */
    private final List<String> selectedImages;

    /**
     * 已选择的图片集
     */
    public ImageSelectAdapter(Context context, List<String> selected) {
        super(context);
        selectedImages = selected;
    }

    @NonNull
    @Override
    public ImageSelectAdapter.SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectAdapter.SelectViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Unless a layout manager is supplied elsewhere, the grid has four columns.
        return new GridLayoutManager(context, 4);
    }

    @Override
    public void showToastObject(Object object) {
        // Each ToastHost method passes this adapter and its argument to the ToastHelper method of
        // the same name.
        ToastHelper.showToastObject(this, object);
    }

    @Override
    public void showToastText(CharSequence text) {
        ToastHelper.showToastText(this, text);
    }

    @Override
    public void showToastResource(int id) {
        ToastHelper.showToastResource(this, id);
    }

    public final class SelectViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView imageView;
        private final TextView indexView;

        private SelectViewHolder() {
            super(R.layout.item_image_select);
            imageView = findViewById(R.id.iv_image_select);
            indexView = findViewById(R.id.iv_image_remove);
        }

        @Override
        public void onBindView(int position) {
            String item = getItem(position);
            // asBitmap loads each entry as a still bitmap.
            GlideApp.with(getContext()).asBitmap().load(item).into(imageView);
            // show the selection order of already selected images
            if (selectedImages.contains(item)) {
                // indexOf returns the first match, so a path listed twice shows its first
                // position. For example, with a selection of [a, b, c], binding b shows "2".
                int index = selectedImages.indexOf(item);
                indexView.setText(String.valueOf(index + 1));
                indexView.setSelected(true);
            } else {
                // The text and the selected state are both reset because holders are reused from
                // rows that were marked.
                indexView.setText("");
                indexView.setSelected(false);
            }
        }
    }
}
