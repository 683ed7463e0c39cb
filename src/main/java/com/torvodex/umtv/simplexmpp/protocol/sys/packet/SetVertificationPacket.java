/*
 * SetVertificationPacket builds an IQ that sends the "sys" application a mobile number and the
 * code the user received, using the "confirm-vc" operation. The request is sent with IQ type get.
 * Both values share one row of one table inside one item.
 */
package com.torvodex.umtv.simplexmpp.protocol.sys.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class SetVertificationPacket extends CommonInfoPacket {

    public final static String APPLICATION = "sys";
    public final static String OPERATION = "confirm-vc";
    public final static String SER_LOGIN = "login";
    public final static String SER_REGISTER = "register";
    private static final String PARAMETER = "mobile,vc";

    public SetVertificationPacket(String to, String phoneNum, String num) {
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> r = new ArrayList<Row>();
        Row row = new Row();
        // The row joins the values in the order the header "mobile,vc" lists them. For example,
        // phone "555" and code "1234" give "555,1234".
        row.setrValue(phoneNum + "," + num);
        r.add(row);
        table.setH(PARAMETER);
        table.setR(r);
        item.getTables().add(table);
        items.add(item);
        setType(Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setItems(items);
        setTo(to);
    }

}
