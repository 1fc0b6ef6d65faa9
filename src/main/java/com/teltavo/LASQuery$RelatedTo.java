package com.teltavo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

public class LASQuery$RelatedTo {

	private String key;
	private LASObject object;

	public LASQuery$RelatedTo(String key, LASObject object) {
		if (key == null || object == null) {
			throw new IllegalArgumentException("Arguments must not be null.");
		}
		this.key = key;
		this.object = object;
	}

	public LASRelation<LASObject> getRelation() {
		return this.object.getRelation(this.key);
	}

	public JSONObject toJson(ObjectEncoder encoder) {
		JSONObject json = new JSONObject();
		try {
			json.put("key", key);
			json.put("object", encoder.encode(object));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json;
	}

}
