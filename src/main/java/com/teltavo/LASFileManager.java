package com.teltavo;

import com.teltavo.utils.LASUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.FileUploadTask;

/**
 * Keeps the file uploads that are running, by id, while they run.
 */
public final class LASFileManager {
    private static final Map<String, FileUploadTask> uploads = new ConcurrentHashMap<String, FileUploadTask>();

    private LASFileManager() {
    }

    public static String register(FileUploadTask task) {
        String id = LASUtils.getUUID();
        uploads.put(id, task);
        return id;
    }

    public static void unregister(String id) {
        if (id != null) {
            uploads.remove(id);
        }
    }
}
