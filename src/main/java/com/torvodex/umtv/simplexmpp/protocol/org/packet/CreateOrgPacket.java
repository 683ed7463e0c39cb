/*
 * Builds a set-type org IQ that asks to create an organization from an OrgInfo. It has one table
 * whose header names six columns and one row that joins the six matching fields with commas, in
 * the same order.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class CreateOrgPacket extends CommonInfoPacket {

    public static final String OPERATION = "add-org-join";
    public static final String APPLICATION = "org";
    public static final String SER = "add-org-join";

    private static final String PARAMETER1 = "name,abbr-name,type,contact,email,industry";


    public CreateOrgPacket(String from, String to, OrgInfo info, String userBareJid) {
        super(IQ.Type.set);

        // With a null info the constructor returns early. The IQ is then only set-type, with no
        // app, operation, items, user or addresses.
        if (null == info) {
            return;
        }

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row;

        table.setH(PARAMETER1);

        row = new Row();
        // Field order must match the header: name, abbreviation, type, contact, email, industry.
        // For example, the values A, a, 1, c, e, i give "A,a,1,c,e,i". Null fields become the text
        // "null".
        row.setrValue(info.getName() + "," + info.getAbbrName() + "," + info.getType() + "," + info.getContact() + "," + info.getEmail() + "," + info.getIndustry());
        rows.add(row);

        table.setR(rows);
        item.getTables().add(table);

        items.add(item);

        setType(IQ.Type.set);
        setApp(APPLICATION);
        setOper(OPERATION);
        setSer(SER);
        setUser(userBareJid);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
