package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Callback to throw exceptions when changing password locally.
 */
public abstract class ChangePasswordCallback extends LASCallback<Void> {
  public abstract void done(LASException e);

  @Override
  public final void internalDone(Void returnValue, LASException e) {
    done(e);
  }
}
