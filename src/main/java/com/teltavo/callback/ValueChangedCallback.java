package com.teltavo.callback;

import com.teltavo.LASCloudConfig;
import com.teltavo.exception.LASException;

public abstract class ValueChangedCallback extends LASCallback {
  public abstract void done(LASCloudConfig config);

  /**
   * Passes the changed config on to {@link #done(LASCloudConfig)}, or null if an exception occurred.
   *
   * @param ret The changed config
   * @param e   The exception thrown, if any
   */
  @Override
  public void internalDone(Object ret, LASException e) {
    done(e == null ? (LASCloudConfig) ret : null);
  }
}
