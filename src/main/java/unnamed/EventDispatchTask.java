package unnamed;

import android.util.Pair;

import com.teltavo.EventBus;
import com.teltavo.EventListener;

import java.util.Map;
import java.util.Set;

/**
 * Delivers an event to the listeners registered for a topic, then
 * forwards it to the UI handler.
 */
public class EventDispatchTask implements Runnable {

    final EventBus bus;

    final Map.Entry entry;

    final String event;

    final Object data;

    public EventDispatchTask(EventBus bus, Map.Entry entry, String event, Object data) {
        this.bus = bus;
        this.entry = entry;
        this.event = event;
        this.data = data;
    }

    @Override
    public void run() {
        if (!entry.getKey().equals(event)) {
            // if not match the registered topic, do nothing
            return;
        }

        @SuppressWarnings("unchecked")
        Set<EventListener> listeners = ((Set<EventListener>)entry.getValue());
        for (EventListener listener : listeners) {
            listener.onEvent(data);
        }
        EventBus.mainHandler.obtainMessage(1, new Pair<Object, Set<EventListener>>(data, listeners)).sendToTarget();
    }
}
