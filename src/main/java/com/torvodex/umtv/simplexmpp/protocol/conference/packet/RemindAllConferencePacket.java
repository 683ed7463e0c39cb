/*
 * Builds a conference IQ with action "atcount" and no org ID that asks for a room's mention count.
 * The child XML holds only the room JID, and the atcount field is filled through its setter rather
 * than written out.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 查询会议@提醒计数
 *
 */
public class RemindAllConferencePacket extends ConferenceIQ {

    public static final String ACTION = "atcount";
    private String roomJid;
    private int atcount;

    public RemindAllConferencePacket(String roomJid) {
        super(ACTION, null);
        this.roomJid = roomJid;
    }
    public RemindAllConferencePacket(String roomJid, String nickName, String server) {
        super(ACTION, null);
        this.roomJid = roomJid;
        this.setTo(server);
        // The three-argument form makes a get request to the server with nickName as the sender.
        // The one-argument form sets none of recipient, sender or type.
        this.setType(IQ.Type.get);
        this.setFrom(nickName);
    }
    @Override
    public String getChildXml() {

        XmlStringBuilder buf = new XmlStringBuilder();
        // Empty and null room JIDs are both skipped, so the child content can be blank.
        if (!TextUtils.isEmpty(roomJid)) {
            buf.element("roomjid", roomJid);
        }
        return buf.toString();
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public int getAtcount() {
        return atcount;
    }

    public void setAtcount(int atcount) {
        this.atcount = atcount;
    }
}
