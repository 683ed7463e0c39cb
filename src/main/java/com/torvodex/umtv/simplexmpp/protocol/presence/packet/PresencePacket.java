/*
 * IQ get that asks the presence service about several users. The list constructor turns the user
 * JIDs into one Item holding one Table whose header is userJid and whose rows are the JIDs, and
 * addresses the IQ to the presence domain. Serialising writes the oper attribute, then each item's
 * XML. The no-argument constructor leaves items empty; the provider uses it for replies.
 */
package com.torvodex.umtv.simplexmpp.protocol.presence.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

public class PresencePacket extends IQ implements ExtensionElement {
    public static final String ELEMENT = "presence";
    public static final String NAME_SPACE = "presence.star";
    /**
     * Sent as the oper attribute; because it is the non-empty constant probe, the attribute is
     * always written.
     */
    public static final String oper="probe";
    List<Item> items=new ArrayList<>();
    public PresencePacket() {
        super(ELEMENT, NAME_SPACE);

    }
    public PresencePacket(List<String> userJids) {
        super(ELEMENT, NAME_SPACE);
        Item item=new Item();
        Table table=new Table();
        List<Row> rList=new ArrayList<>();
        // One row per JID in list order, e.g. [a@x, b@x] gives two rows under the single userJid
        // header.
        for (int i = 0; i < userJids.size(); i++) {
            Row row=new Row();
            row.setrValue(userJids.get(i));
            rList.add(row);
        }
        table.setH("userJid");
        table.setR(rList);
        item.getTables().add(table);
        items.add(item);
        setType(Type.get);
        setTo(ServiceDomain.getPresenceName());
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (!TextUtils.isEmpty(oper)) {
            xml.attribute("oper", oper);
        }
        xml.rightAngleBracket();

        if (items!=null&&items.size()>0){
            for (Item item : items) {
                xml.append(item.toXml());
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
}
