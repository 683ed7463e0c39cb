/*
 * Wraps one or more command items in a set-type command IQ whose action is "ack", addressed from
 * and to the given JIDs. A null list or item leaves the packet with no items, so it carries only
 * the action.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.packet;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class AckCommandPacket extends CommandIQ {
    /**
     * 返回的执行结果, action为ack
     * @param items 执行命令
     */
    public AckCommandPacket(String from ,String to ,List<CommandItem> items) {
        super(IQ.Type.set);
        setFrom(from);
        setTo(to);
        if(items != null){
            this.items.addAll(items);
        }
        this.action = ACTION_ACK;
    }

    public AckCommandPacket(String from ,String to ,CommandItem item) {
        super(IQ.Type.set);
        setFrom(from);
        setTo(to);
        if(item != null){
            this.items.add(item);
        }
        this.action = ACTION_ACK;
    }

}
