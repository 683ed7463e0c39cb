/*
 * Parses a record query response into a QueryRecordPacket that holds one Table per item element.
 * Each item opens a fresh table and row list. The h text becomes the header and r texts are
 * appended as rows. When the item closes with at least one row, its table is added to the packet's
 * table list, and parsing ends at the closing table tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询记录响应解析
 *
 */
public class QueryRecordRespParaser extends RecordRespParaser{

    @Override
    public RecordIQ parase(XmlPullParser parse) throws XmlPullParserException, IOException {
        QueryRecordPacket packet = new QueryRecordPacket("","",0,null);
        List<Table> tables = packet.getTables();
        Table table = null;
        List<String> r = null;
        boolean done = false;

        while (!done) {
            int eventType = parse.next();

            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parse.getName();
                if (TextUtils.equals(tagName, "item")) {
                    table = new Table();
                    r = new ArrayList<>();
                } else if (TextUtils.equals(tagName, "h")) {
                    table.setH(parse.nextText());
                } else if (TextUtils.equals(tagName, "r")) {
                    r.add(parse.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {

                // An item with no r rows is dropped, so items with 2, 0 and 1 rows give two
                // tables.
                if (TextUtils.equals(parse.getName(), "item") && r!=null && r.size()>0) {
                    table.setR(r);
                    tables.add(table);
                }
                // The closing table tag ends the loop, and nothing after it is read.
                if(TextUtils.equals(parse.getName(), "table")){
                    done = true;
                }
            }
        }

        return packet;
    }
}
