package com.teltavo;

/**
 * ILASCache cache an Entry.
 */
public interface ILASCache {
	
}
