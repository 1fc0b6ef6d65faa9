/*
 * Second step of a password change: once the old-password check reports back, an error goes
 * straight to the change callback, and success starts the CHANGE_PASSWORD request with that same
 * callback.
 */
package unnamed;

import com.teltavo.LASUser;
import com.teltavo.callback.ChangePasswordCallback;
import com.teltavo.callback.CheckPasswordCallback;
import com.teltavo.exception.LASException;

/**
 * Handles change password operation.
 * Check if old password is correct before change to new password.
 */
public final class ChangePasswordCheckCallback extends CheckPasswordCallback {

    final ChangePasswordCallback callback;
    final String newPassword;

    public ChangePasswordCheckCallback(ChangePasswordCallback callback, String newPassword) {
        super();
        this.callback = callback;
        this.newPassword = newPassword;
    }

    @Override
    public void done(LASException e) {
        if (e != null) {
            if (callback != null) {
                callback.internalDone(null, e);
            }
        } else {
            // A new LASUser carrying only the new password, the current user's objectId and its
            // session token is sent, so the current user object is not modified here; a current
            // user must exist at this point.
            LASUser currentUser = LASUser.getCurrentUser();
            final LASUser user = new LASUser();
            user.setPassword(newPassword);
            user.setObjectId(currentUser.getObjectId());
            user.setSessionToken(currentUser.getSessionToken());
            new LASUserRequest<LASUser>(ClientContext.CHANGE_PASSWORD, user)
                    .execute(callback);
        }
    }
}
