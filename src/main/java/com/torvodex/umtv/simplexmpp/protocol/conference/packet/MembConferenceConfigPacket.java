/*
 * Builds a conference IQ with action "memconfig" that reads or sets a member's settings for a
 * room, taken from a MembGroupConfigEntity. The IQ type given to the constructor is also kept in
 * requestType, and getChildXml chooses its content from that copy.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import com.torvodex.umtv.simplexmpp.protocol.conference.MembGroupConfigEntity;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class MembConferenceConfigPacket extends ConferenceIQ {

	public static final String ACTION = "memconfig";
	private MembGroupConfigEntity membGroupConfigEntity;
    private IQ.Type requestType;

	public MembConferenceConfigPacket(IQ.Type type, String orgId,
										MembGroupConfigEntity membGroupConfigEntity, String server) {
		super(ACTION, orgId);
		this.membGroupConfigEntity = membGroupConfigEntity;
		// Kept apart from the IQ type, so a later setType on the packet changes the stanza type
		// but not which branch getChildXml takes.
		this.requestType = type;
		this.setType(type);
		this.setTo(server);
	}

	@Override
	public String getChildXml() {
		XmlStringBuilder buf = new XmlStringBuilder();
		// A get request sends only roomjid, never notice.
		if(Type.get == requestType) {
			if (membGroupConfigEntity != null && membGroupConfigEntity.getGroupJId() != null) {
				buf.element("roomjid", membGroupConfigEntity.getGroupJId());
			}
		}else{
			if (membGroupConfigEntity != null) {
				if (membGroupConfigEntity.getGroupJId() != null) {
					buf.element("roomjid", membGroupConfigEntity.getGroupJId());
				}
				// A notice of -1 means no notice element is sent. Any other value, such as 1,
				// becomes <notice>1</notice>.
				if (membGroupConfigEntity.getNotice() != -1) {
					buf.append("<notice>"+membGroupConfigEntity.getNotice() +"</notice>");
				}
			}
		}

		return buf.toString();
	}

	public MembGroupConfigEntity getMembGroupConfigEntity() {
		return membGroupConfigEntity;
	}

	public void setMembGroupConfigEntity(MembGroupConfigEntity membGroupConfigEntity) {
		this.membGroupConfigEntity = membGroupConfigEntity;
	}


}
