/*
 * Builds a conference IQ with action "config" that either sets a room's configuration or asks for
 * it. The eight-argument constructor makes a set request carrying the room JID and its settings,
 * and the three-argument one makes a get request carrying only the room JID. Both address the IQ
 * to the given server. getChildXml turns each non-null field into one child element, in a fixed
 * order.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 群组会议信息配置（创建/管理）
 *
 */
public class GroupConfigPacket extends ConferenceIQ {
	public static final String ACTION = "config";
	private String roomJid;
	private String avatar;
	private String subject;// 会议名称
	private String invite;
	private String privacy;
	private String needaudit;

	/**
	 * @param roomJid 会议号
	 * @param avatar 群头像
	 * @param subject 会议名称
	 * @param invite 邀请设置
	 * @param orgId 组织ID
	 * @param server 会议服务器
	 */
	public GroupConfigPacket(String roomJid, String avatar, String subject, String invite,
							 String privacy, String needaudit, String orgId, String server) {
		super(ACTION, orgId);
		setType(Type.set);
		this.setTo(server);
		// Any argument may be null, and a null field is left out of the child XML, so a partial
		// update sends only the settings given.
		this.roomJid = roomJid;
		this.avatar = avatar;
		this.subject = subject;
		this.invite = invite;
		this.privacy = privacy;
		this.needaudit = needaudit;
	}
	/**
	 * @param roomJid 会议号
	 *
	 * @param orgId
	 *            组织ID
	 * @param server 会议服务器
	 */
	public GroupConfigPacket(String roomJid, String orgId, String server) {
		super(ACTION, orgId);
		// A query leaves every setting null, so getChildXml emits only roomjid: roomJid "r1" gives
		// <roomjid>r1</roomjid>.
		setType(Type.get);
		this.setTo(server);
		this.roomJid = roomJid;
	}

	@Override
	public String getChildXml() {

		// Elements appear in the order roomjid, avatar, subject, invite, privacy, needaudit, and
		// an empty string is still sent because only null is checked.
		XmlStringBuilder buf = new XmlStringBuilder();
		if (roomJid != null) {
			buf.element("roomjid", roomJid);
		}
		if (avatar != null) {
			buf.element("avatar", avatar);
		}
		if (subject != null) {// 会议名称
			buf.element("subject", subject);
		}
		if (invite != null) {
			buf.element("invite", invite);
		}
		if (privacy != null) {
			buf.element("privacy", String.valueOf(privacy));
		}
		if (needaudit != null) {
			buf.element("needaudit", String.valueOf(needaudit));
		}
		return buf.toString();
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getNeedaudit() {
		return needaudit;
	}

	public void setNeedaudit(String needaudit) {
		this.needaudit = needaudit;
	}
}
