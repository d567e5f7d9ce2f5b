/*
 * Wraps one inflated item view and caches its child views by id in a SparseArray. The first lookup
 * of an id calls findViewById and later lookups read the cache. Each public helper finds a child
 * through findView and applies one property, listener or image load to it. findView casts without
 * checking, so an id whose view has a different class fails with a ClassCastException at the call
 * site.
 */
package com.alneto.app.nim.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * RecyclerView View holder.
 */
public class RViewHolder extends RecyclerView.ViewHolder {

    /**
     * View 缓存
     */
    private SparseArray<View> views;

    /**
     * Used only to resolve colour resources in setTextColorRes; the image-loading helpers take
     * their own context argument.
     */
    private Context context;

    private View rootView;

    public RViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        this.rootView = itemView;

        // One cache per holder, filled lazily as ids are requested. It stays valid across rebinds
        // because the holder keeps the same item view.
        views = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int viewId) {
        View view = views.get(viewId);

        // A null result is stored too, but SparseArray.get then returns null again, so an id
        // missing from the layout is searched for on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }

        // The cast is unchecked, so a type mismatch appears where the result is assigned, not
        // inside this method.
        return (T) view;
    }

    /**
     * Loads path into the ImageView with defResId as the error image; the three public loadImage
     * methods below all end here.
     */
    private void loadImage(Context context, int viewId, String path, int defResId) {

        ImageView imageView = findView(viewId);

        // DiskCacheStrategy.ALL has Glide keep both the original and the transformed image on
        // disk; defResId is shown when the load fails.
        Glide.with(context).load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(defResId).into(imageView);
    }

    public void setRating(int viewId, float rating) {

        RatingBar bar = findView(viewId);
        bar.setRating(rating);
    }

    public void setRatingWithMax(int viewId, float rating, int max) {

        RatingBar bar = findView(viewId);
        // The maximum is set before the rating so the new value is checked against the new limit,
        // not the old one.
        bar.setMax(max);
        bar.setRating(rating);
    }

    public void setTagWithKey(int viewId, int key, Object tag) {
        View v = findView(viewId);
        v.setTag(key, tag);
    }

    public void setTag(int viewId, Object tag) {
        View v = findView(viewId);
        v.setTag(tag);
    }

    public void setText(int viewId, String text) {

        TextView v = findView(viewId);
        v.setText(text);
    }

    public void setTextColor(int viewId, int textColor) {

        TextView v = findView(viewId);
        v.setTextColor(textColor);
    }

    /**
     * Takes a colour resource id, not a colour value; setTextColor takes the resolved colour.
     */
    public void setTextColorRes(int viewId, int textColorRes) {

        TextView v = findView(viewId);
        // Resolves the resource id through the holder's context; passing an already-resolved
        // colour here would be treated as a resource id.
        v.setTextColor(context.getResources().getColor(textColorRes));
    }

    public void setTypeface(Typeface typeface, int... viewIds) {

        for (int viewId : viewIds) {
            TextView v = findView(viewId);
            v.setTypeface(typeface);
            // OR-ing the flag keeps any paint flags the view already has.
            v.setPaintFlags(v.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public void setVisible(int viewId, boolean visible) {

        View view = findView(viewId);
        // Hidden views use GONE rather than INVISIBLE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public View getItemView() {
        return rootView;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) findView(viewId);
    }

    public RelativeLayout getRelativeLayout(int viewId) {
        return (RelativeLayout) findView(viewId);
    }


    public TextView getTextView(int viewId) {
        return (TextView) findView(viewId);
    }

    public void addLinks(int viewId) {
        TextView v = findView(viewId);
        // Linkify.ALL turns web addresses, email addresses and phone numbers found in the current
        // text into clickable links; text set later is not linked automatically.
        Linkify.addLinks(v, Linkify.ALL);
    }

    @SuppressLint("NewApi")
    public void setAlpha(int viewId, float value) {
        findView(viewId).setAlpha(value);
    }

    public void setBackgroundColor(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
    }

    public void setBackgroundResource(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    public void setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, for example a CheckBox or Switch, or this cast
        // throws.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
    }

    /**
     * loadImageFirst, loadImageSecond and loadImageThird all pass their arguments unchanged to
     * loadImage.
     */
    public void loadImageFirst(Context context, int viewId, String path,
                                int defResId) {
        loadImage(context, viewId, path, defResId);
    }

    public void loadImageSecond(Context context, int viewId, String path,
                                int defResId) {
        loadImage(context, viewId, path, defResId);
    }

    public void loadImageThird(Context context, int viewId, String path,
                                int defResId) {
        loadImage(context, viewId, path, defResId);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
    }

    public void setProgressMax(int viewId, int max) {
        ProgressBar pb = findView(viewId);
        pb.setMax(max);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        v.setOnClickListener(listener);
    }

    public void setLongClickListener(int viewId,
                                     View.OnLongClickListener maddAddressLongClick) {
        View v = findView(viewId);
        v.setOnLongClickListener(maddAddressLongClick);

    }

    public void setTouchListener(int viewId, View.OnTouchListener homeTextViewTouch) {
        View v = findView(viewId);
        v.setOnTouchListener(homeTextViewTouch);

    }

    public void setProgress(int viewId, int progress) {

        ProgressBar pb = findView(viewId);
        pb.setProgress(progress);
    }

    public void setProgressWithMax(int viewId, int progress, int max) {

        ProgressBar pb = findView(viewId);
        // The maximum is applied first because ProgressBar clamps progress to the current maximum;
        // with the calls in the other order, a progress of 150 under a default maximum of 100
        // would be stored as 100.
        pb.setMax(max);
        pb.setProgress(progress);
    }

}
