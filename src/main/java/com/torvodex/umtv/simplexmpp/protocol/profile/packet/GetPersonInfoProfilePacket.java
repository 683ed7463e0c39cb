/*
 * Builds a profile "get-profile" query IQ for several profile ids at once: one ProfileTable headed
 * "profile-id" with one row per id, asking only for the id, avatar, name and sex fields.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ProfileTable;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetPersonInfoProfilePacket extends CommonInfoPacket {

    public static final String APPLICATION = "profile";
    public static final String OPERATION = "get-profile";

    private static final String PARAMETER = "profile-id";
    private static final String NEED_PARAMETER = "profile-id,avatar,name,sex";

    public GetPersonInfoProfilePacket(String to, List<String> profileIds) {
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        ProfileTable table = new ProfileTable();
        List<Row> rows = new ArrayList<Row>();
        // One row per id, in input order, with each value sent exactly as passed; an empty list
        // gives a table with no rows.
        for (int i = 0; i < profileIds.size(); i++) {
            Row row = new Row();
            row.setrValue(profileIds.get(i));
            rows.add(row);
        }
        // setP lists the fields to return, and the header names the key column of the rows.
        table.setP(NEED_PARAMETER);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);
        this.setType(IQ.Type.get);
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setItems(items);
        this.setTo(to);
    }
}
