/*
 * Wraps a list of system messages in one Serializable object so the list can be passed as a single
 * value. The setter stores the given list itself, without copying it.
 */
package com.alverio.school.entity;

import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;

import java.io.Serializable;
import java.util.List;

/**
 * One page of system messages, as WatchSysMsgActivity shows them.
 */
public class SystemMsgEntity implements Serializable {
    /**
     * A fixed version id keeps serialised instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private List<SystemMsg> systemMsgs;

    public List<SystemMsg> getSystemMsgs() {
        return systemMsgs;
    }

    public void setSystemMsgs(List<SystemMsg> systemMsgs) {
        this.systemMsgs = systemMsgs;
    }
}
