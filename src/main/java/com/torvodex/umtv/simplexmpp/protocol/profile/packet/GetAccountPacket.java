/*
 * Builds a profile "get-user-name" query IQ: one item holding a single table headed "mobile",
 * whose only row is the given phone number, addressed to the given recipient.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetAccountPacket extends CommonInfoPacket {

    public static final String APPLICATION = "profile";
    public static final String OPERATION = "get-user-name";

    private static final String PARAMETER = "mobile";

    public GetAccountPacket(String mobile, String to) {
        // Only the recipient is set; no sender is filled in for this query.
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();
        row.setrValue(mobile);
        rows.add(row);
        // The header names the single column, and the one row supplies its value.
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setItems(items);
        this.setTo(to);
    }
}
