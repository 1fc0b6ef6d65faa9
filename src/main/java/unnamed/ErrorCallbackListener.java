/*
 * Adapts Volley's error callback to the SDK: a transport failure for a task is forwarded to that
 * task's notifyError with the stored callback.
 */
package unnamed;

import com.teltavo.callback.LASCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCallbackListener implements Response.ErrorListener {

    final ApiTask task;
    final LASCallback callback;

    ErrorCallbackListener(ApiTask task, LASCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        task.notifyError(callback, e);
    }

}
