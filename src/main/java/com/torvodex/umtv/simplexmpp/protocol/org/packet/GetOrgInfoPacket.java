/*
 * Builds a get-type org query for several organizations at once. Each org id becomes its own row
 * in one org-id table, in list order. The user's bare JID is set as the packet user.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetOrgInfoPacket extends CommonInfoPacket{

    public static final String OPERATION = "get-org";
    public static final String APPLICATION = "org";

    private static final String PARAMETER = "org-id";
    /**
     * The arguments come in a different order from the other org packets here: user and ids first,
     * then from and to.
     */
    public GetOrgInfoPacket(String userBareJid, List<String> orgIds,String from,String to)
    {
        super(IQ.Type.get);

        List<Item> items1 = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row ;
        // For example, ids "3" and "7" give two rows, "3" then "7". An empty list sends the header
        // with no rows, and a null list throws when iterated.
        for(String id:orgIds) {
            row = new Row();
            row.setrValue(id);
            rows.add(row);
        }
            table.setH(PARAMETER);
            table.setR(rows);
            item.getTables().add(table);

        items1.add(item);

        setType(IQ.Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setUser(userBareJid);
        setItems(items1);
        setFrom(from);
        setTo(to);
    }
}
