/*
 * Builds a version-2 get-type org query for a profile's department root. The profile id is the
 * only row under a profile-id header and is also the packet user. The item carries the given etag.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetOrgDeptRootPacket extends CommonInfoPacket {


    public static final String OPERATION = "get-dept-root";
    public static final String APPLICATION = "org";

    private static final String PARAMETER = "profile-id";
    private static final String VERSION = "2";

    public GetOrgDeptRootPacket(String from, String to, String etag, String profileId) {
        super(IQ.Type.get);

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        // The etag passed in is set on the item as is.
        item.setEtag(etag);
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();

        row.setrValue(profileId);

        rows.add(row);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);

        items.add(item);

        setType(IQ.Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setVersion(VERSION);
        // As in the login-status query, the profile id is used as the user field, not a bare JID.
        setUser(profileId);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
