/*
 * Builds a profile "modify-profile" set IQ, tagged with the "improve-profile" service and the
 * user's profile id, that uploads a full personal profile as one comma-joined row matching an
 * eight-column header.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class PerfectPersonInfoPacket extends CommonInfoPacket {

    private static final String APPLICATION = "profile";
    public static final String OPERATION = "modify-profile";
    public static final String SER = "improve-profile";

    private static final String PARAMETER = "profile-id,avatar,name,sex,birthday,address,hometown,school";

    public PerfectPersonInfoPacket(String from, String to, PersonInfo personInfo) {
        super(IQ.Type.set);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row1 = new Row();
        // A non-empty avatar URL is wrapped in a CDATA section before joining; an empty or null
        // URL becomes an empty field, so the column count still matches.
        String avatar = TextUtils.isEmpty(personInfo.getHeadIconUrl()) ? "" : "<![CDATA[" + personInfo.getHeadIconUrl() + "]]>";
        // Order must follow PARAMETER exactly: id, avatar, name, sex, birthday, address, hometown,
        // school. With an empty avatar, id 42 gives "42,,name,sex,…".
        row1.setrValue(personInfo.getProfileId() + "," + avatar + "," + personInfo.getName() + "," + personInfo.getSex()
                + "," + personInfo.getBirthday() + "," + personInfo.getAddress() + "," + personInfo.getHometown() + "," + personInfo.getSchool());
        rows.add(row1);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setSer(SER);
        // The profile id is also set as the packet's user, as a string.
        this.setUser(personInfo.getProfileId() + "");
        this.setItems(items);
        this.setFrom(from);
        this.setTo(to);
    }
}
