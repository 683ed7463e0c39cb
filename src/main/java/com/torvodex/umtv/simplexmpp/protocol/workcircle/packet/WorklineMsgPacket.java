/*
 * Builds a get-type workline IQ with oper querymsg, addressed to the workline service, selecting
 * messages by id and etag. The constructor stores its arguments in static fields and then creates
 * an Item, whose field initializers copy those statics. This order matters: an Item made before
 * the assignments would copy the previous call's values. Item.toXML writes the markup that
 * getChildXml hands to WorkLineIQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 获取工作圈消息的通知
 */
public class WorklineMsgPacket extends WorkLineIQ
{

    public static final String oper = "querymsg";

    public static final String LOAD = "load";
    public static final String REFRESH = "refresh";
    /**
     * Shared by all instances, and each constructor call overwrites them.
     */
    private static Long msgId;
    private static String etag;

    public static  String cutOpt = "";

    public Item item;

    public WorklineMsgPacket(String cutOpt, Long msgId, String etag)
    {
        super(oper);
        WorklineMsgPacket.msgId = msgId;
        WorklineMsgPacket.cutOpt = cutOpt;
        WorklineMsgPacket.etag = etag;
        item = new Item();
        setType(IQ.Type.get);
        setTo(ServiceDomain.getServiceWorkline());
    }


    public Item getItem()
    {
        return item;
    }

    public void setItem(Item item)
    {
        this.item = item;
    }

    @Override
    public String getChildXml()
    {
        return this.item.toXML().toString();
    }

    public static class Item{

        /**
         * Holds the attribute name, while cutOpt holds its value.
         */
        private String opt = "opt";
        private Long msgId = WorklineMsgPacket.msgId;
        private String etag = WorklineMsgPacket.etag;
        private String cutOpt = WorklineMsgPacket.cutOpt;
        String etag1 = "";
        List<CircleMessage> msgs = new ArrayList<CircleMessage>();

        /**
         * Reads and writes etag1, not the etag copied from the constructor, and msgs is never
         * serialized.
         */
        public String getEtag() {
            return etag1;
        }

        public void setEtag(String etag) {
            this.etag1 = etag;
        }

        public List<CircleMessage> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<CircleMessage> msgs) {
            this.msgs = msgs;
        }

        /**
         * A msgId of -1 omits msgid, and a null msgId throws NullPointerException when it is
         * unboxed for the comparison. A null or empty etag omits etag. For example, cutOpt load,
         * msgId 42 and etag "" give an item with opt load and <msgid>42</msgid>.
         */
        public XmlStringBuilder toXML(){
            XmlStringBuilder buf = new XmlStringBuilder();
            buf.halfOpenElement("item");
            if (cutOpt != null)
                buf.attribute(opt, cutOpt);
            buf.rightAngleBracket();
            if (msgId != -1){
                buf.append("<msgid>" + String.valueOf(msgId) + "</msgid>");
            }
            if (!TextUtils.isEmpty(etag)){
                buf.append("<etag>" + etag + "</etag>");
            }
            buf.closeElement("item");
            return buf;
        }
    }

}
