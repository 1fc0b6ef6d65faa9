/*
 * Static entry point for cloud config. It fetches either the whole config or only the observed
 * keys through ConfigFetchCommand. It also keeps one ObserverRegistry that maps keys to sets of
 * ValueChangedCallback. The observer methods only edit the registry. refereshKeysInBackground
 * reads the registry's keys and passes them to both the fetch and ObservedKeysCallback.
 */
package com.teltavo;

import com.teltavo.callback.ConfigCallback;
import com.teltavo.callback.ValueChangedCallback;

import java.util.Set;

import unnamed.ConfigDoneCallback;
import unnamed.ConfigFetchCommand;
import unnamed.ObservedKeysCallback;

/**
 * Fetches the cloud config and manages observers of its keys.
 */
public final class LASCloudConfigManager {

    /**
     * One registry for the whole process, also reachable through getObserverRegistry.
     */
    private static final ObserverRegistry observerRegistry = new ObserverRegistry();

    /**
     * Gets the observer registry.
     */
    public static ObserverRegistry getObserverRegistry() {
        return observerRegistry;
    }

    private LASCloudConfigManager() {

    }

    /**
     * Fetches the cloud config from the server in background.
     */
    public static void getInBackground() {
        // Fetches with a ConfigDoneCallback that wraps a null callback.
        getInBackground(null);
    }

    /**
     * Fetches the cloud config from the server.
     */
    public static void getInBackground(ConfigCallback callback) {
        new ConfigFetchCommand().execute(new ConfigDoneCallback(callback));
    }

    /**
     * Adds observer to selected keys.
     * @param key
     * @param callback callback function for the key value change.
     */
    public static void observeKeyInBackground(String key, ValueChangedCallback callback) {
        observerRegistry.addObserver(key, callback);
    }

    /**
     * Fetches cloud config DB using defined registered keys.
     */
    public static void refereshKeysInBackground() {
        final Set<String> keys = observerRegistry.getObservedKeys();
        // With no observers nothing is fetched. The command and the callback receive the same
        // read-only view, which reflects later registry changes.
        if (!keys.isEmpty()) {
            new ConfigFetchCommand(keys).execute(new ObservedKeysCallback(keys));
        }
    }

    /**
     * Removes all registred observe keys.
     */
    public static void removeAllObservers() {
        observerRegistry.clearObservers();
    }

    /**
     * Removes selected observer key.
     * @param key
     * @param callback callback function to remove from the selected key.
     */
    public static void removeObserver(String key, ValueChangedCallback callback) {
        observerRegistry.removeObserver(key, callback);
    }

    /**
     * Removes all observers of a key.
     * @param key
     *
     */
    public static void removeObservers(String key) {
        observerRegistry.removeKeyObservers(key);
    }
}
