package com.teltavo.callback;

import com.teltavo.AbstractUser;
import com.teltavo.exception.LASException;

/**
 * To use this class, subclass and implement {@link #done(AbstractUser, LASException)}
 * which will be called when the login operation is complete.
 */
public abstract class LogInCallback<T extends AbstractUser> extends LASCallback<T> {
  /**
   * Override this function with the code you want to run after the login is complete.
   *
   * @param user      The user object if the login was successful, or null if the login
   *                  was not successful.
   * @param e The exception raised.
   */
  public abstract void done(T user, LASException e);

  @Override
  public final void internalDone(T result, LASException e) {
    done(result, e);
  }
}
