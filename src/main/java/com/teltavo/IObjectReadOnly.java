package com.teltavo;

/**
 * ReadOnly Object
 */
public interface IObjectReadOnly {
	
}
