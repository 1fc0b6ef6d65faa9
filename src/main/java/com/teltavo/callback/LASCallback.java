package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Base class to provide common functionality for operation callbacks.
 */
public abstract class LASCallback<T> {
  public abstract void internalDone(T result, LASException e);
}
