/*
 * Wraps a LogInCallback so that a successful login also initializes LASCryptor from the login
 * password; the wrapped callback then gets the user and error exactly as the login returned them.
 */
package unnamed;

import com.teltavo.AbstractUser;
import com.teltavo.LASCryptor;
import com.teltavo.LASUser;
import com.teltavo.callback.LogInCallback;
import com.teltavo.exception.LASException;
import com.teltavo.external.cryptonode.jncryptor.CryptorException;

/**
 * Handles initializing field encryption.
 */
public final class CryptorLogInCallback extends LogInCallback {

    final String password;
    final LogInCallback callback;

    public CryptorLogInCallback(String password, LogInCallback callback) {
        super();
        this.password = password;
        this.callback = callback;
    }

    public void finishLogIn(LASUser user, LASException e) {
        if (e == null) {
            try {
                // Runs only on success, so a failed login never initializes encryption with the
                // given password.
                LASCryptor.initialize(password);
            } catch (CryptorException e1) {
                // A failed encryption setup does not change the login result.
            }
        }
        if (callback != null) {
            callback.internalDone(user, e);
        }
    }

    @Override
    public void done(AbstractUser user, LASException e) {
        finishLogIn((LASUser) user, e);
    }
}
