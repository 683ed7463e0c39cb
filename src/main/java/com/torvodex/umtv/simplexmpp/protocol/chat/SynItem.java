package com.torvodex.umtv.simplexmpp.protocol.chat;

/**
 * One row of a chat list sync (session.star): a conversation (sid, jid), its highest sequence,
 * its unread status and the sync flag ("2" for a removed conversation).
 */
public class SynItem {

    private String sid;
    private String jid;
    private String maxsequnece;
    private int status;
    private String flag;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getMaxsequnece() {
        return maxsequnece;
    }

    public void setMaxsequnece(String maxsequnece) {
        this.maxsequnece = maxsequnece;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
