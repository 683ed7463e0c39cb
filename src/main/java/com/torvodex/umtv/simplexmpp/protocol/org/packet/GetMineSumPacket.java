/*
 * Builds a get-type org query for member summaries by user name. It sends three items built the
 * same way: each has an empty etag and one user-name table holding the same single row. No user or
 * version is set.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetMineSumPacket extends CommonInfoPacket {

    public static final String OPERATION = "get-member-summary-jid";
    public static final String APPLICATION = "org";

    private static final String PARAMETER = "user-name";

    public GetMineSumPacket(String from, String to, String userName) {
        super(IQ.Type.get);

        List<Item> items = new ArrayList<Item>();

        Item item = new Item();
        item.setEtag("");
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();
        row.setrValue(userName);
        rows.add(row);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);

        // Each item gets its own Table, Row and list objects instead of sharing the first item's.
        // Changing one item later therefore leaves the other two as they are.
        Item item1 = new Item();
        item1.setEtag("");
        Table table1 = new Table();
        List<Row> rows1 = new ArrayList<Row>();
        Row row1 = new Row();
        row1.setrValue(userName);
        rows1.add(row1);
        table1.setH(PARAMETER);
        table1.setR(rows1);
        item1.getTables().add(table1);

        Item item2 = new Item();
        item2.setEtag("");
        Table table2 = new Table();
        List<Row> rows2 = new ArrayList<Row>();
        Row row2 = new Row();
        row2.setrValue(userName);
        rows2.add(row2);
        table2.setH(PARAMETER);
        table2.setR(rows2);
        item2.getTables().add(table2);

        // Items are added in the order they were built, so the list always holds exactly three
        // entries with the same user name.
        items.add(item);
        items.add(item1);
        items.add(item2);


        setType(IQ.Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
