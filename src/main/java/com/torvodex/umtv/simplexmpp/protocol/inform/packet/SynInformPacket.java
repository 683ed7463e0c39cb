/*
 * Builds the get-type syn request, which carries a lastAnchor value and any items. It is also the
 * result object that SynInformParaser fills from a reply.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.packet;

import com.torvodex.umtv.simplexmpp.protocol.inform.informs.InformItem;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 消息同步
 */
public class SynInformPacket extends InformIQ {
    /**
     * Sent escaped inside a lastAnchor element; the parser constructs the packet with an empty
     * string and overwrites it when the reply has a lastAnchor element.
     */
    private String lastAnchor;
    private ArrayList<InformItem> informItems;

    public String getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(String lastAnchor) {
        this.lastAnchor = lastAnchor;
    }

    public ArrayList<InformItem> getInformItems() {
        return informItems;
    }

    public void setInformItems(ArrayList<InformItem> informItems) {
        this.informItems = informItems;
    }

    public SynInformPacket(String from, String to, String lastAnchor) {
        super(IQ.Type.get);
        this.setTo(to);
        this.setFrom(from);
        this.lastAnchor = lastAnchor;
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("action", InformIQ.ACTION_SYN);
        xml.rightAngleBracket();
        if(!Utils.isNull(lastAnchor)) {
            xml.append("<lastAnchor>"+StringUtils.escapeForXML(lastAnchor)+"</lastAnchor>");
        }
        // Each item supplies its own XML through toXML, which is appended unescaped inside a
        // single infos wrapper; a null or empty list writes nothing.
        if (informItems != null && informItems.size() > 0) {
            xml.openElement("infos");
            for (InformItem item : informItems) {
                xml.append(item.toXML());
            }
            xml.closeElement("infos");
        }
        return xml;
    }
}
