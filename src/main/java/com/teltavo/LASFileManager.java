package com.teltavo;

import com.teltavo.callback.GetDataCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.utils.LASUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ClientContext;
import unnamed.FileCommand;
import unnamed.FileUploadTask;

/**
 * Keeps the file uploads that are running, by id, while they run.
 */
public final class LASFileManager {
    private static final Map<String, FileUploadTask> uploads = new ConcurrentHashMap<String, FileUploadTask>();

    private LASFileManager() {
    }

    /** Uploads the file's data with its type; the file then has the stored name and url. */
    public static void saveInBackground(LASFile file, SaveCallback callback) {
        new FileCommand<LASFile>(ClientContext.UPLOAD, file, null).execute(callback);
    }

    /** Fetches the saved file's data from its url. */
    public static void getDataInBackground(LASFile file, GetDataCallback callback) {
        new FileCommand<LASFile>(ClientContext.DOWNLOAD, file, null).execute(callback);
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
