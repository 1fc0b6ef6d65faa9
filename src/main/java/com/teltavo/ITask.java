/*
 * Single-method contract for a unit of work run through execute.
 */
package com.teltavo;

public interface ITask {
    public void execute();
}
