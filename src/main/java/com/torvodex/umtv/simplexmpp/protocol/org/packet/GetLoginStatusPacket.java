/*
 * Builds a get-type org query for a profile's login status. The profile id is sent as the single
 * row under a profile-id header and is also used as the packet user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetLoginStatusPacket extends CommonInfoPacket {

    public static final String OPERATION = "get-login-status";
    public static final String APPLICATION = "org";

    private static final String PARAMETER = "profile-id";

    public GetLoginStatusPacket(String from, String to, String profileId) {
        super(IQ.Type.get);

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();
        row.setrValue(profileId);
        rows.add(row);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);

        setApp(APPLICATION);
        setOper(OPERATION);
        // The user field here is the profile id itself, while several other org packets set a bare
        // JID passed as userBareJid.
        setUser(profileId);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
