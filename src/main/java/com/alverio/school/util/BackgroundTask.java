package com.alverio.school.util;

/**
 * A unit of work handed to one of the ThreadUtil pools; subclasses override run.
 */
public class BackgroundTask implements Runnable {
    @Override
    public void run() {
    }
}
