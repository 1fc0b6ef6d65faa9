/*
 * Runs a named cloud function in the background. Its name and parameters go to a new
 * FunctionCallCommand, which is executed with the caller's callback.
 */
package com.teltavo;

import com.teltavo.callback.FunctionCallback;

import java.util.Map;

import unnamed.FunctionCallCommand;

/**
 * The {@code LASCloudManager} class calls cloud functions.
 */
public final class LASCloudManager {

    private LASCloudManager() {

    }

    /**
     * Calls a cloud function in the background.
     *
     * @param function The function name to call.
     * @param params   The parameters to send to the cloud function.
     */
    public static  <T> void callFunctionInBackground(String function, Map<String, ?> params,
                                                                FunctionCallback<T> callback) {
        // Each call builds its own command object.
        new FunctionCallCommand(function, params).execute(callback);
    }
}
