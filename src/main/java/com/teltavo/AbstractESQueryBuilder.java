/*
 * Base for query builders that serialize themselves into a JSON query object.
 */
package com.teltavo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation Query Builder
 */
public abstract class AbstractESQueryBuilder {
    
    protected abstract JSONObject toJson() throws JSONException;
}
