package com.torvodex.umtv.simplexmpp.protocol.workcircle.response;

/**
 * Result of deleting a moment of the work circle (delwmsg).
 */
public class WorkLineDelResponse {

    private String code;
    private String text;
    private String momentid;

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMomentid(String momentid) {
        this.momentid = momentid;
    }
}
