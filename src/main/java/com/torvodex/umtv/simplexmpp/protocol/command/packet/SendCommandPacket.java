/*
 * Creates a set-type command IQ with action "add" that carries command items. The list constructor
 * sets no from or to, leaving addressing to the caller. The other constructor addresses the packet
 * and adds one item unless it is null.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.packet;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class SendCommandPacket extends CommandIQ {
    /**
     * 发送命令
     * @param items 命令
     */
    public SendCommandPacket(List<CommandItem> items ) {
        super(IQ.Type.set);
        if(items != null){
            this.items.addAll(items);
        }
        this.action = ACTION_ADD;
    }
    public SendCommandPacket(String from ,String to ,CommandItem item) {
        super(IQ.Type.set);
        setFrom(from);
        setTo(to);
        if(item != null){
            this.items.add(item);
        }
        this.action = ACTION_ADD;
    }

}
