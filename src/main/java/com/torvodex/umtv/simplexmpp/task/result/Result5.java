/*
 * Callback that receives five typed values and keeps the inherited error hook.
 */
package com.torvodex.umtv.simplexmpp.task.result;

public abstract class Result5<T1, T2, T3, T4, T5> extends Result {
    public abstract void result(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
}
