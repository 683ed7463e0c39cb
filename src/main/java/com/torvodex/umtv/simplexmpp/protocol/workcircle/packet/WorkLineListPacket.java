/*
 * Builds get-type workline IQs that query lists of moments, with the oper chosen by the caller
 * from three constants. Two constructors send from the current user's JID to the workline service,
 * and two take explicit from and to addresses. The publicjid attribute is kept only for oper
 * queryomsg, and the overridden builder writes it after oper. Item decides per opt value which of
 * its fields XStream writes, and response is a slot that serialization does not touch.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineListResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取工作圈中的消息
 */
public class WorkLineListPacket extends WorkLineIQ{

    public static final String OPER_QUERYRECMSG = "queryrecmsg";

    public static final String OPER_QUERYMMSG = "querymmsg";

    public static final String OPER_QUERYOMSG = "queryomsg";

    public static final String ITEM_OPT_REFRESH = "refresh";

    public static final String ITEM_OPT_LOAD = "load";

    private WorkLineListPacket.Item item;

    private String publicJid = null;

    /**
     * Holds a reply for callers; nothing in this class reads it.
     */
    private WorkLineListResponse response;

    public WorkLineListPacket(String oper, WorkLineListPacket.Item item){
        super(oper);
        setType(Type.get);
        setFrom(XmppManager.getInstance().getUserJid());
        setTo(ServiceDomain.getServiceWorkline());
        this.item = item;
    }

    /**
     * For any oper other than queryomsg the publicJid argument is dropped. publicJid then stays
     * null and no publicjid attribute is written.
     */
    public WorkLineListPacket(String oper, String publicJid, WorkLineListPacket.Item item){
        super(oper);
        setType(Type.get);
        setFrom(XmppManager.getInstance().getUserJid());
        setTo(ServiceDomain.getServiceWorkline());
        if(OPER_QUERYOMSG.equals(oper))
        {
            this.publicJid = publicJid;
        }
        this.item = item;
    }

    public WorkLineListPacket(String from, String to, String oper, WorkLineListPacket.Item item){
        super(oper);
        setType(Type.get);
        setFrom(from);
        setTo(to);
        this.item = item;
    }

    public WorkLineListPacket(String from, String to, String oper, String publicJid, WorkLineListPacket.Item item){
        super(oper);
        setType(Type.get);
        setFrom(from);
        setTo(to);
        if(OPER_QUERYOMSG.equals(oper))
        {
            this.publicJid = publicJid;
        }

        this.item = item;
    }

    /**
     * Replaces WorkLineIQ's builder to add publicjid. A null or empty publicJid is skipped the
     * same way as an empty oper.
     */
    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml)
    {
        if (! TextUtils.isEmpty(this.oper))
        {
            xml.attribute("oper", this.oper);
        }
        if (! TextUtils.isEmpty(this.publicJid))
        {
            xml.attribute("publicjid",publicJid);
        }
        xml.rightAngleBracket();
        // item xml
        xml.append(getChildXml());
        return xml;
    }

    public WorkLineListPacket.Item getItem()
    {
        return item;
    }

    public void setItem(WorkLineListPacket.Item item)
    {
        this.item = item;
    }

    public WorkLineListResponse getResponse()
    {
        return response;
    }

    public void setResponse(WorkLineListResponse response)
    {
        this.response = response;
    }

    /**
     * Throws IllegalArgumentException when item is null, which every constructor allows.
     */
    @Override
    public String getChildXml()
    {
        if (item != null)
        {
            return this.item.getXml();
        }
        else
        {
            throw new IllegalArgumentException("Item must not be null");
        }
    }

    @XStreamAlias("item")
    public static class Item
    {
        @XStreamAsAttribute
        private String opt;

        private String momentid;

        private String etag;

        public Item(){

        }

        public Item(String opt,String momentid,String etag){
            this.opt = opt;
            this.momentid = momentid;
            this.etag = etag;
        }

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

        public String getEtag()
        {
            return etag;
        }

        public void setEtag(String etag)
        {
            this.etag = etag;
        }

        /**
         * Picks fields by opt before marshalling. load keeps opt and momentid, refresh keeps opt
         * and etag, and any other value keeps only opt. A null or empty opt drops opt as well and
         * falls into the last branch, so the item has no attribute and no children. For example,
         * opt load, momentid m5 and etag e9 give an item with opt load and one momentid child m5.
         * XStream leaves out null fields anyway.
         */
        public String getXml()
        {
            XStream xstream = new XStream();
            xstream.autodetectAnnotations(true);
            if (TextUtils.isEmpty(opt)){
                xstream.omitField(Item.class,"opt");
            }
            if (ITEM_OPT_LOAD.equals(opt))
            {
                xstream.omitField(Item.class,"etag");
            }
            else if (ITEM_OPT_REFRESH.equals(opt))
            {
                xstream.omitField(Item.class,"momentid");
            }
            else
            {
                xstream.omitField(Item.class,"etag");
                xstream.omitField(Item.class,"momentid");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            xstream.marshal(this, new CompactWriter(new OutputStreamWriter(out)));
            // Double quotes become single quotes across the whole string, including around the opt
            // attribute.
            return out.toString().replaceAll("\"", "'");

        }
    }

}
