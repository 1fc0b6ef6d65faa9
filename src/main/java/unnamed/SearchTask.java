/*
 * Holds a query, the request that runs it and the callback. execute sends the request with a
 * response listener and an error listener, both created with caching turned on, and both call back
 * into this task. parseObjects builds the result list that the response listener passes on.
 */
package unnamed;

import com.teltavo.LASESQuery;
import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a search and turns its <code>hits</code> into objects of the searched class.
 */
class SearchTask<T extends LASObject> extends ApiTask {

    final LASESQuery<T> query;
    final ApiRequest owner;
    final LASCallback callback;

    SearchTask(LASESQuery<T> query, ApiRequest owner, LASCallback callback) {
        this.query = query;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Each hit becomes a new object of the query's class, filled through afterFetch, in hit order;
     * a hit that is not a JSON object throws JSONException.
     */
    List parseObjects(LASESQuery query, JSONArray hits) throws JSONException, LASException {
        List<LASObject> objects = new ArrayList<LASObject>();
        for (int i = 0; i < hits.length(); i++) {
            LASObject object = LASObject.create(query.getClassName());
            object.afterFetch(hits.getJSONObject(i));
            objects.add(object);
        }
        return objects;
    }

    @Override
    public void execute() {
        // true turns on the cached-body handling in both listeners.
        sendRequest(owner, new SearchResponseListener(this, owner, true, query, callback),
                new SearchErrorListener(this, true, query));
    }
}
