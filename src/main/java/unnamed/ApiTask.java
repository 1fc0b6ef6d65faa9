/*
 * Base for the SDK's network tasks. Subclasses send an ApiRequest through the RequestManager
 * singleton by calling requestObject, requestArray, requestVoid or sendRequest. Their listeners
 * then end the call through finish or, on a transport error, through notifyError.
 */
package unnamed;

import com.teltavo.ITask;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiTask implements ITask {

    /**
     * Taken when the task object is built, so the span passed to recordStats starts at
     * construction, not at execute.
     */
    long startTime = System.currentTimeMillis();
    TaskStats stats = new TaskStats();

    ApiTask() {
    }

    public static void recordStats(TaskStats stats, long startTime, LASException e, ApiRequest request) {
        // do nothing
    }

    /**
     * Each request gets a fresh listener bound to this task and callback, so a Volley failure
     * reaches notifyError.
     */
    protected Response.ErrorListener createErrorListener(LASCallback callback) {
        return new ErrorCallbackListener(this, callback);
    }

    public void onCancel() {
    }

    protected void requestArray(ApiRequest request, Response.Listener<JSONArray> listener, LASCallback callback) {
        RequestManager.getInstance().requestJsonArray(request, listener, createErrorListener(callback));
    }

    protected void sendRequest(ApiRequest request, Response.Listener<JSONObject> objectListener, Response.ErrorListener errorListener) {
        RequestManager.getInstance().requestJsonObject(request, objectListener, errorListener);
    }

    /**
     * Converts the Volley error with LASExceptionHandler.volleyError and passes no result; unlike
     * finish, this path does not call recordStats.
     */
    void notifyError(LASCallback callback, VolleyError e) {
        if (callback != null) {
            callback.internalDone(null, LASExceptionHandler.volleyError(e));
        }
    }

    <T> void finish(LASCallback<T> callback, T result, LASException e, ApiRequest request) {
        // Stats are recorded before the callback runs, with e null on success.
        recordStats(stats, startTime, e, request);
        
        if (callback != null) {
            callback.internalDone(result, e);
        }
    }

    protected void requestObject(ApiRequest request, Response.Listener<JSONObject> listener, LASCallback callback) {
        RequestManager.getInstance().requestJsonObject(request, listener, createErrorListener(callback));
    }

    protected void requestVoid(ApiRequest request, Response.Listener<Void> listener, LASCallback callback) {
        RequestManager.getInstance().requestVoid(request, listener, createErrorListener(callback));
    }

}
