/*
 * Builds a version-2 get-type org query for the member summaries of a department. It sends the
 * department id and root type as one comma-joined row and sets the caller's etag on the item. No
 * user is set.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetDeptOrgMembPacket extends CommonInfoPacket {


    public static final String OPERATION = "get-all-member-summary-dept";
    public static final String APPLICATION = "org";

    private static final String PARAMETER = "dept-id,root-type";
    private static final String VERSION = "2";

    public GetDeptOrgMembPacket(String from, String to, String etag, String deptId, int rootType) {
        super(IQ.Type.get);

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        // The etag is set on the item as passed in.
        item.setEtag(etag);
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();

        // For example, dept id "12" with root type 0 gives "12,0", which matches the two-column
        // header dept-id,root-type.
        row.setrValue(deptId + "," + rootType);

        rows.add(row);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);

        items.add(item);

        setType(IQ.Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setVersion(VERSION);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
