/*
 * Builds a profile "modify-profile" set IQ that changes a password, using one of two row layouts
 * chosen by modifyFlag. Sender and recipient are taken from ProfileConfig rather than from
 * arguments.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileConfig;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ModifyPwdPacket extends CommonInfoPacket {

    public static final String APPLICATION = "profile";
    public static final String OPERATION = "modify-profile";

    private static final String PARAMETER1 = "profile-id,password,old-password";
    private static final String PARAMETER2 = "profile-id,password";

    public static final int MODIFY_TYPE_OLD_PWD = 0;
    public static final int MODIFY_TYPE_VERIFCODE = 1;

    public ModifyPwdPacket(int modifyFlag, String userId, String newPwd, String oldPwd) {
        super(IQ.Type.set);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row1 = new Row();
        // MODIFY_TYPE_OLD_PWD sends the id, new password and old password under a three-column
        // header; MODIFY_TYPE_VERIFCODE sends only the id and new password, and ignores oldPwd.
        // Any other flag leaves the table with no rows and no header.
        if (modifyFlag == MODIFY_TYPE_OLD_PWD) {
            // Values are joined with commas in the header's column order, so id 7, new "b" and old
            // "a" give "7,b,a".
            row1.setrValue(userId + "," + newPwd + "," + oldPwd);
            rows.add(row1);
            table.setH(PARAMETER1);
        } else if (modifyFlag == MODIFY_TYPE_VERIFCODE){
            row1.setrValue(userId + "," + newPwd );
            rows.add(row1);
            table.setH(PARAMETER2);
        }
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setItems(items);
        this.setFrom(ProfileConfig.getInstance().getUserJid());
        this.setTo(ProfileConfig.getInstance().getServiceGroup());
    }
}
