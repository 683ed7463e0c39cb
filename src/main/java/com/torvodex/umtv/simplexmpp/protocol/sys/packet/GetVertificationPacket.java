/*
 * GetVertificationPacket builds a get-type IQ that asks the "sys" application to issue a
 * verification code ("get-vc") for a mobile number. An optional image code can be added to the
 * request. The values sit in one row of one table inside one item, and the table header names the
 * fields in the same order as the row. Unlike GetCaptchaPacket, neither constructor sets a
 * service.
 */
package com.torvodex.umtv.simplexmpp.protocol.sys.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetVertificationPacket extends CommonInfoPacket {

    public final static String APPLICATION = "sys";
    public final static String OPERATION = "get-vc";
    public final static String SER_LOGIN = "login";
    public final static String SER_REGISTER = "register";
    private static final String PARAMETER1 = "mobile";
    private static final String PARAMETER2 = "mobile,image-code";

    /**
     * The row holds just the mobile number under the header "mobile", the same shape the
     * three-argument constructor builds when imageCode is empty.
     */
    public GetVertificationPacket(String to, String mobile) {
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> r = new ArrayList<Row>();
        Row r0 = new Row();
        r0.setrValue(mobile);
        r.add(r0);
        table.setH(PARAMETER1);
        table.setR(r);
        item.getTables().add(table);
        items.add(item);
        setType(Type.get);
        setApp(APPLICATION);
        setOper(OPERATION);
        setItems(items);
        setTo(to);
    }

    public GetVertificationPacket(String to, String mobile, String imageCode) {
        super(IQ.Type.get);
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        Table table = new Table();
        List<Row> r = new ArrayList<Row>();
        Row r0 = new Row();
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields a mobile-only
        // request.
        if (TextUtils.isEmpty(imageCode)) {
            r0.setrValue(mobile);
            r.add(r0);
            table.setH(PARAMETER1);
        } else {
            // The values are joined in header order. For example, mobile "555" and image code
            // "ab12" give the row "555,ab12" under "mobile,image-code".
            r0.setrValue(mobile + "," + imageCode);
            r.add(r0);
            table.setH(PARAMETER2);
        }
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
