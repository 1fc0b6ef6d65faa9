package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * The {@code EarnCoinCallback} is used to run code after earning coins
 * in a background thread.
 */
public abstract class EarnCoinCallback extends LASCallback<Integer> {
  /**
   * Override this function with the code you want to run after the operation is complete.
   *
   * @param integer The result of the operation, or -1 if it failed.
   * @param e            The <code>LASException<code> is thrown if the operation fails.
   */
  public abstract void done(Integer integer, LASException e);

  @Override
  public final void internalDone(Integer result, LASException e) {
    if (e == null) {
      done(result, null);
    } else {
      done(-1, e);
    }
  }
}
