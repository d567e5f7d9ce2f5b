/*
 * Forwards the loading dialog, successful results and toasts to the attached activity or
 * ToastHelper, and drops the dialog calls and results when no activity is attached. Registration
 * with the default EventBus happens in onViewCreated, only for subclasses that declare a
 * @Subscribe method, and is undone in onDestroyView, so each view lifetime registers at most once.
 */
package com.alneto.app.app;

import android.view.View;

import androidx.annotation.StringRes;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import app.alneto.base.ui.ToastHelper;
import app.alneto.base.ui.ToastHost;
import okhttp3.Call;

/**
 * Base of the app's fragments: the hosting screen's loading dialog and toasts, the default
 * reactions to HTTP calls, and EventBus registration of fragments that subscribe.
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> implements ToastHost, OnHttpListener<Object> {

    private boolean eventBusRegistered;

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag keeps a second register call for the same object off the bus, which EventBus
        // rejects with an exception; registering a class with no subscriber methods also makes
        // EventBus throw, hence the check.
        if (!eventBusRegistered && hasSubscriber()) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private boolean hasSubscriber() {
        // Walks from the concrete class up to, but not including, AppFragment, so @Subscribe
        // methods of intermediate subclasses count, while those of AppFragment and its bases are
        // not looked at.
        for (Class<?> clazz = getClass(); clazz != AppFragment.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.showDialog();
        }
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.hideDialog();
        }
    }

    public void toast(@StringRes int id) {
        showToastResource(id);
    }

    public void toast(CharSequence text) {
        showToastText(text);
    }

    public void toast(Object object) {
        showToastObject(object);
    }

    @Override
    public void showToastResource(int id) {
        ToastHelper.showToastResource(this, id);
    }

    @Override
    public void showToastText(CharSequence text) {
        ToastHelper.showToastText(this, text);
    }

    @Override
    public void showToastObject(Object object) {
        ToastHelper.showToastObject(this, object);
    }

    @Override
    public void onSucceed(Object result) {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        // Shows the exception's message, such as the text RequestHandler puts into its
        // HttpException or ResultException.
        toast(e.getMessage());
    }

    /** Screens show the loading dialog themselves before a request; its end hides it. */
    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops events while the view still exists; clearing the flag
        // lets a recreated view register again.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onDestroyView();
    }
}
