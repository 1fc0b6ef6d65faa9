/*
 * Completes a SaveAllTask batch. The reply array must match the object list one to one; each entry
 * without an "error" key is applied to its object through afterSave, and the callback learns
 * whether any entry failed.
 */
package unnamed;

import com.teltavo.LASLog;
import com.teltavo.LASObject;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveAllListener implements Response.Listener<JSONArray> {

    final SaveAllTask task;

    SaveAllListener(SaveAllTask task) {
        this.task = task;
    }

    public void handleResponse(JSONArray response) {
        boolean hasError = false;

        LASLog.printer.logDebug(SaveAllTask.TAG, "finish batch operations");
        int size;
        try {
            size = response.length();
            // A count mismatch fails the whole batch before any object is updated; for example,
            // three objects and two entries end with batchResultSizeNotMatch.
            if (size != task.objects.size()) {
                throw new LASException(LASExceptionHandler.batchResultSizeNotMatch());
            }

            for (int i = 0; i < size; i++) {

                LASObject dest = (LASObject) task.objects.get(i);
                JSONObject json = response.getJSONObject(i);
                // A failed entry does not stop the loop, so with entries ok, error, ok the first
                // and third objects are still updated and the callback then gets batchFailed.
                if (json.has("error")) {
                    hasError = true;
                } else {
                    dest.afterSave(json);
                }
            }
            // Here the callback is called directly with a null result rather than through finish,
            // so recordStats is not called.
            if (task.callback != null) {
                if (hasError) {
                    task.callback.internalDone(null, LASExceptionHandler.batchFailed());
                } else {
                    task.callback.internalDone(null, null);
                }
            }
        } catch (JSONException jsonException) {
            task.finish(task.callback, null, new LASException(jsonException), task.request);
        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        handleResponse(response);
    }

}
