/*
 * Finishes a search. The request validates the reply, the query stores it as its body, and the
 * task turns the hits array into objects for the callback. A rejected reply clears the stored body
 * when caching and finishes the task with the error. A missing or empty hits array finishes it
 * with a not-found error.
 */
package unnamed;

import com.teltavo.LASESQuery;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResponseListener implements Response.Listener<JSONObject> {

    final SearchTask task;
    final ApiRequest request;
    final boolean useCache;
    final LASESQuery query;
    final LASCallback callback;

    SearchResponseListener(SearchTask task, ApiRequest request, boolean useCache, LASESQuery query, LASCallback callback) {
        this.task = task;
        this.request = request;
        this.useCache = useCache;
        this.query = query;
        this.callback = callback;
    }

    public void handleResponse(JSONObject response) {
        try {
            request.handleResponse(response);
        } catch (LASException e) {
            if (useCache) {
                // 错误时，应该清除缓存
                query.applyJsonBody(null);
            }
            task.finish(callback, null, e, task.owner);
            return;
        }

        // This runs only after validation, so only accepted replies are stored, and they are
        // stored even when no callback was given.
        query.applyJsonBody(response);

        if (callback != null) {
            try {
                // Hits are read from the response the request kept, not from the raw argument.
                JSONArray array = request.getResponse().optJSONArray("hits");
                if (array == null || array.length() == 0) {
                    throw LASExceptionHandler.notFound();
                }

                List objectList = task.parseObjects(query, array);
                // A successful result goes straight to internalDone rather than through
                // task.finish.
                callback.internalDone(objectList, null);

            } catch (JSONException e) {
                throw LASExceptionHandler.parseJsonError(e);
            } catch (LASException e) {
                // task.callback is the same object this listener was given by SearchTask.execute.
                task.finish(task.callback, null, e, task.owner);
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
