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

    final String key;

    final Object value;

    public EventDispatchTask(EventBus bus, Map.Entry entry, String key, Object value) {
        this.bus = bus;
        this.entry = entry;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (!((String)entry.getKey()).equals(key)) {
            // if not match the registered topic, do nothing
            return;
        }

        @SuppressWarnings("unchecked")
        Set<EventListener> listeners = ((Set<EventListener>)entry.getValue());
        for (EventListener listener : listeners) {
            listener.onEvent(value);
        }
        EventBus.mainHandler.obtainMessage(1, new Pair<Object, Set<EventListener>>(value, (Set<EventListener>)entry.getValue())).sendToTarget();
    }
}
