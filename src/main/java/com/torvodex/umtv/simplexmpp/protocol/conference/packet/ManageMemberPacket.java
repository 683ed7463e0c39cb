/*
 * Builds a set IQ with action "memmanage" that sends a list of member items for one room to the
 * conference server, with the room JID written before the items. The second constructor also hands
 * an empty string and an operator to the parent.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ManageMemberPacket extends ConferenceIQ {
	public static final String ACTION = "memmanage";
	public static String OPERBYQRCODE = "invite";
	private String roomJid;
	private List<Item> items = new ArrayList<Item>();
	private String operator;
	/**
     * @param server
     *             会议服务器
	 * @param roomJid 会议号
	 * @param orgId 区域码
	 * @param items
	 *             移除/添加的成员列表
	 */
	public ManageMemberPacket(String server, String roomJid, String orgId, List<Item> items) {
		super(ACTION, orgId);
		setType(Type.set);
		this.setTo(server);
		this.roomJid = roomJid;
		// A null list keeps the empty default, so getChildXml then sends only the room JID.
		if (items != null) {
			this.items = items;
		}
	}

	public ManageMemberPacket(String server, String roomJid, String orgId, List<Item> items, String operator) {
		// The operator goes only to the parent constructor here, and the operator field stays null
		// until setOperator is called.
		super(ACTION, orgId,"",operator);
		setType(Type.set);
		this.setTo(server);
		this.roomJid = roomJid;
		if (items != null) {
			this.items = items;
		}
	}

	@Override
	public String getChildXml() {

		XmlStringBuilder buf = new XmlStringBuilder();
		if (roomJid != null) {
			buf.element("roomjid", roomJid);
		}
		// setItems can still store null, hence the check. Each item adds its own item element, in
		// list order.
		if (items != null) {
			for (Item item : items) {
				buf.append(item.toXML().toString());
			}
		}
		return buf.toString();
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
