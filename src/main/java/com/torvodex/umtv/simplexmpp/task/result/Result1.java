/*
 * Callback that receives one typed value and keeps the inherited error hook.
 */
package com.torvodex.umtv.simplexmpp.task.result;

public abstract class Result1<T> extends Result {
    public abstract void result(T t);
}
