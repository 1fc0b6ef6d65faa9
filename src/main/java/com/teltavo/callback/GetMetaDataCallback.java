package com.teltavo.callback;

import com.teltavo.LASPrivateFile;
import com.teltavo.exception.LASException;

/**
 * The {@code GetMetaDataCallback} is used to run code after fetching LASPrivateFile's
 * meta data from the LAS backend.
 */
public abstract class GetMetaDataCallback extends LASCallback<LASPrivateFile> {
  /**
   * Override this function with the code you want to run after the fetch is complete.
   *
   * @param lasFile       The <code>LASPrivateFile</code> holding the meta data.
   * @param e The exception raised by the fetch, or <code>null</code> if it succeeded.
   */
  public abstract void done(LASPrivateFile lasFile, LASException e);

  @Override
  public final void internalDone(LASPrivateFile result, LASException e) {
    done(result, e);
  }
}
