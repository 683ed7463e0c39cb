/*
 * Builds the get-type produce request from a list of target JIDs, a notify type and an extra
 * string. After the action attribute, each is written as an escaped child element in that order.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.packet;

import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 从客户端接受推送
 */
public class ProduceInformPacket extends InformIQ {
    /**
     * Target JIDs; a null or empty list leaves out the jids element entirely.
     */
    private ArrayList<String> jids;
    private String notifytype;
    private String extra;

    public String getNotifytype() {
        return notifytype;
    }

    public void setNotifytype(String notifytype) {
        this.notifytype = notifytype;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ArrayList<String> getJids() {
        return jids;
    }

    public void setJids(ArrayList<String> jids) {
        this.jids = jids;
    }


    public ProduceInformPacket(String from, String to) {
        super(IQ.Type.get);
        this.setTo(to);
        this.setFrom(from);
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("action", InformIQ.ACTION_PRODUCE);
        xml.rightAngleBracket();
        if (jids != null && jids.size() > 0) {
            xml.openElement("jids");
            // Each JID is escaped on its own, so a&b is written as a&amp;b inside its jid element;
            // empty strings still produce a jid element.
            for (String id : jids) {
                xml.append("<jid>" + StringUtils.escapeForXML(id) + "</jid>");
            }
            xml.closeElement("jids");
        }
        // notifytype and extra are written only when Utils.isNull rejects them, and the same test
        // guards extra below.
        if (!Utils.isNull(notifytype)) {
            xml.append("<notifytype>" + StringUtils.escapeForXML(notifytype) + "</notifytype>");
        }
        if (!Utils.isNull(extra)) {
            xml.append("<extra>" + StringUtils.escapeForXML(extra) + "</extra>");
        }
        return xml;
    }
}
