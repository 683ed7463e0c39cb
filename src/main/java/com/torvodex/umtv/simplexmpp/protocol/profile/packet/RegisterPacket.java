/*
 * Builds profile "add-profile" set IQs that register an account, with one constructor for each of
 * two field sets. Each packet holds one item with a single comma-joined row whose values follow
 * the order of its header.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class RegisterPacket extends CommonInfoPacket {

    public static final String APPLICATION = "profile";
    public static final String OPERATION = "add-profile";

    private static final String PARAMETER = "mobile,password,improved,type";
    private static final String PARAMETER2 = "mobile,password,sex,name,avatar,improved";

    public RegisterPacket(String to, String mobile, String pwd, String verifyCode) {
        super(IQ.Type.set);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row1 = new Row();
        // Four comma-joined values, one for each column of PARAMETER taken in order, ending with
        // the constant 5.
        row1.setrValue(mobile + "," + pwd + "," + verifyCode + ",5");
        rows.add(row1);
        table.setH(PARAMETER);
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);
        this.setType(IQ.Type.set);
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setItems(items);
        this.setTo(to);
    }

    /**
     * This form fills the six columns of PARAMETER2: sex is written as its decimal number, and
     * bitmap goes into the avatar column as given.
     */
    public RegisterPacket(String to, String mobile, String pwd, int sex, String name, String bitmap) {
        super(IQ.Type.set);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> rows = new ArrayList<Row>();
        Row row1 = new Row();
        // For example, sex 1 and name "x" give "mobile,pwd,1,x,bitmap,1"; the last field is always
        // the literal 1.
        row1.setrValue(mobile + "," + pwd + "," + sex + "," + name + "," + bitmap + "," + "1");
        rows.add(row1);
        table.setH(PARAMETER2);
        table.setR(rows);
        item.getTables().add(table);
        items.add(item);
        this.setType(IQ.Type.set);
        this.setApp(APPLICATION);
        this.setOper(OPERATION);
        this.setItems(items);
        this.setTo(to);
    }
}
