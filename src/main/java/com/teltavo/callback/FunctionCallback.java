package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * The {@code FunctionCallback} is used to run code after running a
 * cloud function in a background thread.
 * <p/>
 * To use this, implement the {@link #done(Object, com.teltavo.exception.LASException)} method.
 */
public abstract class FunctionCallback<T> extends LASCallback<T> {
  /**
   * Override this function with the code you want to run after the function call is complete.
   *
   * @param object The object returned by the cloud function
   * @param e      The exception thrown, if any
   */
  public abstract void done(T object, LASException e);

  @Override
  public final void internalDone(T result, LASException e) {
    done(result, e);
  }
}
