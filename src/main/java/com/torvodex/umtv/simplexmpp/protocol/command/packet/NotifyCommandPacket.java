/*
 * Creates a set-type command IQ with action "notify". Its constructor is protected, so only
 * subclasses or this package can build one.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.packet;

import org.jivesoftware.smack.packet.IQ;

public class NotifyCommandPacket extends CommandIQ {
    protected NotifyCommandPacket(String from, String to) {
        super(IQ.Type.set);
        setFrom(from);
        setTo(to);
        this.action = ACTION_NOTIFY;
    }

}
