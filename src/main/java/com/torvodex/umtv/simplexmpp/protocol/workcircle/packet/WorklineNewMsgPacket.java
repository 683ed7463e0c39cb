/*
 * Builds a get-type workline IQ with oper querymsgunread, addressed to the workline service and
 * carrying an empty item.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 新增数目
 */
public class WorklineNewMsgPacket extends WorkLineIQ
{

    public static final String oper = "querymsgunread";
    public Item item;

    public WorklineNewMsgPacket()
    {
        super(oper);
        item = new Item();
        setType(IQ.Type.get);
        setTo(ServiceDomain.getServiceWorkline());
    }


    @Override
    public String getChildXml()
    {
        return this.item.toXML().toString();
    }

    /**
     * Inner, not static, so an Item needs an enclosing packet. unsend and newMsg start at 0, and
     * toXML never writes them.
     */
    public class Item{

        private int unsend = 0;
        private int newMsg = 0;

        public int getUnsend() {
            return unsend;
        }

        public void setUnsend(int unsend) {
            this.unsend = unsend;
        }

        public int getNewMsg() {
            return newMsg;
        }


        public void setNewMsg(int newMsg) {
            this.newMsg = newMsg;
        }

        /**
         * Always yields an item element with no attributes or children, whatever the counters
         * hold.
         */
        public XmlStringBuilder toXML(){
            XmlStringBuilder buf = new XmlStringBuilder();
            buf.halfOpenElement("item");
            buf.rightAngleBracket();
            buf.closeElement("item");
            return buf;
        }
    }

}
