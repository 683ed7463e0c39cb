/*
 * Contact IQ with two constructors: a bare one taking only a type, which FriendProvider uses for
 * parsed results, and a set request sent from the current user's jid to the contact service.
 */
package com.torvodex.umtv.simplexmpp.protocol.friend.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.jivesoftware.smack.packet.IQ;

/**
 * 陌生人请求packet
 */
public class InviteBuddyPacket extends FriendIQ{
	
	public InviteBuddyPacket(IQ.Type iqType) {
		setType(iqType);
	}
	
	public InviteBuddyPacket(String action)
	{
		setType(IQ.Type.set);
		setAction(action);
		setFrom(XmppManager.getInstance().getUserJid());
		setTo(ServiceDomain.getServiceContact());
	}
}
