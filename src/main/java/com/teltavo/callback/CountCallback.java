package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * To use this class, subclass and implement {@link #done(int, LASException)} which will be called
 * when the count operation is complete.
 */
public abstract class CountCallback extends LASCallback<Integer> {
  /**
   * Override this function with the code you want to run after the count is complete.
   *
   * @param count The number of objects matching the query, or -1 if it failed.
   * @param e     The exception raised by the count, or null if it succeeded.
   */
  public abstract void done(int count, LASException e);

  @Override
  public final void internalDone(Integer result, LASException e) {
    if (e == null) {
      done(result, null);
    } else {
      done(-1, e);
    }
  }
}
