package com.teltavo.callback;

import com.teltavo.LASParam;
import com.teltavo.exception.LASException;

import java.util.List;

/**
 * To use this class, subclass and implement {@link #done(List, LASException)} which will be called
 * when the observe operation is complete.
 */
public abstract class ObserveCallback extends LASCallback<List<LASParam>> {
  /**
   * Override this function with the code you want to run after the observe is complete.
   *
   * @param paramArrayList The params received from the server.
   * @param e       The exception raised by the observe, or null if it succeeded.
   */
  public abstract void done(List<LASParam> paramArrayList, LASException e);

  @Override
  public final void internalDone(List<LASParam> params, LASException e) {
    done(params, e);
  }
}
