/*
 * Fragment base whose lifecycle drives setup. onAttach caches the hosting activity cast to A,
 * onCreateView inflates getLayoutId(), and onViewCreated runs initView and then initData. The view
 * lookups search the inflated root, and finish closes the hosting activity. getAttachActivity is
 * null outside the span from onAttach to onDetach.
 */
package com.hjq.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of every fragment: inflates getLayoutId(), runs initView() once and initData() after it,
 * and gives the hosting activity as getAttachActivity().
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private A activity;
    private View rootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast to A is unchecked; the reference is held until onDetach clears it.
        activity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 or less returns no view, and the framework then skips onViewCreated, so
        // initView and initData do not run.
        rootView = getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can use views that are already looked up.
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public A getAttachActivity() {
        return activity;
    }

    public Context getAttachContext() {
        return activity;
    }

    public <V extends View> V findViewById(int id) {
        // Only valid after onCreateView returned a view; before that, rootView is null.
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Each id must be in the root view; a missing view gives null and the call throws
            // NullPointerException.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void startActivity(Class<? extends android.app.Activity> clazz) {
        startActivity(new android.content.Intent(getContext(), clazz));
    }

    /** Finishes the hosting activity. */
    public void finish() {
        // Skipped when detached (activity is null) or when the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
