/*
 * Builds a set request that writes either a person's profile or one organisation membership as a
 * single comma-joined row. The constructor chooses the branch by whether info is null. It fills
 * one Table with a header and one Row, wraps the table in one Item, and sets app, operation, user,
 * from and to on the CommonInfoPacket base.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the user's own details: a person's profile (profile, modify-profile) or, when no person is
 * given, a membership of an organisation (org, modify-member). One item, one row; commas in values
 * would split the row, so they are sent as full-width commas.
 */
public class SetOrgMembPacket extends CommonInfoPacket {

    public static final String APPLICATION_PROFILE = "profile";
    public static final String OPERATION_PROFILE = "modify-profile";
    public static final String APPLICATION_ORG = "org";
    public static final String OPERATION_MEMBER = "modify-member";

    public SetOrgMembPacket(String from, String to, PersonInfo info, OrgMember member, String profileId) {
        super(Type.set);
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();
        // A non-null info always wins, even when member is also given. With info null, member must
        // be non-null or the member branch throws a NullPointerException.
        if (info != null) {
            table.setH("profile-id,avatar,name,sex,email,tel,birthday,address,hometown,school,company");
            // The eleven values follow the eleven header names in order, so reordering either side
            // shifts values into the wrong columns. The int sex is written as its decimal text.
            row.setrValue(join(profileId, info.getHeadIconUrl(), info.getName(), String.valueOf(info.getSex()), info.getEmail(), info.getTel(),
                    info.getBirthday(), info.getAddress(), info.getHometown(), info.getSchool(), info.getCompany()));
            setApp(APPLICATION_PROFILE);
            setOper(OPERATION_PROFILE);
        } else {
            table.setH("profile-id,member-id,name,email,mobile,identity-name");
            // Six values for six header names; the long member-id is written as decimal text.
            row.setrValue(join(profileId, String.valueOf(member.getMemberId()), member.getRemarkName(),
                    member.getEmail(), member.getPhoneNum(), member.getIdentityName()));
            setApp(APPLICATION_ORG);
            setOper(OPERATION_MEMBER);
        }
        rows.add(row);
        table.setR(rows);
        Item item = new Item();
        item.getTables().add(table);
        List<Item> items = new ArrayList<Item>();
        items.add(item);
        setItems(items);
        // profileId is both the first row value and the packet's user.
        setUser(profileId);
        setFrom(from);
        setTo(to);
    }

    /**
     * Joins the values with plain commas and writes null as an empty field; for example join("7",
     * null, "a,b") gives "7,,a，b". No values gives "".
     */
    private static String join(String... values) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            out.append(i == 0 ? "" : ",").append(values[i] == null ? "" : values[i].replace(",", "，"));
        }
        return out.toString();
    }
}
