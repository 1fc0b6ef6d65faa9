package com.teltavo.callback;

import com.teltavo.LASObject;
import com.teltavo.exception.LASException;

import java.util.List;

/**
 * To use this class, subclass and implement {@link #done(List, LASException)} which will be called
 * when the find operation is complete. The type {@code T} should be a subclass of
 * {@code LASObject}.
 */
public abstract class FindCallback<T extends LASObject> extends LASCallback<List<T>> {
  /**
   * Override this function with the code you want to run after the find is complete.
   *
   * @param objects The objects matching the query, or null if it failed.
   * @param e       The exception raised by the find, or null if it succeeded.
   */
  public abstract void done(List<T> objects, LASException e);

  @Override
  public final void internalDone(List<T> objects, LASException e) {
    done(objects, e);
  }
}
