package com.alneto.app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.app.AppAdapter;
import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.base.BaseAdapter;

import com.alneto.app.http.glide.GlideApp;

/**
 *    desc   : 图片预览适配器
 */
public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImagePreviewAdapter.PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImagePreviewAdapter.PreviewViewHolder();
    }

    public final class PreviewViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final PhotoView photoView;

        private PreviewViewHolder() {
            super(R.layout.item_image_preview);
            // The root of the item layout itself is cast to PhotoView, so that layout's root must
            // be a PhotoView.
            photoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {

            String s = getItem(position);
            // local resources are passed as "drawable://<resource id>"
            if (s.startsWith("drawable")) {
                int resource = Integer.parseInt(s.replace("drawable://", ""));
                GlideApp.with(getContext()).load(resource).into(photoView);
            } else {
                GlideApp.with(getContext()).load(getItem(position)).into(photoView);
            }
        }
    }
}
