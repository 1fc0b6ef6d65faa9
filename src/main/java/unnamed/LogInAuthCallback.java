/*
 * Receives the outcome of a third-party sign-in and, when it succeeded, logs in with the
 * provider's auth type and data, reporting the user through the LogInCallback.
 */
package unnamed;

import com.teltavo.LASUserManager;
import com.teltavo.callback.LogInCallback;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.external.social.common.AuthenticationProvider;

/**
 * LogInAuthCallback implements auth logic for login flow on different platforms.
 */
public final class LogInAuthCallback implements AuthenticationProvider.AuthenticationCallback {

    final AuthenticationProvider provider;
    final LogInCallback callback;

    public LogInAuthCallback(AuthenticationProvider provider, LogInCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(Throwable error) {
        // The provider's throwable is dropped; the callback gets the generic auth-failed error and
        // no user.
        callback.internalDone(null, LASExceptionHandler.authFailed());
    }

    @Override
    public void onSuccess() {
        // Login goes ahead only if the provider's platform reports itself authorized.
        if (provider.getPlatform().isAuthorized()) {
            LASUserManager.logInWithAuthData(provider.getAuthType(), provider.getAuthData(), callback);
        }
    }
}
