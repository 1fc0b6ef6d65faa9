package com.teltavo.callback;

import com.teltavo.exception.LASException;

import java.util.List;

/**
 * Callback receiving the exceptions generated from a set of operations.
 */
@Deprecated
abstract class AggregationCallback<T extends LASException> extends LASCallback<List<T>> {
  @Override
  public void internalDone(List<T> errors, LASException exception) {
  }
}
