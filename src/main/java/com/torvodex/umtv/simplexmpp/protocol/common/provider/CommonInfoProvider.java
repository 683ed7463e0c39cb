/*
 * Smack IQ provider that reads an operate reply into a result-typed CommonInfoPacket. It takes
 * status, text and code from the start tag, then walks the stream event by event: operate
 * attributes overwrite those three, each item opens a new Item on the packet, each table attaches
 * to the latest item, and h and r text fill the latest table. Reading stops at the first closing
 * operate tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommonInfoProvider extends IQProvider<CommonInfoPacket> {

    @Override
    public CommonInfoPacket parse(XmlPullParser parser, int depth)
            throws XmlPullParserException, IOException, SmackException {


        CommonInfoPacket commonInfo = new CommonInfoPacket(IQ.Type.result);
        // Read from the element the parser sits on when parse is called; a missing attribute gives
        // null.
        String status = parser.getAttributeValue("", "status");
        String text = parser.getAttributeValue("", "text");
        String code = parser.getAttributeValue("", "code");
        commonInfo.setStatus(status);
        commonInfo.setText(text);
        commonInfo.setCode(code);
        

        boolean done = false;
        // Cursors for the latest item and table; later table, h and r elements always attach to
        // these.
        Item item = null;
        Table table = null;
        while(!done){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String node = parser.getName();
                if (TextUtils.equals(node, "operate")) {

                    // Later values win, so the operate element's attributes replace those read
                    // from the start tag.
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String attrValue = parser.getAttributeValue(i);
                        if(TextUtils.equals(attrName, "status")){
                            commonInfo.setStatus(attrValue);
                        } else if(TextUtils.equals(attrName, "text")){
                            commonInfo.setText(attrValue);
                        } else if(TextUtils.equals(attrName, "code")){
                            commonInfo.setCode(attrValue);
                        } 
                    }

                } else if (TextUtils.equals(node, "item")) {
                    // The item joins the packet before its attributes are read; attributes other
                    // than the five named here are skipped.
                    item = new Item();
                    commonInfo.getItems().add(item);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String attrValue = parser.getAttributeValue(i);
                        if(TextUtils.equals(attrName, "etag")){
                            item.setEtag(attrValue);
                        } else if(TextUtils.equals(attrName, "status")){
                            item.setStatus(attrValue);
                        } else if(TextUtils.equals(attrName, "text")){
                            item.setText(attrValue);
                        } else if(TextUtils.equals(attrName, "desp")){
                            item.setDesp(attrValue);
                        } else if(TextUtils.equals(attrName, "code")){
                            item.setCode(attrValue);
                        } 
                    }

                } else if (TextUtils.equals(node, "table")) {
                    table = new Table();
                    // A table that comes before any item is still built and filled, but is
                    // attached to nothing, so its data is lost.
                    if(item != null){
                        item.getTables().add(table);
                    }

                } else {
                    // nextText reads the element's text and moves to its end tag; it throws
                    // XmlPullParserException if the element has child elements, and text of
                    // unknown elements is discarded.
                    String charValue = parser.nextText();
                    if (TextUtils.equals(node, "h")) {
                        if(table != null){
                            table.setH(charValue);
                        }
                        
                    } else if (TextUtils.equals(node, "r")) {
                        if(table != null){
                            Row row = new Row();
                            // Only the value is set; rows read here never carry an owner.
                            row.setrValue(charValue);
                            table.getR().add(row);
                        }
                    }
                }
            
            } else if(eventType == XmlPullParser.END_TAG){
                String node = parser.getName();
                // Only a closing operate ends the loop; other end tags, item and table included,
                // just continue it.
                if (TextUtils.equals(node, "operate")) {
                    done = true;
                }
            }
        }

        return commonInfo;
    }

}
