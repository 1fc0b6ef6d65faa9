package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Subclass this class and override {@link #done(int)} to run code when a progress
 * update comes along. Only updates higher than the highest progress so far are passed on.
 */
public abstract class ProgressCallback extends LASCallback<Integer> {
  private Integer mMaxProgressSoFar = 0;

  public abstract void done(int percentDone);

  @Override
  public final void internalDone(Integer integer, LASException e) {
    if (integer > mMaxProgressSoFar) {
      mMaxProgressSoFar = integer;
      done(integer);
    }
  }
}
