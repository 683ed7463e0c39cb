/*
 * Builds a profile "get-profile-mobile" query IQ that looks up several contacts by phone number in
 * one request: one ProfileTable headed "mobile" with one row per number, plus a comma-separated
 * list of the fields wanted back.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ProfileTable;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetPersonInfoProfileMobilePacket extends CommonInfoPacket {

    public static final String APPLICATION = "profile";
    public static final String OPERATION = "get-profile-mobile";

    private static final String PARAMETER = "mobile";
    private static final String NEED_PARAMETER = "profile-id,mobile,name,avatar,sex,type,invalid,pyjc-name,py-name";

    public GetPersonInfoProfileMobilePacket(String to, List<String> mobiles) {
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        ProfileTable table = new ProfileTable();
        List<Row> rows = new ArrayList<Row>();
        // Rows follow the input order, and an empty list produces a table with no rows.
        for (int i = 0; i < mobiles.size(); i++) {
            Row row = new Row();
            row.setrValue(mobiles.get(i));
            rows.add(row);
        }
        // setP carries the requested field list, while the header set just after names what each
        // row value is.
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
