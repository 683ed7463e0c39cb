/*
 * Callback that takes no result values and keeps the inherited error hook.
 */
package com.torvodex.umtv.simplexmpp.task.result;

public abstract class Result0 extends Result {
    public abstract void result();
}
