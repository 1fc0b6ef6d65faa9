package com.teltavo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-text search over the objects of one class: the query built by an
 * {@link AbstractESQueryBuilder}, with paging. The last reply is kept with the query.
 */
public class LASESQuery<T extends LASObject> {
    private final String className;
    private final AbstractESQueryBuilder builder;
    private int skip;
    private int limit = -1;
    private JSONObject lastResult;

    public LASESQuery(String className, AbstractESQueryBuilder builder) {
        this.className = className;
        this.builder = builder;
    }

    public LASESQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public LASESQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The request body: the query, and from and size for paging. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("query", builder.toJson());
        json.put("from", skip);
        if (limit >= 0) {
            json.put("size", limit);
        }
        return json;
    }

    /** Whether there is a query to send. */
    public boolean hasQuery() {
        return builder != null;
    }

    /** The class searched. */
    public String getClassName() {
        return className;
    }

    /** Keeps the last reply, or forgets it (null) after an error. */
    public void applyJsonBody(JSONObject json) {
        this.lastResult = json;
    }
}
