/*
 * Builds a set IQ with action "setadmin" that sends the items to be made managers of a room to the
 * conference server. The child XML lists the items first, then roomjid, then operator.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 设置管理员
 *
 */
public class SetManagerPacket extends ConferenceIQ {
	public static final String ACTION = "setadmin";
	private String roomJid;
	private List<Item> items = new ArrayList<Item>();
	private String operator;

	/**
	 * @param items 要设置为管理员的列表
	 * @param roomJid 会议号
	 * @param orgId 区域码
	 */
	private SetManagerPacket(String roomJid, String operator, String orgId, String server, List<Item> items) {
		// Reached only through the public constructor, which passes null for operator, so an
		// operator element is written only after setOperator.
		super(ACTION, orgId);
		setType(Type.set);
		this.setTo(server);
		this.roomJid = roomJid;
		this.operator = operator;
		// A null list keeps the empty default list.
		if (items != null) {
			this.items = items;
		}
	}
	public SetManagerPacket(String roomJid, String orgId, String server, List<Item> items) {
		this(roomJid, null, orgId, server, items);
	}


	@Override
	public String getChildXml() {

		XmlStringBuilder buf = new XmlStringBuilder();
		// Null is checked because setItems accepts null.
		if (items != null) {
			for (Item item : items) {
				buf.append(item.toXML().toString());
			}
		}
		if (roomJid != null) {
			buf.element("roomjid", roomJid);
		}
		if (operator != null) {
			buf.element("operator", operator);
		}
		return buf.toString();
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
