/*
 * Runnable that keeps one untyped parameter supplied by its constructor. run and baseMothed do
 * nothing unless a subclass overrides them.
 */
package com.torvodex.umtv.simplexmpp.protocol;

public class BaseRunable implements Runnable {

    public Object param;

    public BaseRunable() {

    }

    public BaseRunable(Object params) {
        param = params;
    }

    public BaseRunable(String roominfo) {
        param = roominfo;
    }

    public synchronized void baseMothed() {

    }

    @Override
    public void run() {

    }
}
