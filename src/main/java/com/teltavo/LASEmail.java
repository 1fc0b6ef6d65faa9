/*
 * Holds the template, sender and receivers of one mail the server sends, and renders them as the
 * JSON body of the send request.
 */
package com.teltavo;

import com.teltavo.exception.LASExceptionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A mail sent by the server from one of its templates.
 */
public class LASEmail {
    private final String templateName;
    private final String from;
    /**
     * Keeps receivers in the order given, and duplicate addresses collapse to one.
     */
    private final Set<String> toSet = new LinkedHashSet<String>();

    public LASEmail(String templateName, String from, Set<String> to) {
        this.templateName = templateName;
        this.from = from;
        // A null set leaves the mail with no receivers instead of failing.
        if (to != null) {
            this.toSet.addAll(to);
        }
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the live set, so addresses added through it appear in the next toJson.
     */
    public Set<String> getToSet() {
        return toSet;
    }

    /** The request body: template name, sender and receivers. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("templateName", templateName);
            json.put("from", from);
            json.put("to", new JSONArray(toSet));
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("email", e);
        }
        return json;
    }
}
