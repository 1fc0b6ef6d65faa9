/*
 * Provides anonymous login by registering one AnonymousProvider with LASUser when the class is
 * first loaded. That provider's auth type is then used to check whether a user is linked and to
 * log in through LASUserManager. Class loading guarantees the registration runs before any method
 * here executes.
 */
package com.teltavo;

import com.teltavo.callback.LogInCallback;
import com.teltavo.external.social.common.AnonymousProvider;

/**
 * Utility class for anonymous users.
 */
public final class LASAnonymousUtils {

    private static AnonymousProvider anonymousProvider;
    static {
        // The field is still null when the static block runs, so a provider is always created
        // here.
        if(anonymousProvider == null) {
            anonymousProvider = new AnonymousProvider();
        }
        LASUser.registerAuthProvider(anonymousProvider);
    }

    private LASAnonymousUtils() {
    }

    static <T extends LASUser> void createAnonymousUser(Class<T> clazz) {
        LASUser.createFromAuthData(clazz, anonymousProvider.getAuthType(),
                anonymousProvider.getAuthData());
    }

    /**
     * Checks whether a {@link LASUser} is linked to an anonymous user.
     *
     * @param user A user object.
     * @return true if the user is linked to an anonymous user, false otherwise.
     */
    public static boolean isLinked(LASUser user) {
        // getAuthType() is unwrapped with get() here, while the other calls pass it along
        // unwrapped.
        return user.getAuthTypes().contains(anonymousProvider.getAuthType().get());
    }

    /**
     * Create an anonymous user and log in asynchronously.
     */
    public static void loginInBackground(LogInCallback<LASUser> callback) {
        LASUserManager.logInWithAuthType(anonymousProvider.getAuthType(), callback);
    }
}
