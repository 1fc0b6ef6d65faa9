/*
 * Builds the request for a search on one class, in one of two modes chosen by isCount and isQuery.
 * A count posts the query without from and size to search/<class>/_count and runs a CountTask. A
 * search posts the whole query to search/<class>/_search and runs a SearchTask. The constructor
 * checks the query at once.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASESQuery;
import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCommand<T extends LASObject> extends ApiRequest {
    private LASESQuery<T> query;

    public SearchCommand(ClientContext clientContext, LASESQuery<T> query) {
        super(clientContext);
        this.query = query;
        checkArguments();
    }

    @Override
    String buildBody() {
        try {
            JSONObject jsonQuery = query.toJson();
            if (isCount()) {
                // Paging keys mean nothing to a count, so they are removed. For example, a query
                // with from 20 and size 10 is sent with only its other keys.
                jsonQuery.remove("from");
                jsonQuery.remove("size");
            }

            return LASUtils.getString(jsonQuery);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("query", e);
        }
    }

    @Override
    public void execute(LASCallback callback) {
        // If neither mode applies, no task runs and the callback is not called.
        if (isCount()) {
            new CountTask(this, callback).execute();
        } else if (isQuery()) {
            new SearchTask<T>(query, this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject jsonResponse) throws LASException {
        exception = Validator.validate(jsonResponse);
        if (exception == null) {
            result = jsonResponse;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        // The class name was checked as non-empty in the constructor, so the path always has a
        // class segment.
        String url = getBaseUrl() + "search/" + query.getClassName();
        if (isCount()) {
            url += "/_count";
        } else {
            url += "/_search";
        }

        return url;
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }

    /**
     * Any of three failures blocks building: a null query, an empty class name, or a query without
     * a query body.
     */
    void checkArguments() {
        Validator.assertNotNull(query, "Query");
        if (TextUtils.isEmpty(query.getClassName())) {
            throw LASExceptionHandler.missingClassName();
        }
        if (!query.hasQuery()) {
            throw new RuntimeException("query should not be empty");
        }
    }
}
