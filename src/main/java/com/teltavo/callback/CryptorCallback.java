package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Callback to throw exceptions generated from encryption or decryption operations.
 */
@Deprecated
abstract class CryptorCallback extends LASCallback<byte[]> {
  public abstract void done(byte[] result, LASException e);

  @Override
  public final void internalDone(byte[] result, LASException e) {
    done(result, e);
  }
}
