package com.teltavo.callback;

import com.teltavo.LASReward;
import com.teltavo.exception.LASException;

/**
 * The {@code RewardCallback} is used to run code after a reward operation
 * in a background thread.
 */
public abstract class RewardCallback extends LASCallback<LASReward> {
  /**
   * Override this function with the code you want to run after the operation is complete.
   *
   * @param reward The reward returned by the operation.
   * @param e            The <code>LASException<code> is thrown if the operation fails.
   */
  public abstract void done(LASReward reward, LASException e);

  @Override
  public final void internalDone(LASReward result, LASException e) {
    done(result, e);
  }
}
