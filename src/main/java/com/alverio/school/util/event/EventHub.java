package com.alverio.school.util.event;

/**
 * Holds the one listener waiting for the result of a step a Cordova page started.
 */
public class EventHub {
    private static final EventHub instance = new EventHub();
    private EventCallback listener;

    public static EventHub getInstance() {
        return instance;
    }

    public synchronized EventCallback getListener() {
        return listener;
    }

    public synchronized void setListener(EventCallback listener) {
        this.listener = listener;
    }
}
