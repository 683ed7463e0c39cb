/*
 * Builds a set-type org IQ that removes a member by member id. The id is the single row under a
 * member-id header, and the user's bare JID is set as the packet user. The class also declares a
 * public error-code string constant.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ExitOrgPacket extends CommonInfoPacket {

    public static final String OPERATION = "remove-member-join";
    public static final String APPLICATION = "org";
    public static final String ERROR_ADMIN_UNABLE_EXIT = "0070703";
    public static final String SER = "remove-member-no-v";

    private static final String PARAMETER = "member-id";


    public ExitOrgPacket(String from, String to, String memberId, String userBareJid) {
        super(IQ.Type.set);

        // TextUtils.isEmpty is true for null or an empty string. In either case the packet keeps
        // only its set type, with no app, operation, items, user or addresses.
        if (TextUtils.isEmpty(memberId)) {
            return;
        }

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();

        row.setrValue(memberId);

        rows.add(row);
        table.setH(PARAMETER);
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
