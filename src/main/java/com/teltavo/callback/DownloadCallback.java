/*
 * Passes a download's resulting file path and any exception unchanged to done.
 */
package com.teltavo.callback;

import com.teltavo.exception.LASException;

public abstract class DownloadCallback extends LASCallback<String> {
  public abstract void done(String filePath, LASException e);

  @Override
  public final void internalDone(String filePath, LASException e) {
    done(filePath, e);
  }
}
