package com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.entity;

/**
 * The big screen's login state from get_tvlogin_status: its status and its JID.
 */
public class LoginStatusEntity {

    private int status;
    private String jid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
