// Stand-in for Umeng push (com.umeng.umsdk:push): message statistics, kept in memory.
package com.umeng.message;

import android.app.Notification;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/** Records which push messages were shown and dismissed; there is no server to report to. */
public final class UTrack {

    private static final UTrack INSTANCE = new UTrack();

    private final List<UMessage> mShown = new ArrayList<>();
    private final List<UMessage> mDismissed = new ArrayList<>();

    private UTrack() {
    }

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public synchronized void trackMsgShow(UMessage message, Notification notification) {
        mShown.add(message);
    }

    public synchronized void trackMsgDismissed(UMessage message) {
        mDismissed.add(message);
    }
}
