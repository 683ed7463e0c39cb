/*
 * Builds a set-type workline IQ whose oper attribute is delwmsg and whose only child is an item
 * naming one moment id, addressed to a JID the caller passes. WorkLineIQ writes the workline
 * element and the oper attribute, then calls getChildXml, which here hands over the markup from
 * Item.toXml.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 工作圈删除iq包
 */
public class WorkLineDelPacket extends WorkLineIQ
{
    public static final String oper = "delwmsg";

    public static final String opt = "moment";

    private Item item;

    private String code;

    private String text;

    /**
     * Leaves item null, so setItem must be called before the packet is serialized, or getChildXml
     * throws IllegalArgumentException.
     */
    public WorkLineDelPacket(String oper){
        super(oper);
    }

    /**
     * The oper passed to super is the static delwmsg constant, not a parameter, and opt is fixed
     * to moment.
     */
    public WorkLineDelPacket(String to, String momentId){
        super(oper);
        item = new Item();
        item.setOpt(opt);
        item.setMomentid(momentId);
        setTo(to);
        setType(IQ.Type.set);
        setItem(item);
    }

    @Override
    public String getChildXml()
    {
        if (item != null)
        {
            return this.item.toXml();
        }
        else
        {
            throw new IllegalArgumentException("Item must not be null");
        }
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public Item getItem()
    {
        return item;
    }

    public void setItem(Item item)
    {
        this.item = item;
    }

    @XStreamAlias("item")
    public static class Item
    {

        private String momentid;

        private String opt;

        public String getOpt()
        {
            return opt;
        }

        public void setOpt(String opt)
        {
            this.opt = opt;
        }

        public String getMomentid()
        {
            return momentid;
        }

        public void setMomentid(String momentid)
        {
            this.momentid = momentid;
        }

        /**
         * For momentid m1 this yields an item element with attribute opt set to moment, wrapping
         * <momentid>m1</momentid>. The opt attribute is skipped when opt is null, but the momentid
         * element is written in every case.
         */
        public String toXml()
        {
            XmlStringBuilder buf = new XmlStringBuilder();
            buf.append("<item");
            if (opt != null)
                buf.attribute("opt", opt);
            buf.append(">");
            buf.append("<momentid>");
            buf.append(momentid);
            buf.append("</momentid>");
            buf.closeElement("item");
            return buf.toString();
        }
    }

}
