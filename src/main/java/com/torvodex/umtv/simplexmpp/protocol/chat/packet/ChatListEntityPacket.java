/*
 * Builds a get request for chat sessions: an "x" element in the "session.star" namespace whose
 * start tag carries optional action and dataid attributes. Inside come zero or more item blocks,
 * each a header in h and values in r, and then a lastAnchor element. Each Item renders its own
 * markup as a plain string, which the packet appends in list order.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChatListEntityPacket extends IQ implements ExtensionElement {
    public static final String ELEMENT="x";
    public static  final String NAME_SPACE="session.star";
    public static final  String  ACTION_NEGOTIATE="negotiate";
    public static final String DATAID="0004";

    /**
     * Starts empty and the constructor does not fill it. Content comes only through getItems().add
     * or setItems, and setItems may set it to null, which serialization tolerates.
     */
    private List<Item> items=new ArrayList<Item>();
    private String action;
    private String dataid;
    private String lastAnchor;
    private String synType;


    public ChatListEntityPacket(String from, String to, String action, String dataid,String lastAnchor) {
        super(ELEMENT,NAME_SPACE);
        setType(Type.get);
        setFrom(from);
        setTo(to);
        this.action=action;
        this.dataid=dataid;
        this.lastAnchor=lastAnchor;
    }

    public String getSynType() {
        return synType;
    }

    public void setSynType(String synType) {
        this.synType = synType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(String lastAnchor) {
        this.lastAnchor = lastAnchor;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // A null or empty action or dataid leaves its attribute out.
        if(!TextUtils.isEmpty(action)){
            xml.attribute("action",action);
        }
        if(!TextUtils.isEmpty(dataid)){
            xml.attribute("dataid",dataid);
        }
        // The start tag must be closed before item markup is appended; otherwise the items would
        // land inside the tag.
        xml.rightAngleBracket();
        if(items!=null&&items.size()>0){
            for(Item i:items){
                String temp=i.toXml();
                if(!TextUtils.isEmpty(temp)){
                    xml.append(temp);
                }
            }
        }
        // Written on every call, after all items, whatever lastAnchor holds.
        xml.append("<lastAnchor>"+lastAnchor+"</lastAnchor>");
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




    /**
     * One header with a list of row values. The no-argument form starts with a null header and an
     * empty row list.
     */
    public static class Item {
        String header;
        List<String> rows=new ArrayList<String>();
        public Item(){}
        public Item(String header,List<String>rows){
            this.header=header;
            this.rows=rows;
        }

        public String getH() {
            return header;
        }

        public void setH(String header) {
            this.header = header;
        }

        public List<String> getR() {
            return rows;
        }

        public void setR(List<String> rows) {
            this.rows = rows;
        }

        /**
         * Builds "<item>", an optional h element, one r element per row in list order, and then
         * "</item>". For header "a" and rows ["1","2"] it yields
         * "<item><h>a</h><r>1</r><r>2</r></item>"; with both null it yields just the empty item
         * pair.
         */
        public String toXml(){
            XmlStringBuilder builder=new XmlStringBuilder();
            builder.openElement("item");
            if(header!=null){
                builder.append("<h>"+header+"</h>");
            }
            if(rows!=null){
                for(String s:rows){
                    builder.append("<r>"+s+"</r>");
                }
            }
            builder.closeElement("item");
            return builder.toString();
        }
    }
}
