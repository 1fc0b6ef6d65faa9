package com.teltavo.callback;

import com.teltavo.LASCloudConfig;
import com.teltavo.exception.LASException;

/**
 * To use this class, subclass and implement {@link #done(LASCloudConfig, LASException)} which will
 * be called when the fetch operation is complete.
 */
public abstract class ConfigCallback extends LASCallback<LASCloudConfig> {
  /**
   * Override this function with the code you want to run after the fetch is complete.
   *
   * @param config The retrieved LASCloudConfig object, if the fetch succeeded.
   * @param e      The exception raised by the fetch, or null if it succeeded.
   */
  public abstract void done(LASCloudConfig config, LASException e);

  @Override
  public final void internalDone(LASCloudConfig config, LASException e) {
    done(config, e);
  }
}
