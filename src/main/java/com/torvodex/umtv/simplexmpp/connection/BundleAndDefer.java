package com.torvodex.umtv.simplexmpp.connection;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handed to a {@link BundleAndDeferCallback}: lets the callback end the current bundle-and-defer
 * wait before its delay is over.
 */
public class BundleAndDefer {

    private final AtomicBoolean isStopped;

    BundleAndDefer(AtomicBoolean isStopped) {
        this.isStopped = isStopped;
    }

    public void stopCurrentBundleAndDefer() {
        synchronized (isStopped) {
            if (isStopped.get()) {
                return;
            }
            isStopped.set(true);
            isStopped.notify();
        }
    }
}
