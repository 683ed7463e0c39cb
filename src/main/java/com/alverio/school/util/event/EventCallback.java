package com.alverio.school.util.event;

/**
 * Receives the result of a native step that a web page asked for.
 */
public interface EventCallback {
    void onEvent(String key, String value);
}
