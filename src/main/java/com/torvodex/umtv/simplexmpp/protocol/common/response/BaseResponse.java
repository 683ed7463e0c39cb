/*
 * Holds a single success flag for a response, which is false until setRespState sets it.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.response;

public class BaseResponse {

    private boolean respState = false;

    public boolean isRespState() {
        return respState;
    }

    public void setRespState(boolean respState) {
        this.respState = respState;
    }

}
