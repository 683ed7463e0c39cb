/*
 * Builds the config IQ that reads or changes a group's settings from a GroupConfigEntity. The
 * constructor sets the IQ type and the recipient. getChildXml, which ConferenceIQ calls while
 * serializing, chooses the body from the request type given at construction.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ConferenceConfigPacket extends ConferenceIQ {

    public static final String ACTION = "config";

    private GroupConfigEntity groupConfigEntity;
    /**
     * Kept apart from the IQ type, so the body shape is fixed at construction even if setType is
     * called later.
     */
    private Type requestType;
    private String operator;

    public ConferenceConfigPacket(IQ.Type requestType, GroupConfigEntity groupConfigEntity, String to, String orgId) {
        super(ACTION, orgId);
        this.setTo(to);
        this.groupConfigEntity = groupConfigEntity;
        this.requestType = requestType;
        this.setType(requestType);
    }


    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();

        // A get request sends only roomjid; any other value, null included, takes the set branch.
        if (Type.get == requestType) {
            if (groupConfigEntity != null && groupConfigEntity.getGroupJId() != null) {
                xml.element("roomjid", groupConfigEntity.getGroupJId());
            }

        } else {
            if (groupConfigEntity != null) {
                if (groupConfigEntity.getGroupJId() != null) {
                    xml.element("roomjid", groupConfigEntity.getGroupJId());
                }

                if (groupConfigEntity.getAvatar() != null) {
                    xml.element("avatar", groupConfigEntity.getAvatar());
                }

                if (groupConfigEntity.getSubject() != null) {
                    xml.element("subject", groupConfigEntity.getSubject());
                }

                // The ints are concatenated directly because digits need no escaping, and -1 means
                // unset. For example, roomjid r1, subject A, invite 1 and the rest unset give
                // <roomjid>r1</roomjid><subject>A</subject><invite>1</invite>.
                if (groupConfigEntity.getInvite() != -1) {
                    xml.append("<invite>" + groupConfigEntity.getInvite() + "</invite>");
                }

                if (groupConfigEntity.getPrivacy() != -1) {
                    xml.append("<privacy>" + groupConfigEntity.getPrivacy() + "</privacy>");
                }

                if (groupConfigEntity.getNeedaudit() != -1) {
                    xml.append("<needaudit>" + groupConfigEntity.getNeedaudit() + "</needaudit>");
                }
            }

        }
        return xml.toString();
    }


    public GroupConfigEntity getGroupConfigEntity() {
        return groupConfigEntity;
    }

    public void setGroupConfigEntity(GroupConfigEntity groupConfigEntity) {
        this.groupConfigEntity = groupConfigEntity;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
