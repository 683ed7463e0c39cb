/*
 * Builds a set-type contact IQ that answers a request. The action is accept or reject, chosen by
 * isAccept, and a single item carries the thread of the request being answered.
 */
package com.torvodex.umtv.simplexmpp.protocol.friend.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 小秘书 好友操作packet
 */
public class HelperOperatePacket extends FriendIQ{

	public static final String ACTION_ACCEPT = "accept"; 	// 同意
	public static final String ACTION_REJECT = "reject"; 	// 拒绝
	
	/**
	 * @param from  jid
	 * @param to	微服务
	 */
	public HelperOperatePacket(String from, String to, Boolean isAccept, String thread) {
		
		setFrom(from);
		setTo(to);
		setType(IQ.Type.set);
		if (isAccept) {
			setAction(ACTION_ACCEPT);
		}
		else{
			setAction(ACTION_REJECT);
		}
		
		FriendIQ.Item item = new FriendIQ.Item();
		item.setThread(thread);
		addItem(item);
	}
	
}
