/*
 * Queues payment records as JSON files in an on-disk cache and, each time the eventually job fires
 * this event, sends up to 50 cached records in one payment request. A static initializer registers
 * the single instance with the eventually job when the class loads, so the first call to
 * savePayment or getPaymentCache also sets up sending. The file slice that was read is passed on
 * to the response listener with the request.
 */
package com.teltavo;

import com.teltavo.utils.FileHandles;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.FileCache;
import unnamed.PaymentErrorListener;
import unnamed.PaymentRequest;
import unnamed.PaymentResponseListener;
import unnamed.RequestManager;

public class PaymentEvent extends EventAdapter {
    private static FileCache paymentCache =
            new FileCache(LASConfig.getCacheDirectory("PaymentCache"), 1024 * 1024 * 2, 500);

    private static final String eventName = PaymentEvent.class.getName();

    static {
        // Runs once, during class initialization; the private constructor keeps this the only
        // instance.
        PaymentEvent event = new PaymentEvent();
        LASConfig.getEventuallyJob().register(event);
    }

    private PaymentEvent() {
    }

    public static String getEventName() {
        return eventName;
    }

    private static File cacheEntry(final String path, final JSONObject object) {
        final ILASCache.Entry entry = createEntry(path, object);
        return paymentCache.put(entry);
    }

    private static ILASCache.Entry createEntry(final String path, final JSONObject object) {
        final ILASCache.Entry entry = ILASCache.Entry.createEntry(path, "2.0");
        // Only the JSON text is stored as the entry's data.
        entry.mData = object.toString();
        return entry;
    }

    private static JSONArray readPaymentFiles(List<File> lastSliceFiles) {
        if (lastSliceFiles == null || lastSliceFiles.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (File file : lastSliceFiles) {
            LASLog.printer.logDebug(eventName, "[Load]" + file.getName());
            JSONObject jsonEntry = FileHandles.absolute(file).readJSONObject();
            // Files that yield no JSON are skipped, so the array can hold fewer records than the
            // slice has files.
            if (jsonEntry == null) {
                continue;
            }
            jsonArray.put(jsonEntry);
        }
        return jsonArray;
    }

    static void savePayment(JSONObject object) {
        cacheEntry("Payment", object);
    }

    public static FileCache getPaymentCache() {
        return paymentCache;
    }

    @Override
    public void onEvent(Object opt) {
        // At most 50 files are handled per event; the same list goes to the response listener, so
        // it refers to the files actually sent.
        final List<File> lastSliceFiles = paymentCache.listFiles(50);
        if (lastSliceFiles != null && !lastSliceFiles.isEmpty()) {
            JSONArray jsonArray = readPaymentFiles(lastSliceFiles);
            // If every file was skipped, no request is sent.
            if (jsonArray != null && jsonArray.length() != 0) {
                ApiRequest r = new PaymentRequest(jsonArray);
                r.prepare();
                RequestManager.getInstance().requestJsonObject(
                        r,
                        new PaymentResponseListener(this, r, lastSliceFiles),
                        new PaymentErrorListener(this)
                );
            }
        }
    }
}
