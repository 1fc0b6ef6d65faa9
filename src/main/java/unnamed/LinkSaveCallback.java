/*
 * Wraps the SaveCallback of a link save, fixing up the user's auth state before passing the result
 * on.
 */
package unnamed;

import com.teltavo.LASUser;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;
import com.teltavo.external.social.common.AuthType;

import org.json.JSONObject;

/**
 * Restores the auth type if the link save succeeded,
 * or puts the earlier auth data back if it failed.
 */
public final class LinkSaveCallback extends SaveCallback {

    final LASUser user;
    final AuthType authType;
    final JSONObject authData;
    final SaveCallback callback;

    public LinkSaveCallback(LASUser user, AuthType authType,
                            JSONObject authData, SaveCallback callback) {
        super();
        this.user = user;
        this.authType = authType;
        this.authData = authData;
        this.callback = callback;
    }

    @Override
    public void done(LASException e) {
        if (e == null) {
            user.restoreAuthType(authType.get());
        } else {
            // On failure, the auth data handed to the constructor is written back as the user's
            // anonymous auth data.
            user.setAnonymousAuthData(authData);
        }
        // The user is updated before the wrapped callback runs, so that callback already sees the
        // final state.
        if (callback != null) {
            callback.done(e);
        }
    }
}
