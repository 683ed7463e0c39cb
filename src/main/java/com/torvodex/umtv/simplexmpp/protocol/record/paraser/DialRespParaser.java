/*
 * Parses a record response into a DialRecordPacket. The packet's table receives the h header text
 * and every r row text, and parsing stops at the first closing item tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.DialRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 去电记录响应解析
 *
 */
public class DialRespParaser extends RecordRespParaser {
    @Override
    public RecordIQ parase(XmlPullParser parse) throws XmlPullParserException, IOException {
        DialRecordPacket packet = new DialRecordPacket("", "", 0, null);
        Table table = packet.getTable();
        // Rows keep document order, so three r elements give a list of three strings. The list is
        // attached to the table only when the item closes.
        List<String> r = new ArrayList<>();
        boolean done = false;
        while (!done) {
            int eventType = parse.next();
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parse.getName();
                if (TextUtils.equals(tagName, "h")) {
                    table.setH(parse.nextText());
                } else if (TextUtils.equals(tagName, "r")) {
                    r.add(parse.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // nextText consumes the closing tags of h and r, so only container end tags reach
                // this test; the first closing item ends the loop.
                if (TextUtils.equals(parse.getName(), "item")) {
                    table.setR(r);
                    done = true;
                }
            }
        }
        return packet;
    }
}
