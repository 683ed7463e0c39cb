/*
 * Defines the "command" IQ in the "command.star" namespace, which carries command items and an
 * optional list of target JIDs. Subclasses choose the IQ type and action and fill the protected
 * items and tos lists. Smack then calls getIQChildElementBuilder to write the action attribute,
 * each item's XML and a tos block. The getters return the live lists, so callers may add to them
 * before sending.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class CommandIQ extends IQ implements ExtensionElement {

    /**
     * Both lists start empty and are written in insertion order.
     */
    protected List<CommandItem> items = new ArrayList<CommandItem>();
    protected List<String> tos = new ArrayList<String>();
    protected String action;

    /** add:用于发送给服务器 **/
    public static final String ACTION_ADD = "add";
    /** delete:用于发送给服务器 **/
    public static final String ACTION_DELETE = "delete";
    /** update:用于发送给服务器 **/
    public static final String ACTION_UPDATE = "update";
    /** notify:用于同以直接从服务器发送给终端 **/
    public static final String ACTION_NOTIFY = "notify";
    /** ack:用于终端的命令执行结果 **/
    public static final String ACTION_ACK = "ack";
    /** transmission:用于媒体服务器之间的命令传递 **/
    public static final String ACTION_TRANSMISSION = "transmission";

	/** query:用于服务器查询 **/
	public static final String ACTION_QUERY = "query";


    public static final String ELEMENT = "command";
    public static final String NAME_SPACE = "command.star";

    public CommandIQ() {
        super(ELEMENT,NAME_SPACE);
    }
    protected CommandIQ(IQ.Type type) {
        super(ELEMENT,NAME_SPACE);
        this.setType(type);
    }

    /**
     * For example, action "add" with one item and tos ["j1"] writes action="add", closes the start
     * tag, then writes the item's XML, then <tos><jid>j1</jid></tos>. With no items and no tos,
     * only the attribute and the closing bracket are added.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder xml) {

        if (!TextUtils.isEmpty(action)) {
            xml.attribute("action", action);
        }
        xml.rightAngleBracket();
        if(items != null && items.size() > 0){
            for (CommandItem commandItem : items) {
                xml.append(commandItem.toXML());
            }
        }
        if(tos != null && tos.size() > 0){
            xml.openElement("tos");
            for (String jid : tos) {
                // Each JID is escaped as text, so characters such as "&" stay well-formed.
                xml.append("<jid>").escape(jid).append("</jid>");
            }
            xml.closeElement("tos");
        }
        return xml;
    }

    /** 命令动作:可选值：add,delete,update,notify,ack **/
    public String getAction() {
        return action;
    }

    /** 命令动作:可选值：add,delete,update,notify,ack **/
    public void setAction(String action) {
        this.action = action;
    }

    public List<CommandItem> getItems() {
        return items;
    }
    public List<String> getTos() {
        return tos;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }


}
