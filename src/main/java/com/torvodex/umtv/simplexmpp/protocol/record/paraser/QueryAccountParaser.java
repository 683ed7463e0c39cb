/*
 * Reads an account query response into a QueryAccountPacket. Each item start tag fills an item
 * with accountType, id and numeric sms and call attributes. Each closing item tag appends that
 * item to a list, and the closing ecommerce tag stores the list on the packet and ends parsing.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryAccountPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询账户响应
 *
 */
public class QueryAccountParaser extends RecordRespParaser {


    @Override
    public RecordIQ parase(XmlPullParser parse) throws XmlPullParserException, IOException {
        QueryAccountPacket iq = new QueryAccountPacket(null);
        QueryAccountPacket.Item account = null;
        List<QueryAccountPacket.Item> list = new ArrayList<>();
        boolean done = false;
        while (!done) {
            int eventType = parse.next();
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parse.getName();
                if (TextUtils.equals(tagName, "item")) {
                    // The item comes from the packet's getItem, and it is added to the list only
                    // when its closing tag is reached.
                    account = iq.getItem();
                    String accountType = parse.getAttributeValue("", "accountType");
                    String id = parse.getAttributeValue("", "id");
                    // A missing sms or call attribute comes back as null from getAttributeValue,
                    // and Long.valueOf then throws NumberFormatException, as it also does for
                    // non-numeric text.
                    long sms = Long.valueOf(parse.getAttributeValue("", "sms"));
                    long call = Long.valueOf(parse.getAttributeValue("", "call"));
                    account.setAccountType(accountType);
                    account.setId(id);
                    account.setSms(sms);
                    account.setCall(call);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String tagName = parse.getName();
                // With two item elements inside ecommerce, two closing item tags append two
                // entries before this tag sets the list and stops the loop.
                if (TextUtils.equals(tagName, "ecommerce")) {
                    iq.setItems(list);
                    done = true;
                } else if (TextUtils.equals(tagName, "item")) {
                    list.add(account);
                }
            }

        }
        return iq;
    }
}
