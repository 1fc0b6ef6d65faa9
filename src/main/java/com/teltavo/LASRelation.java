/*
 * Ties a relation to the one parent object and key it lives under, and encodes it as a typed JSON
 * marker naming the target class.
 */
package com.teltavo;

import com.teltavo.exception.LASExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

/**
 * The relation kept under a key of a parent object; it is sent as
 * <code>{"__type":"Relation","className":...}</code>.
 */
public class LASRelation<T extends LASObject> {
    private LASObject parent;
    private String key;
    private String targetClass;

    /**
     * A null parent here leaves setParent free to adopt one later.
     */
    public LASRelation(LASObject parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    /**
     * The first call with no parent adopts the given parent and key; later calls must pass the
     * same parent instance (compared by identity) and an equal key, else IllegalStateException.
     */
    void setParent(LASObject parent, String key) {
        if (this.parent == null) {
            this.parent = parent;
            this.key = key;
        } else if (this.parent != parent || !this.key.equals(key)) {
            throw new IllegalStateException("Internal error. One LASRelation retrieved from two different LASObjects.");
        }
    }

    public JSONObject encode(ObjectEncoder encoder) {
        JSONObject json = new JSONObject();
        try {
            json.put("__type", "Relation");
            json.put("className", targetClass);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("relation", e);
        }
        return json;
    }
}
