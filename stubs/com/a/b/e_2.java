// Stand-in for Gson's Gson under its shrunk name; hands on to com.google.gson.Gson.
package com.a.b;

import com.google.gson.Gson;

public class e_2 {

    private final Gson gson = new Gson();

    /** toJson(src) */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** fromJson(json, classOfT) */
    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
