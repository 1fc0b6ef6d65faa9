package com.teltavo;

/**
 * Default implementation for EventListener
 */
public class EventAdapter<T> implements EventListener<T> {

    /**
     * Called when an event just broadcast
     * @param event event data
     */
    @Override
    public void onEvent(T event) {
    }

    /**
     * Called when an event just broadcast need updated the
     * UI elements.
     */
    @Override
    public void onUIEvent(T event) {
    }
}
