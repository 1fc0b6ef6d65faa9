/*
 * Wraps a LogInCallback so that a successful login also records on the user which auth type was
 * used, before the wrapped callback gets the user and error unchanged.
 */
package unnamed;

import com.teltavo.AbstractUser;
import com.teltavo.LASUser;
import com.teltavo.callback.LogInCallback;
import com.teltavo.exception.LASException;
import com.teltavo.external.social.common.AuthType;

public final class AuthLogInCallback extends LogInCallback {

    final AuthType authType;
    final LogInCallback callback;

    public AuthLogInCallback(AuthType type, LogInCallback callback) {
        super();
        authType = type;
        this.callback = callback;
    }

    public void finishAuthLogIn(LASUser user, LASException e) {
        if (e == null) {
            // LASUser is logged in properly.
            user.restoreAuthType(authType.get());
        }
        // A null wrapped callback is allowed; the auth type is still restored.
        if (callback != null) {
            callback.done(user, e);
        }
    }

    @Override
    public void done(AbstractUser user, LASException e) {
        // The cast assumes the login produced a LASUser.
        finishAuthLogIn((LASUser) user, e);
    }
}
