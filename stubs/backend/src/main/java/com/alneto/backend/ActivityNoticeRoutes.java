// Stand-in for the app's backend: the older version's activity notices (comments on a user's posts,
// favourites of them, sign-ups to their events, joins of their communities), which the post and
// community routes report through add(...) as the actions happen.
package com.alneto.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class ActivityNoticeRoutes {

    /** Notice kinds, one list screen each. */
    static final String COMMENT = "comment", FAVOURITE = "fav", EVENT = "event", JOINED_COMMUNITY = "join";

    static final class ActivityNotice {
        final int id, toUserId, fromUserId;
        final String kind, createTime;
        final Map<String, Object> fields;
        boolean read;
        ActivityNotice(int id, int toUserId, int fromUserId, String kind, Map<String, Object> fields) {
            this.id = id; this.toUserId = toUserId; this.fromUserId = fromUserId; this.kind = kind;
            this.fields = new LinkedHashMap<>(fields); this.createTime = BackendStore.now();
        }
    }

    private final BackendStore store;
    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final List<ActivityNotice> notices = new ArrayList<>(); // newest first
    private int nextNoticeId = 1;

    ActivityNoticeRoutes(BackendStore store, Function<BackendServer.Call, BackendStore.User> signedIn) {
        this.store = store;
        this.signedIn = signedIn;
    }

    void register(Map<String, BackendServer.Handler> routes) {
    }

    /** Tells toUserId that fromUserId did something of this kind; fields are the list item's own. */
    synchronized void add(int toUserId, int fromUserId, String kind, Map<String, Object> fields) {
        if (toUserId == fromUserId) return;
        notices.add(0, new ActivityNotice(nextNoticeId++, toUserId, fromUserId, kind, fields));
    }
}
