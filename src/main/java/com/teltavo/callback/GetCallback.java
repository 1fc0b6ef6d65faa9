package com.teltavo.callback;

import com.teltavo.LASObject;
import com.teltavo.exception.LASException;

/**
 * To use this class, subclass and implement {@link #done(LASObject, LASException)} which will be
 * called when the get operation is complete. The type {@code T} should be a subclass of
 * {@code LASObject}.
 */
public abstract class GetCallback<T extends LASObject> extends LASCallback<T> {
  /**
   * Override this function with the code you want to run after the get is complete.
   *
   * @param object The object matching the query, or null if it failed.
   * @param e      The exception raised by the get, or null if it succeeded.
   */
  public abstract void done(T object, LASException e);

  @Override
  public final void internalDone(T result, LASException e) {
    done(result, e);
  }
}
