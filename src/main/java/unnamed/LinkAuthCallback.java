/*
 * Receives the outcome of a third-party sign-in and, when it succeeded, links the provider's auth
 * type and data to the given user, reporting through the SaveCallback.
 */
package unnamed;

import com.teltavo.LASUser;
import com.teltavo.LASUserManager;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;
import com.teltavo.external.social.common.AuthenticationProvider;

/**
 * LinkAuthCallback implements auth logic for link flow on different platforms.
 */
public final class LinkAuthCallback implements AuthenticationProvider.AuthenticationCallback {

    final AuthenticationProvider provider;
    final LASUser user;
    final SaveCallback callback;

    public LinkAuthCallback(AuthenticationProvider provider, LASUser user, SaveCallback callback) {
        this.provider = provider;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(Throwable error) {
        // The provider's throwable is wrapped in an LASException; callback must be non-null here.
        callback.internalDone(null, new LASException(error));
    }

    @Override
    public void onSuccess() {
        // Linking goes ahead only if the provider's platform reports itself authorized.
        if (provider.getPlatform().isAuthorized()) {
            LASUserManager.linkAuthData(user, provider.getAuthType(), provider.getAuthData(), callback);
        }
    }
}
