package app.client.main.helper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A piece of work handed to the main thread over EventBus: post an EventReceiver carrying an action
 * from any thread, and a registered EventReceiver runs it on the main thread (EventBusIndex lists
 * this subscriber: onEventBus(EventReceiver), ThreadMode.MAIN). Nothing in the app posts one.
 */
public class EventReceiver {

    private final Runnable action;

    public EventReceiver(Runnable action) {
        this.action = action;
    }

    /**
     * Only the action carried by the posted event runs; the action of this registered subscriber
     * is never run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventReceiver event) {
        // A posted event with no action is ignored.
        if (event.action != null) event.action.run();
    }
}
