/*
 * Builds a set-type workline IQ from the current user's JID to the workline service, with oper
 * publike or dellike chosen by the caller. XStream produces the inner item from the Item fields,
 * and getChildXml returns that text for WorkLineIQ to append.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import org.jivesoftware.smack.packet.IQ;

public class WorkLineLikePacket extends WorkLineIQ
{

    public static final String OPER_PUBLIKE = "publike";

    public static final String OPER_DELLIKE = "dellike";

    private Item item;

    /**
     * item may be null here, but getChildXml then throws IllegalArgumentException when the packet
     * is serialized.
     */
    public WorkLineLikePacket(String oper, Item item){
    	super(oper);
    	setType(IQ.Type.set);
		setFrom(XmppManager.getInstance().getUserJid());
		setTo(ServiceDomain.getServiceWorkline());
		this.item = item;
    }
    
   
    @Override
    public String getChildXml()
    {
        if (item != null)
        {
            return this.item.getXML();
        }
        else
        {
            throw new IllegalArgumentException("Item must not be null");
        }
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
        private String likejid;
        /**
         * Written as an attribute of item, while momentid and likejid become child elements.
         */
        @XStreamAsAttribute
        private String opt;

        public Item(){
        	
        }
        
        public Item(String momentid,String likejid,String opt){
        	this.momentid = momentid;
        	this.likejid = likejid;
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

        public String getLikejid()
        {
            return likejid;
        }

        public void setLikejid(String likejid)
        {
            this.likejid = likejid;
        }

        public String getOpt()
        {
            return opt;
        }

        public void setOpt(String opt)
        {
            this.opt = opt;
        }

        /**
         * A new XStream reads the annotations on each call, and CompactWriter writes no
         * indentation. replaceAll turns every double quote in the output into a single quote. With
         * opt x, momentid m1 and likejid j, the result is an item with opt='x' and children
         * momentid m1 then likejid j.
         */
        public String getXML(){
        	XStream xstream = new XStream();
    		xstream.autodetectAnnotations(true);
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		xstream.marshal(this, new CompactWriter(new OutputStreamWriter(out)));
    		return out.toString().replaceAll("\"", "'");
        }
    }

}
