/*
 * GetCaptchaPacket builds a get-type IQ that asks the "sys" application for verification-code info
 * ("get-vc-info") about one mobile number. The number travels as the only row of a single table
 * headed "mobile", inside one item. The ser argument names the service, with SER_LOGIN or
 * SER_REGISTER as the offered values.
 */
package com.torvodex.umtv.simplexmpp.protocol.sys.packet;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetCaptchaPacket extends CommonInfoPacket {

    public final static String APPLICATION = "sys";
    public final static String OPERATION = "get-vc-info";
    public final static String SER_LOGIN = "login";
    public final static String SER_REGISTER = "register";
    private static final String PARAMETER = "mobile";

    /**
     * phoneNum is stored unchanged as the row value, ser goes to setSer, and to becomes the
     * recipient address.
     */
    public GetCaptchaPacket(String phoneNum, String ser, String to) {
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> r = new ArrayList<Row>();
        Row row = new Row();
        row.setrValue(phoneNum);
        r.add(row);
        table.setH(PARAMETER);
        table.setR(r);
        item.getTables().add(table);
        items.add(item);
        setType(Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setSer(ser);
        setItems(items);
        setTo(to);
    }
}
