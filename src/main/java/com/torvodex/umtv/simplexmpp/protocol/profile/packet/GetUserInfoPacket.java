/*
 * Builds a profile "get-profile-summary" query IQ for a batch of users. Unlike the other profile
 * packets, it emits one item per UserInfo, each holding a single-row "profile-id" table with that
 * user's etag attached to the item, and it sets both sender and recipient.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetUserInfoPacket extends CommonInfoPacket {

    public static final String APPLICATION = "profile";
    public static final String OPERATION = "get-profile-summary";

    private static final String PARAMETER1 = "profile-id";
    private static final String PARAMETER2 = "etag";

    public GetUserInfoPacket(String from, String to, List<UserInfo> userInfos) {
        super(IQ.Type.get);

        List<Item> items = new ArrayList<Item>();
        // A null or empty list yields a packet with an empty item list rather than an error.
        if (userInfos != null && userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
                    Item item = new Item();
                    Table table = new Table();
                    List<Row> rows = new ArrayList<Row>();
                    Row row1 = new Row();
                    // The long profile id is written as its decimal string, so 12345 becomes
                    // "12345".
                    row1.setrValue(userInfo.getProfileId() + "");
                    rows.add(row1);
                    table.setH(PARAMETER1);
                    table.setR(rows);
                    item.getTables().add(table);
                    // The etag is set on the item, not in the table, so each user's tag stays
                    // paired with that user's id.
                    item.setEtag(userInfo.getEtag());
                    items.add(item);
            }
        }
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setItems(items);
        this.setFrom(from);
        this.setTo(to);
    }
}
