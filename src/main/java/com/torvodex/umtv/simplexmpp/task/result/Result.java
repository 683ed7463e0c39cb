/*
 * Base callback whose error hook returns false unless a subclass overrides it.
 */
package com.torvodex.umtv.simplexmpp.task.result;

public class Result {
    public boolean error(int errCode, String errMsg) {
        return false;
    }
}
