/*
 * Builds a get-type org query for a user's membership applications, filtered by status. The caller
 * passes a bitmask made of PASS, FAILED and CHECKING. The constructor turns it into a
 * semicolon-separated list of wire statuses and sends it after the user's bare JID, in one row
 * under the two-column header profile-id,join-status.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetApplyListPacket extends CommonInfoPacket {

    public static final String OPERATION = "get-member-apply-info";
    public static final String APPLICATION = "org";

    private static final String PARAMETER = "profile-id,join-status";

    /**
     * -1,审批未通过的申请
     * <p/>
     * 0,正在进行中的申请
     * <p/>
     * 1,已通过的申请
     */
    public static final int FAILED = 1 << 1;
    public static final int CHECKING = 1 << 2;
    /**
     * The flags are bits 1, 2 and 4. They are not the wire values: PASS sends 1, FAILED sends -1
     * and CHECKING sends 0.
     */
    public static final int PASS = 1;

    public GetApplyListPacket(String from, String to, String userBareJid, int applyStatus) {
        super(IQ.Type.get);

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row = new Row();

        String pValue = "";
        // The flags combine. For example, 5 (PASS|CHECKING) gives "1;0", 2 gives "-1" and 7
        // gives "1;-1;0". Only the requested statuses are listed.
        if ((applyStatus & PASS) == PASS) {
            // Appending the int PASS writes "1", which is the wire value for accepted
            // applications.
            pValue += PASS;
        }

        if ((applyStatus & FAILED) == FAILED) {
            pValue += pValue.isEmpty() ? "-1" : ";-1";
        }

        if ((applyStatus & CHECKING) == CHECKING) {
            pValue += pValue.isEmpty() ? "0" : ";0";
        }

        // For example, "u@h" with mask 3 gives "u@h,1;-1". A mask with none of the three bits,
        // such as 0 or 8, leaves pValue empty and gives "u@h,".
        row.setrValue(userBareJid + "," + pValue);

        rows.add(row);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);

        items.add(item);

        setApp(APPLICATION);
        setOper(OPERATION);
        setUser(userBareJid);
        setItems(items);
        setFrom(from);
        setTo(to);
    }


}
