package com.teltavo;

import com.teltavo.exception.LASExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The access rights of an object: for each user id, <code>role:</code> name or <code>*</code>,
 * whether it may read and write. Kept under the <code>ACL</code> key of a LASObject.
 */
public class LASACL {
    private static LASACL defaultACL;

    private JSONObject permissions = new JSONObject();
    private boolean shared;
    /** A user that had no id when it was granted rights; its rights move to its id once it has one. */
    private LASUser unresolvedUser;

    /** The ACL that new objects get, or null; objects share it until they change their own copy. */
    static LASACL getDefaultACL() {
        return defaultACL;
    }

    static LASACL createFromJson(JSONObject json) {
        LASACL acl = new LASACL();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                acl.permissions.put(key, new JSONObject(json.getJSONObject(key).toString()));
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.parseJsonError(e);
        }
        return acl;
    }

    boolean isShared() {
        return shared;
    }

    LASACL copy() {
        LASACL copy = createFromJson(permissions);
        copy.unresolvedUser = unresolvedUser;
        return copy;
    }

    boolean hasUnresolvedUser() {
        return unresolvedUser != null;
    }

    /** Moves the rights kept for the unresolved user to the given user's id, once it has one. */
    void resolveUser(LASUser user) {
        if (user == null || user != unresolvedUser || user.getObjectId() == null) {
            return;
        }
        try {
            JSONObject rights = permissions.optJSONObject("*unresolved");
            permissions.remove("*unresolved");
            if (rights != null) {
                permissions.put(user.getObjectId(), rights);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("ACL", e);
        }
        unresolvedUser = null;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(permissions.toString());
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("ACL", e);
        }
    }
}
