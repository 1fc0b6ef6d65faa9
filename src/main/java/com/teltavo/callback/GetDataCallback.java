package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * The {@code GetDataCallback} is used to run code after fetching data from the LAS
 * backend.
 */
public abstract class GetDataCallback extends LASCallback<byte[]> {
  /**
   * Override this function with the code you want to run after the fetch is complete.
   *
   * @param data       The data for the <code>LASFile</code>.
   * @param e The exception raised by the fetch, or <code>null</code> if it succeeded.
   */
  public abstract void done(byte[] data, LASException e);

  @Override
  public final void internalDone(byte[] result, LASException e) {
    done(result, e);
  }
}
