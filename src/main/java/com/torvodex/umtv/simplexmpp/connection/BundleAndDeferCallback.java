package com.torvodex.umtv.simplexmpp.connection;

/**
 * A callback for bundle and defer that returns a delay in milliseconds.
 */
public interface BundleAndDeferCallback {
    /**
     * @param bundleAndDefer BundleAndDefer object with this callback.
     * @return delay in milliseconds.
     */
    public int getBundleAndDeferMillis(BundleAndDefer bundleAndDefer);
}
