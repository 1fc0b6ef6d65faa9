/*
 * Wraps an EventBus whose listeners are all registered on the single "eventually" topic. track
 * registers a fresh AnalyticsEvent listener, and postEvent notifies everything on that topic.
 */
package unnamed;

import com.teltavo.AnalyticsEvent;
import com.teltavo.EventBus;
import com.teltavo.EventListener;

/**
 * Registers analytics listeners and posts events on the "eventually" topic.
 */
public class AnalyticsTracker {

    private EventBus bus;

    public AnalyticsTracker() {
        this.bus = new EventBus();
    }

    public void track() {
        AnalyticsEvent event = new AnalyticsEvent();
        register(event);
    }

    public void register(EventListener eventListener) {
        bus.register("eventually", eventListener);
    }

    public void postEvent() {
        // Posts null as the event data, so listeners get no payload.
        bus.post("eventually", null);
    }
}
