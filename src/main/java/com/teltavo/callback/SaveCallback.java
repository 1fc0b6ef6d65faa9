package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * The {@code SaveCallback} is used to run code after saving a
 * {@code LASObject} in a background thread.
 */
public abstract class SaveCallback extends LASCallback<Void> {
  /**
   * Override this function with the code you want to run after the save is complete.
   *
   * @param e The <code>LASException<code> is thrown if the save fails.
   */
  public abstract void done(LASException e);

  @Override
  public final void internalDone(Void returnValue, LASException e) {
    done(e);
  }
}
