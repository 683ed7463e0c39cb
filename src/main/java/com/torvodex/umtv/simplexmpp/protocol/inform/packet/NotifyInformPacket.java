/*
 * Carries the server's notify message: when sent, it writes only the notify action attribute,
 * while on receipt NotifyInformParaser fills the item list.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.packet;

import com.torvodex.umtv.simplexmpp.protocol.inform.informs.InformItem;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

/**
 * 服务端消息生成通知
 */
public class NotifyInformPacket extends InformIQ {
    /**
     * Starts empty, but the parser replaces it through the setter, with null when no infos element
     * arrived.
     */
    private ArrayList<InformItem> informItems = new ArrayList<InformItem>();

    public NotifyInformPacket(String from, String to) {
        super(Type.set);
        this.setFrom(from);
        this.setTo(to);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("action", InformIQ.ACTION_NOTIFY);
        xml.rightAngleBracket();
        return xml;
    }

    public ArrayList<InformItem> getInformItems() {
        return informItems;
    }

    public void setInformItems(ArrayList<InformItem> informItems) {
        this.informItems = informItems;
    }
}
