/*
 * Checks the JSON array that the server returns for a batch delete of the task's objects. If the
 * reply's length differs from the number of objects, the task ends with a size error. Otherwise
 * the callback learns whether any entry carries an error key. The value passed on is null in every
 * case.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BatchDeleteListener implements Response.Listener<JSONArray> {

    final BatchDeleteTask task;

    BatchDeleteListener(BatchDeleteTask task) {
        this.task = task;
    }

    public void handleResponse(JSONArray response) {
        boolean hasError = false;

        int size = response.length();
        // One result entry is expected per object sent. A mismatch fails the whole batch before
        // any entry is read.
        if (size != task.objects.size()) {
            task.finish(task.callback, null, new LASException(LASExceptionHandler.batchResultSizeNotMatch()), null);
            return;
        }

        // With no callback there is nothing to report, so the entries are not inspected.
        if (task.callback != null) {
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject json = response.getJSONObject(i);
                    // An error entry only sets the flag. Scanning goes on, so a later entry that
                    // is not an object still ends it with a parse error.
                    if (json.has("error")) {
                        hasError = true;
                    }
                } catch (JSONException jsonException) {
                    task.callback.internalDone(null, new LASException(jsonException));
                    return;
                }
            }

            if (hasError) {
                task.callback.internalDone(null, LASExceptionHandler.batchFailed());
            } else {
                task.callback.internalDone(null, null);
            }
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        handleResponse(response);
    }

}
