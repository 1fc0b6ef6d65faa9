package com.teltavo.callback;

import com.teltavo.LASGeoPoint;
import com.teltavo.exception.LASException;

/**
 * The {@code LocationCallback} is used to run code after retrieving a
 * location in a background thread.
 */
public abstract class LocationCallback extends LASCallback<LASGeoPoint> {
  /**
   * Override this function with the code you want to run after the operation is complete.
   *
   * @param point       The retrieved location.
   * @param e           The <code>LASException<code> is thrown if the operation fails.
   */
  public abstract void done(LASGeoPoint point, LASException e);

  @Override
  public final void internalDone(LASGeoPoint result, LASException e) {
    done(result, e);
  }
}
