/*
 * Maps each observed config key to a set of callbacks and notifies that set when the key changes.
 * A set that becomes empty is dropped, so a key is listed only while it has observers.
 */
package com.teltavo;

import com.teltavo.callback.ValueChangedCallback;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ObserverRegistry {

    /**
     * The outer map is a ConcurrentHashMap and each per-key value is a CopyOnWriteArraySet, so adding
     * the same callback twice keeps a single entry, and a callback may add or remove observers while
     * its set is being notified.
     */
    private Map<String, Set<ValueChangedCallback>> observersByKey;

    ObserverRegistry() {
        this.observersByKey = new ConcurrentHashMap();
    }

    public void removeKeyObservers(String key){
        this.observersByKey.remove(key);
    }

    public void notifyObservers(String key, LASCloudConfig config) {
        if (!observersByKey.containsKey(key)) {
            return;
        }
        // Each callback receives the whole config and a null error, not just the changed value.
        for (ValueChangedCallback callback : observersByKey.get(key)) {
            callback.internalDone(config, null);
        }
    }

    public synchronized void addObserver(String key, ValueChangedCallback valueChangedCallback) {
        // The first callback for a key creates its set; later callbacks for that key join the
        // existing set.
        if (observersByKey.containsKey(key)) {
            observersByKey.get(key).add(valueChangedCallback);
            return;
        }

        Set<ValueChangedCallback> valueSet = new CopyOnWriteArraySet();
        valueSet.add(valueChangedCallback);
        observersByKey.put(key, valueSet);
    }

    public boolean isEmpty(){
        return observersByKey.isEmpty();
    }

    public void clearObservers(){
        this.observersByKey.clear();
    }

    public void removeObserver(String key, ValueChangedCallback valueChangedCallback) {
        if (observersByKey.containsKey(key)) {
            observersByKey.get(key).remove(valueChangedCallback);
            // Dropping an emptied key removes it from getObservedKeys, so refereshKeysInBackground
            // skips the fetch once all observers are gone.
            if (observersByKey.get(key).size() == 0) {
                removeKeyObservers(key);
            }
        }
    }

    public Set<String> getObservedKeys() {
        // A read-only view over the live key set that changes as observers are added or removed.
        return Collections.unmodifiableSet(observersByKey.keySet());
    }
}
