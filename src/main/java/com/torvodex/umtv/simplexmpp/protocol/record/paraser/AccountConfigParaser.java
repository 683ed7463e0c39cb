/*
 * Builds an AccountConfigPacket from an account-configuration response by walking pull-parser
 * events until the first closing item tag. The item start tag supplies the type, value and islocal
 * attributes. Later child elements status, desp, code, text, type and value fill the same item, so
 * a child type or value overwrites the attribute read earlier. The packet ends with a one-entry
 * item list.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.AccountConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 帐号配置响应
 *
 */
public class AccountConfigParaser extends RecordRespParaser {

    @Override
    public RecordIQ parase(XmlPullParser parse) throws XmlPullParserException, IOException {
        // The packet is a get-type IQ built with a null second argument; only its item list is
        // filled here.
        AccountConfigPacket iq = new AccountConfigPacket(IQ.Type.get, null);
        List<AccountConfigPacket.Item> list = new ArrayList<>();
        AccountConfigPacket.Item item = null;
        boolean done = false;
        while (!done) {
            int eventType = parse.next();
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parse.getName();
                if (TextUtils.equals(tagName, "item")) {
                    // Fields are written on whatever object getItem returns, and every later child
                    // tag writes to this same object.
                    item = iq.getItem();
                    String type = parse.getAttributeValue("", "type");
                    String value = parse.getAttributeValue("", "value");
                    String islocal = parse.getAttributeValue("", "islocal");
                    item.setType(type);
                    item.setValue(value);
                    item.setIslocal(islocal);
                } else if (TextUtils.equals(tagName, "status")) {
                    String text = parse.nextText();
                    // Integer.parseInt throws NumberFormatException when the status text is not a
                    // decimal integer, for example an empty element.
                    item.setStatus(Integer.parseInt(text));
                } else if (TextUtils.equals(tagName, "desp")) {
                    item.setDesp(parse.nextText());
                } else if (TextUtils.equals(tagName, "code")) {
                    item.setCode(parse.nextText());
                } else if (TextUtils.equals(tagName, "text")) {
                    item.setText(parse.nextText());
                } else if (TextUtils.equals(tagName, "type")) {
                    item.setType(parse.nextText());
                } else if (TextUtils.equals(tagName, "value")) {
                    item.setValue(parse.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String tagName = parse.getName();
                if (TextUtils.equals(tagName, "item")) {
                    // Parsing ends at the first closing item tag, so a response with two items
                    // still yields a list of one.
                    list.add(item);
                    iq.setItems(list);
                    done = true;
                }
            }
        }
        return iq;
    }
}
