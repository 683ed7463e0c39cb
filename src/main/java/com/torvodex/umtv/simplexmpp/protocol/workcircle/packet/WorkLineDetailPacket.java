/*
 * Builds a get-type workline IQ with oper qrywmsg, addressed to the workline service, asking for
 * one moment by id and optionally by etag. The constructor fills an Item with opt moment, and
 * WorkLineIQ's serialization pulls the item markup through getChildXml. Item also has createtime,
 * state and workLine slots with getters and setters. toXml never writes them, so they only carry
 * data that other code sets.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 工作圈详情iq包
 */
public class WorkLineDetailPacket extends WorkLineIQ {

    public static final String OPTION = "moment";

    public static final String OPERATION = "qrywmsg";

    private Item item;

    private String code;

    private String text;

    /**
     * etag may be null, and Item.toXml then writes no etag element.
     */
    public WorkLineDetailPacket(String momentId, String etag) {
        super(OPERATION);
        item = new Item();
        item.setOpt(OPTION);
        item.setMomentid(momentId);
        item.setEtag(etag);
        setType(IQ.Type.get);
        setTo(ServiceDomain.getServiceWorkline());
        setOper(OPERATION);
        setItem(item);
    }

    /**
     * Throws IllegalArgumentException only after setItem(null), since the constructor always
     * creates an item.
     */
    @Override
    public String getChildXml() {
        if (item != null) {
            return this.item.toXml();
        } else
        {
            throw new IllegalArgumentException("Item must not be null");
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @XStreamAlias("item")
    public static class Item {

        private String momentid;

        private String opt;

        private String    etag;

        private String     createtime;

        private int state;

        private WorkLine workLine;


        public void setOpt(String opt) {
            this.opt = opt;
        }

        public void setState(int state) {this.state = state;}

        public int getState( ) {return state;}

        public void setMomentid(String momentid) {
            this.momentid = momentid;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getMomentid() {
            return momentid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public WorkLine getWorkLine() {
            return workLine;
        }

        public void setWorkLine(WorkLine workLine) {
            this.workLine = workLine;
        }

        /**
         * Only non-null fields become elements, in the order momentid then etag. Momentid m1 with
         * a null etag gives an item with opt moment containing just <momentid>m1</momentid>.
         * Setting both adds <etag> after it.
         */
        public String toXml() {
            XmlStringBuilder buf = new XmlStringBuilder();
            buf.append("<item");
            if (opt != null)
                buf.attribute("opt", opt);
            buf.rightAngleBracket();
            if (momentid != null) {
                buf.append("<momentid>" + momentid + "</momentid>");
            }
            if (etag != null) {
                buf.append("<etag>" + etag + "</etag>");
            }
            buf.closeElement("item");
            return buf.toString();
        }
    }

}
