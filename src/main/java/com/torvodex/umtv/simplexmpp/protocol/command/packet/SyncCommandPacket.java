/*
 * Creates a get-type command IQ with action "query" and no items, addressed between the given
 * JIDs.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.packet;

import org.jivesoftware.smack.packet.IQ;

public class SyncCommandPacket extends CommandIQ {

	/**
	 * 同步终端命令状态
	 */
	public SyncCommandPacket(String from, String to) {
		super(IQ.Type.get);
		setFrom(from);
		setTo(to);
		this.action = ACTION_QUERY;
	}
}
