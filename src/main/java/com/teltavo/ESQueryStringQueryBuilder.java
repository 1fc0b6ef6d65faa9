package com.teltavo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESQueryStringQueryBuilder extends AbstractESQueryBuilder {

	private final String queryText;
	private String defaultFieldName;
	private List<String> fieldNames;

	public ESQueryStringQueryBuilder(String queryText) {
		this.queryText = queryText;
	}

	/**
	 * Serializer to {query_string:{...}}
	 */
	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		JSONObject json = new JSONObject();
		result.put("query", queryText);
		if (defaultFieldName != null) {
			result.put("default_field", defaultFieldName);
		}
		if (fieldNames != null && fieldNames.size() > 0) {
			JSONArray fields = new JSONArray();
			for (String field : fieldNames) {
				fields.put(field);
			}
			result.put("fields", fields);
		}
		json.put("query_string", result);
		return json;
	}

	/**
	 * Sets the default field, that will be used to create a query against if no
	 * field is specified in the query string.
	 */
	public ESQueryStringQueryBuilder defaultField(String field) {
		this.defaultFieldName = field;
		return this;
	}

	/**
	 * Adds a field to run the query against.
	 */
	public ESQueryStringQueryBuilder field(String field) {
		if (fieldNames == null) {
			fieldNames = new ArrayList<String>();
		}
		fieldNames.add(field);
		return this;
	}
}
