/*
 * Builds a set IQ with action invite that carries an invitation and its status for a room. The
 * status goes to ConferenceIQ as the status attribute. The orgId is passed as an empty string, so
 * no orgid attribute is written. getChildXml adds the room, the invitee, the thread, the manager
 * and an optional nested item.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 邀请加入会议
 */
public class ConferenceInvitePacket extends ConferenceIQ {

    public static final String ACTION = "invite";

    private String status;
    private String roomjid;
    private String invitejid;
    private String thread;
    private String manager;
    private Item item;

    public ConferenceInvitePacket(String status, String roomjid, String invitejid,
                                  String thread, String manager, Item item, String to) {
        super(ACTION, "", status);
        this.setTo(to);
        this.setType(Type.set);
        this.status = status;
        this.roomjid = roomjid;
        this.invitejid = invitejid;
        this.thread = thread;
        this.manager = manager;
        this.item = item;
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();

        // Each string field is written only when it is non-empty, in the order roomjid, invitejid,
        // thread, manager, then the item.
        if (!TextUtils.isEmpty(roomjid)) {
            xml.element("roomjid", roomjid);
        }

        if (!TextUtils.isEmpty(invitejid)) {
            xml.element("invitejid", invitejid);
        }

        if (!TextUtils.isEmpty(thread)) {
            xml.element("thread", thread);
        }

        if (!TextUtils.isEmpty(manager)) {
            xml.element("manager", manager);
        }

        if (item != null) {
            xml.append(item.toXml());
        }

        return xml.toString();
    }

    public static class Item {

        public static String MEMBER = "member";

        private String jid;
        private String affiliation;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getAffiliation() {
            return affiliation;
        }

        public void setAffiliation(String affiliation) {
            this.affiliation = affiliation;
        }

        /**
         * Writes attributes onto a hand-opened item tag and closes it with an empty body, leaving
         * out empty fields. jid u1 with affiliation member gives an item element carrying jid='u1'
         * and affiliation='member'.
         */
        public String toXml() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.append("<item ");

            if (!TextUtils.isEmpty(jid))
                xml.attribute("jid", jid);
            if (!TextUtils.isEmpty(affiliation))
                xml.attribute("affiliation",  affiliation);

            xml.rightAngleBracket();
            xml.closeElement("item");
            return xml.toString();
        }
    }
}
