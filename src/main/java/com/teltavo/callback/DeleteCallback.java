package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * The DeleteCallback is used to run code after a delete operation is complete.
 */
public abstract class DeleteCallback extends LASCallback<Void> {
  public abstract void done(LASException e);

  @Override
  public final void internalDone(Void returnValue, LASException e) {
    done(e);
  }
}
