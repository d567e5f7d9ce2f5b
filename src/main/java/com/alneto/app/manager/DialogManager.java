/*
 * Keeps one manager per LifecycleOwner in a static map, and each manager holds a FIFO list of
 * dialogs. enqueue shows the head of the list when it isn't showing, and each dismissal removes
 * that dialog and shows the first queued one that isn't showing yet. On ON_DESTROY the owner's map
 * entry and observer are dropped, the head is dismissed if it is showing, and the queue is
 * cleared.
 */
package com.alneto.app.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the dialogs of a lifecycle owner one after another and clears them when the owner is destroyed.
 */
public final class DialogManager implements LifecycleEventObserver, BaseDialog.OnDismissListener {

    /**
     * Owners stay strongly referenced here until their ON_DESTROY removes the entry.
     */
    private static final HashMap<LifecycleOwner, DialogManager> instances = new HashMap<>();

    private final List<BaseDialog> dialogQueue = new ArrayList<>();

    private DialogManager(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @NonNull
    public static DialogManager getInstance(LifecycleOwner owner) {

        DialogManager instance = instances.get(owner);
        if (instance == null) {
            instance = new DialogManager(owner);
            instances.put(owner, instance);
        }

        return instance;
    }

    /**
     * Throws IllegalStateException for a null or already-showing dialog. Example: with A showing,
     * enqueue(B) only appends B; B is shown once A's dismissal reaches onDismiss.
     */
    public void enqueue(BaseDialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            throw new IllegalStateException("are you ok?");
        }
        dialogQueue.add(dialog);
        //noinspection ConstantConditions
        dialog = dialogQueue.get(0);
        if (!dialog.isShowing()) {
            dialog.addOnDismissListener(this);
            dialog.show();
        }
    }

    /**
     * The listener is removed before dismissing so that onDismiss doesn't show the next queued
     * dialog; queued dialogs that never showed are simply dropped.
     */
    public void dismissAll() {
        if (dialogQueue.isEmpty()) {
            return;
        }
        BaseDialog dialog = dialogQueue.get(0);
        //noinspection ConstantConditions
        if (dialog.isShowing()) {
            dialog.removeOnDismissListener(this);
            dialog.dismiss();
        }
        dialogQueue.clear();
    }

    @Override
    public void onDismiss(BaseDialog dialog) {
        dialog.removeOnDismissListener(this);
        dialogQueue.remove(dialog);
        for (BaseDialog d : dialogQueue) {
            if (!d.isShowing()) {
                //noinspection ConstantConditions
                d.addOnDismissListener(this);
                d.show();
                break;
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                // The entry is removed first so that a later getInstance for this owner builds a
                // fresh manager.
                instances.remove(source);
                source.getLifecycle().removeObserver(this);
                dismissAll();
                break;
            case ON_CREATE:
            case ON_START:
            case ON_STOP:
            case ON_ANY:
                break;
        }
    }
}
