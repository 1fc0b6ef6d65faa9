package com.teltavo;

import com.teltavo.callback.DeleteCallback;
import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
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

    /**
     * Saves the object: first the files and the other new or changed objects it holds, then
     * the object itself; the callback gets the first error.
     */
    public static void saveInBackground(LASObject object, final SaveCallback callback) {
        final List<LASObject> objects = new ArrayList<LASObject>();
        final List<LASFile> files = new ArrayList<LASFile>();
        LASObject.collectObjectsAndFiles(object, objects, files);
        if (!objects.contains(object)) {
            objects.add(object);
        }
        new SaveCallback() {
            int next;

            @Override
            public void done(LASException e) {
                int i = next++;
                if (e != null || i == files.size() + objects.size()) {
                    if (callback != null) {
                        callback.internalDone(null, e);
                    }
                } else if (i < files.size()) {
                    LASFileManager.saveInBackground(files.get(i), this);
                } else {
                    new ObjectCommand<LASObject>(ClientContext.SAVE, objects.get(i - files.size())).execute(this);
                }
            }
        }.done(null);
    }

    public static <T extends LASObject> void fetchInBackground(T object, GetCallback<T> callback) {
        new ObjectCommand<T>(ClientContext.FETCH, object).execute(callback);
    }

    public static void deleteInBackground(LASObject object, DeleteCallback callback) {
        new ObjectCommand<LASObject>(ClientContext.DELETE, object).execute(callback);
    }

    /** Saves the objects in one batch request; a failed item fails the callback. */
    public static <T extends LASObject> void saveAllInBackground(List<T> objects, SaveCallback callback) {
        new ObjectCommand<T>(ClientContext.BATCH_SAVE, objects).execute(callback);
    }

    /** Deletes the objects in one batch request; a failed item fails the callback. */
    public static <T extends LASObject> void deleteAllInBackground(List<T> objects, DeleteCallback callback) {
        new ObjectCommand<T>(ClientContext.BATCH_DELETE, objects).execute(callback);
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
