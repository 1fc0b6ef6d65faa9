package com.teltavo;

public interface EventListener<T> {
	/**
	 * broadcast event data to listener.
	 * @param event event data
	 */
	public void onEvent(T event);
	/**
	 *  handle event in UI thread
	 */
	public void onUIEvent(T event);
}
