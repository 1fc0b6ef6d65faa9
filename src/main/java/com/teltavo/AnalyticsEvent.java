/*
 * Records analytics events as JSON into a shared file cache and uploads them in batches. Each
 * record method serializes its JSON into a cache entry labelled with an event type. When onEvent
 * fires, it reads up to 50 cached files and groups them into one payload by the type found in each
 * file name. It then sends that payload through RequestManager with listeners that receive this
 * object, the request and the file list. Page and session recording also print a debug line with
 * the last three characters of the session id.
 */
package com.teltavo;

import android.util.Log;

import com.teltavo.utils.FileHandles;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsCommand;
import unnamed.AnalyticsErrorListener;
import unnamed.AnalyticsSendListener;
import unnamed.ApiRequest;
import unnamed.FileCache;
import unnamed.RequestManager;
import unnamed.SessionAnalytics;

public class AnalyticsEvent extends EventAdapter {

    private static final String TAG = AnalyticsEvent.class.getName();

    /**
     * A single static cache under the AnalyticsCache directory, shared by every record method and
     * by onEvent.
     */
    private static FileCache cache = new FileCache(
            LASConfig.getCacheDirectory("AnalyticsCache"), 5242880, 500);

    public static void recordPageEvent(JSONObject obj) {
        // The event is cached before the debug check, so logging never changes what gets recorded.
        cacheEvent("PageView", obj);
        
        if (LASLog.debugEnabled && obj.has("duration")) {
            String url = obj.optString("url");
            String referer = obj.optString("referer");
            
            // Two fixed marker values are swapped for readable labels in the debug line only; the
            // cached JSON keeps the original values.
            if ("21a9dc9376034b8a9326aae32dd99e6e".equals(url)) {
                url = "start";
            }
            if ("8cf1f64d97224f6eba3867b57822f528".equals(referer)) {
                referer = "end";
            }
            // Only the tail of sessionId is printed; for example, an id ending in a1f logs a1f.
            Log.d("[TEST]", "[page] sessionId:="
                    + obj.optString("sessionId").substring(
                            obj.optString("sessionId").length() - 3)
                    + ", duration:=" + obj.optString("duration")
                    + ", flow:=(" + url + " -> " + referer + ")");
        }
    }

    public static void recordSessionEvent(JSONObject obj) {
        cacheEvent("Session", obj);
        if (LASLog.debugEnabled && obj.has("duration")) {
            Log.d("[TEST]",
                    "[session] sessionId:="
                            + obj.optString("sessionId").substring(
                                    obj.optString("sessionId").length() - 3)
                            + ", duration:="
                            + obj.optString("duration"));
        }
    }

    static void trackCustomEvent(JSONObject obj) {
        cacheEvent("customEvent", obj);
    }

    static void trackNewUser(JSONObject obj) {
        cacheEvent("NewUser", obj);
    }

    @Override
    public void onEvent(Object event) {
        // At most 50 cached files form one batch; the event argument itself is not used.
        List<File> files = cache.listFiles(50);
        if (files != null && !files.isEmpty()) {
            JSONObject payload = buildUploadPayload(files);
            if (payload != null) {
                // Upload
                ApiRequest request = new AnalyticsCommand(null, payload);
                request.prepare();
                // The send listener gets both the request and the exact file list, tying this
                // batch's files to its outcome.
                RequestManager.getInstance().requestJsonObject(request,
                        new AnalyticsSendListener(this, request, files),
                        new AnalyticsErrorListener(this));
            }
        }
    }




    /**
     * <pre>
     *  Collect the cached files into a single JSONObject.
     * </pre>
     * 
     * @param files files to upload
     * @return JSONObject for all the cached events.
     */
    private static JSONObject buildUploadPayload(List<File> files) {
        // Returns null only for a null or empty list; otherwise a payload is always returned,
        // empty if every file failed to parse.
        if (files == null || files.isEmpty()) {
            return null;
        }
        // Payload for upload, grouped by event type
        JSONArray newUsers = new JSONArray();
        JSONArray sessions = new JSONArray();
        JSONArray pages = new JSONArray();
        JSONArray events = new JSONArray();
        SessionAnalytics sessionAnalytics = new SessionAnalytics();
        
        JSONObject current;
        for (File file : files) { // sort each cached file by the event type in its name
            LASLog.printer.logDebug(TAG, "[Load]" + file.getName());
            current = FileHandles.absolute(file).readJSONObject();
            if (current == null) {
                // an invalid cached file is skipped, and removed with the batch once it is sent
                continue;
            }
            // Types are matched by substring in this order, so a name containing both Session and
            // PageView is filed as a session; names matching none of the four types are left out
            // of the payload.
            if (file.getName().contains("Session")) {
                sessionAnalytics.addCreateTime(current);
                sessions.put(current);
            } else if (file.getName().contains("NewUser")) {
                newUsers.put(current);
            } else if (file.getName().contains("customEvent")) {
                events.put(current);
            } else if (file.getName().contains("PageView")) {
                pages.put(current);
            }
        }
        JSONObject payload = new JSONObject();

        // Each key is added only when its group is non-empty; a failed put is logged and that
        // group is omitted while the others still go out.
        if (newUsers.length() > 0) {
            try {
                payload.put("NewUser", newUsers);
            } catch (JSONException e) {
                LASLog.e(TAG, "encode new users error");
            }
        }
        if (sessions.length() > 0) {
            try {
                payload.put("Session", sessions);
            } catch (JSONException e) {
                LASLog.e(TAG, "encode sessions error");
            }
        }
        
        if (pages.length() > 0) {
            try {
                payload.put("PageView", pages);
            } catch (JSONException e) {
                LASLog.e(TAG, "encode pages error");
            }
        }

        if (events.length() > 0) {
            try {
                payload.put("customEvent", events);
            } catch (JSONException e) {
                LASLog.e(TAG, "encode events error");
            }
        }
        
        return payload;
    }

    /**
     * Returns the file written by the cache, though every caller here ignores it.
     */
    private static File cacheEvent(String op, JSONObject data) {
        ILASCache.Entry entry = createCacheEntry(op, data);
        return cache.put(entry);
    }

    /**
     * Serialize event data to ILASCache.Entry
     * 
     * @param op
     * @param data
     * @return
     */
    private static ILASCache.Entry createCacheEntry(String op, JSONObject data) {
        // Every entry uses op as its type and version 2.0, with no condition or tag; the JSON is
        // stored as its string form.
        ILASCache.Entry entry = ILASCache.Entry.createEntry(op, "2.0", null, null);
        entry.mData = data.toString();
        return entry;
    }

    public static String getTag() {
        return TAG;
    }

    static void clearCache() {
        cache.clear();
    }

    public static FileCache getCache() {
        return cache;
    }
}
