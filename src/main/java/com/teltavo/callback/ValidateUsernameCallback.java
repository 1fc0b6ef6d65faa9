package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Callback to validate if username is available to use.
 */
public abstract class ValidateUsernameCallback extends LASCallback<Void> {
  public abstract void done(LASException e);

  @Override
  public final void internalDone(Void returnValue, LASException e) {
    done(e);
  }
}
