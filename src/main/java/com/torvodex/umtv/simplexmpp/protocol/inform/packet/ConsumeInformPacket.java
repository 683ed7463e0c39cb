/*
 * Builds the set-type inform IQ that reports one item back as consumed, writing the consume action
 * attribute and, when an item is present, that item's XML inside an infos element.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.packet;

import com.torvodex.umtv.simplexmpp.protocol.inform.informs.InformItem;

import org.jivesoftware.smack.packet.IQ;

/**
 * 客户端 告知服务器的消息已处理完成
 */
public class ConsumeInformPacket extends InformIQ {
    private InformItem informItem;

    public ConsumeInformPacket(String from, String to, InformItem informItem) {
        super(IQ.Type.set);
        this.setFrom(from);
        this.setTo(to);
        this.informItem = informItem;
    }

    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("action", InformIQ.ACTION_CONSUME);
        xml.rightAngleBracket();
        // A null item, which is what ConsumeInformParaser passes, yields an element with only the
        // action attribute.
        if (informItem != null) {
            xml.openElement("infos");
            xml.append(informItem.toXML());
            xml.closeElement("infos");
        }
        return xml;
    }
}
