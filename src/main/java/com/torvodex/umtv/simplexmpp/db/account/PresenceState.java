/*
 * Plain serializable bean for a presence row: a nullable Long key plus four strings, with a
 * no-argument constructor, a constructor that sets all five fields in order, and a plain getter
 * and setter for each.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "PRESENCE_STATE"; PresenceStateDao says each column.
 */
public class PresenceState implements Serializable {

    /**
     * Fixed explicitly so Java serialization does not compute a version from the class layout.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String jid;
    private String profileId;
    private String terminal;
    private String terminalstate;

    public PresenceState() {
    }

    /**
     * Stores every argument as given, nulls included; the four String parameters share a type, so
     * the compiler cannot catch them being passed in the wrong order.
     */
    public PresenceState(Long id, String jid, String profileId, String terminal, String terminalstate) {
        this.id = id;
        this.jid = jid;
        this.profileId = profileId;
        this.terminal = terminal;
        this.terminalstate = terminalstate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTerminalstate() {
        return terminalstate;
    }

    public void setTerminalstate(String terminalstate) {
        this.terminalstate = terminalstate;
    }
}
