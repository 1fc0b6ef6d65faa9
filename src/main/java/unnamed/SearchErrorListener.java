/*
 * Handles a failed search. When caching is on, the query's stored reply is set to null, and then
 * the task reports the Volley error to its own callback.
 */
package unnamed;

import com.teltavo.LASESQuery;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchErrorListener implements Response.ErrorListener {

    final SearchTask task;
    final boolean useCache;
    final LASESQuery query;

    SearchErrorListener(SearchTask task, boolean useCache, LASESQuery query) {
        this.task = task;
        this.useCache = useCache;
        this.query = query;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (useCache) {
            // 错误时，应该清除缓存
            query.applyJsonBody(null);
        }
        task.notifyError(task.callback, error);
    }

}
