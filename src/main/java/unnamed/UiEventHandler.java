package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.teltavo.EventListener;

import java.util.Set;

/**
 * Message handler class for handling the work which must run in UI thread.
 */
public final class UiEventHandler extends Handler {

    public UiEventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // event already dispatched, now notify the listeners on this looper
                @SuppressWarnings("unchecked")
                Pair<Object, Set<EventListener>> pair = (Pair<Object, Set<EventListener>>)msg.obj;
                for (EventListener listener : pair.second) {
                    listener.onUIEvent(pair.first);
                }
                break;
            }
            default: {
                throw new AssertionError("unknown message");
            }
        }
    }
}
