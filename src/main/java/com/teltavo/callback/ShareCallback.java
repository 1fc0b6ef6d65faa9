package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Callback to throw exceptions when deal with share to or from friends.
 */
public abstract class ShareCallback extends LASCallback<Void> {
  public abstract void done(LASException e);

  @Override
  public final void internalDone(Void aVoid, LASException e) {
    done(e);
  }
}
