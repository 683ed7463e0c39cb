/*
 * Builds a get request, a "query" element in the "history.star" namespace, for stored chat
 * messages. Its body writes every Item (a message for a jid) first, then every RequestItem. Each
 * RequestItem names a jid, the message sequence numbers wanted and a sender, receiver or all role.
 * A RequestItem gives its sequences either as an explicit list or as a range ending at a sequence
 * number.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class QueryHistoryMsgPacket extends IQ implements ExtensionElement {
    public static final String ELEMENT="query";
    public static  final String NAME_SPACE="history.star";

    /**
     * Starts empty and the constructor leaves it so. Item elements appear only when a caller adds
     * to the list or replaces it.
     */
    private List<Item> items=new ArrayList<Item>();
    private List<RequestItem> requestItems=new ArrayList<RequestItem>();
    public QueryHistoryMsgPacket(String to, List<RequestItem> requestItems) {
        super(ELEMENT, NAME_SPACE);
        setType(Type.get);
        setTo(to);
        // Keeps the caller's list itself, so later changes to that list show up when the packet is
        // serialized. A null list is allowed and skipped.
        this.requestItems=requestItems;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<RequestItem> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(List<RequestItem> requestItems) {
        this.requestItems = requestItems;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The query tag takes no attributes, so it is closed at once and the children follow.
        xml.rightAngleBracket();
        if(items!=null){
            Iterator<Item>iterator=items.iterator();
            while (iterator.hasNext()){
                xml.append(iterator.next().toXML().toString());
            }
        }
        if(requestItems!=null){
            Iterator<RequestItem>iterator=requestItems.iterator();
            while (iterator.hasNext()){
                xml.append(iterator.next().toXML().toString());
            }
        }
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    public static class Item{
        private String message;

        public String getMessage() {
            return message;
        }
        private String jid;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setMessage(String message) {
            this.message = message;
        }
        public XmlStringBuilder toXML(){
            XmlStringBuilder xmlStringBuilder=new XmlStringBuilder();
            xmlStringBuilder.halfOpenElement("item");
            if(!TextUtils.isEmpty(jid)){
                xmlStringBuilder.attribute("jid",jid);
            }
            xmlStringBuilder.rightAngleBracket();
            if(!TextUtils.isEmpty(message)){
                // The message goes into CDATA so markup in it is not parsed. Any "]]>" inside is
                // split across two CDATA sections, so "a]]>b" becomes
                // "<![CDATA[a]]]]><![CDATA[>b]]>", which reads back as "a]]>b".
                xmlStringBuilder.append("<![CDATA["+message.replace("]]>","]]]]><![CDATA[>")+"]]>");
            }
            xmlStringBuilder.closeElement("item");
            return xmlStringBuilder;
        }
    }

    public static class RequestItem{
        private long sequence;
        private List<String> sequences;
        private int num;
        private String jid;
        private Role role;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public List<String> getSequences() {
            return sequences;
        }

        public void setSequences(List<String> sequences) {
            this.sequences = sequences;
        }

        public Role getRole() {
            return role;
        }

        public void setRole(Role role) {
            this.role = role;
        }

        public long getSequence() {
            return sequence;
        }

        public void setSequence(long sequence) {
            this.sequence = sequence;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
        /**
         * Range form: the sequences element is derived from sequence and num when toXML runs.
         */
        public RequestItem(String jid,Role role,long sequence,int num){
            this.jid=jid;
            this.role=role;
            this.sequence=sequence;
            this.num=num;
        }
        /**
         * List form: sequence stays 0, so an empty or null list writes no sequences element at
         * all.
         */
        public RequestItem(String jid,Role role,List<String> sequences){
            this.jid=jid;
            this.role=role;
            this.sequences=sequences;
        }
        public  XmlStringBuilder toXML(){
            XmlStringBuilder xmlStringBuilder=new XmlStringBuilder();
            xmlStringBuilder.openElement("item");
            if(!TextUtils.isEmpty(jid)){
                xmlStringBuilder.append("<jid>"+jid+"</jid>");
            }
            // An explicit non-empty list wins over the range and is joined with commas, e.g.
            // ["7","9"] gives "<sequences>7,9</sequences>".
            if(sequences!=null&&sequences.size()!=0){
                String s="";
                for(int i=0;i<sequences.size();i++){
                    s+=sequences.get(i);
                    if(i<sequences.size()-1){
                        s+=",";
                    }
                }
                xmlStringBuilder.append("<sequences>"+s+"</sequences>");
            }else {
                // The range form needs a positive sequence. It starts num below sequence, clamped
                // so it never starts below 1: sequence 5 with num 2 gives "[3,5]", sequence 5 with
                // num 10 gives "[1,5]", and num 0 gives "[5,5]".
                if(sequence>0){
                    //[3,5]
                    long start=sequence-num;
                    start=start>0?start:1;
                    String s="[";
                    s+=start+",";
                    s+=sequence+"]";
                    xmlStringBuilder.append("<sequences>"+s+"</sequences>");
                }
            }
            // Written as the enum constant name: sender, receiver or all.
            if(role!=null){
                xmlStringBuilder.append("<role>"+role.toString()+"</role>");
            }
            xmlStringBuilder.closeElement("item");
            return xmlStringBuilder;
        }
    }
    public static enum Role {
        sender,
        receiver,
        all;
        /**
         * Lowercases with Locale.US so the result does not depend on the device locale, then looks
         * up the constant by name. An unknown name makes valueOf throw IllegalArgumentException,
         * and null input throws NullPointerException.
         */
        public static Role fromString(String string) {
            return valueOf(string.toLowerCase(Locale.US));
        }
    }
}
