/*
 * Builds a set-type org IQ that cancels a membership application. It has one item holding one
 * table with the header member-apply-id and one row that carries the apply id. The packet is
 * addressed with the given from and to JIDs, and the user's bare JID is set as its user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class CancelJoinOrgPacket extends CommonInfoPacket {

    public static final String OPERATION = "remove-member-apply";
    public static final String APPLICATION = "org";
    public static final String SER = "cancel-member-apply";

    private static final String PARAMETER = "member-apply-id";


    public CancelJoinOrgPacket(String from, String to, String applyId, String userBareJid) {
        super(IQ.Type.set);

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();

        // The header and the row match by position, so the single column member-apply-id pairs
        // with this one value.
        row.setrValue(applyId);

        rows.add(row);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);

        items.add(item);

        setApp(APPLICATION);
        setOper(OPERATION);
        setSer(SER);
        setUser(userBareJid);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
