/*
 * Callback for three values whose package-private result can only be implemented inside this
 * package.
 */
package com.torvodex.umtv.simplexmpp.task.result;

public abstract class Result3<T1, T2, T3> extends Result {
    abstract void result(T1 t1, T2 t2, T3 t3);
}
