package com.teltavo;

import com.teltavo.callback.FindCallback;
import com.teltavo.callback.LASCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ApiRequest;
import unnamed.ClientContext;
import unnamed.ObjectCommand;

/**
 * Saves an object through the command its kind needs, and fetches several objects at once.
 */
public final class LASDataManager {

    /**
     * Makes the save command for one kind of object.
     */
    public interface SaveTaskFactory<T> {
        ApiRequest createSaveCommand(T obj);
    }

    private LASDataManager() {
    }

    public static <T extends LASObject> void saveObjectWithTask(T object, SaveCallback callback, SaveTaskFactory<T> factory) {
        factory.createSaveCommand(object).execute(callback);
    }

    /**
     * Fetches each object; the callback gets them all in the given order, or the first error.
     */
    public static <T extends LASObject> void fetchAllInBackground(final List<T> objects, final FindCallback<T> callback) {
        if (objects.isEmpty()) {
            if (callback != null) {
                callback.internalDone(new ArrayList<T>(), null);
            }
            return;
        }
        final AtomicInteger pending = new AtomicInteger(objects.size());
        final LASException[] firstError = new LASException[1];
        for (T object : objects) {
            new ObjectCommand<T>(ClientContext.FETCH, object).execute(new LASCallback<T>() {
                @Override
                public void internalDone(T result, LASException e) {
                    synchronized (firstError) {
                        if (e != null && firstError[0] == null) {
                            firstError[0] = e;
                        }
                    }
                    if (pending.decrementAndGet() == 0 && callback != null) {
                        callback.internalDone(firstError[0] == null ? objects : null, firstError[0]);
                    }
                }
            });
        }
    }
}
