/*
 * Callback that receives two typed values and keeps the inherited error hook.
 */
package com.torvodex.umtv.simplexmpp.task.result;

public abstract class Result2<T1, T2> extends Result {
    public abstract void result(T1 t1, T2 t2);
}
