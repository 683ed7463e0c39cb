/*
 * Builds a set-type workline IQ with oper readmsg, addressed to the workline service. Its body is
 * a single item element with no attributes or children, produced by the inner Item class.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 工作号消息已读
 */
public class WorklineReadPacket extends WorkLineIQ
{

    public static final String oper = "readmsg";
    public Item item;

    public WorklineReadPacket()
    {
        super(oper);
        item = new Item();
        setType(IQ.Type.set);
        setTo(ServiceDomain.getServiceWorkline());
    }


    @Override
    public String getChildXml()
    {
        return this.item.toXML().toString();
    }

    /**
     * Inner, not static, so an Item needs an enclosing packet.
     */
    public class Item{

        public XmlStringBuilder toXML(){
            XmlStringBuilder buf = new XmlStringBuilder();
            buf.halfOpenElement("item");
            buf.rightAngleBracket();
            buf.closeElement("item");
            return buf;
        }
    }

}
