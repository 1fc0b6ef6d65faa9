package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Callback to throw exceptions when sending Push messages.
 */
public abstract class SendCallback extends LASCallback<Void> {
  public abstract void done(LASException e);

  @Override
  public final void internalDone(Void returnValue, LASException e) {
    done(e);
  }
}
