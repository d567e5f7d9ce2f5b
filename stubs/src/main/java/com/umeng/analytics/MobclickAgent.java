// Stand-in for Umeng analytics (com.umeng.umsdk:common MobclickAgent): events kept in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Records custom events in a static list; nothing is sent anywhere. */
public final class MobclickAgent {

    /** One recorded event: its id and a copy of its attributes. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;

        Event(String id, Map<String, Object> attributes) {
            this.id = id;
            this.attributes = attributes;
        }

        @Override
        public String toString() {
            return id + attributes;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Map<String, Object> copy = map != null
                ? Collections.unmodifiableMap(new LinkedHashMap<>(map))
                : Collections.<String, Object>emptyMap();
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventId, copy));
        }
    }
}
