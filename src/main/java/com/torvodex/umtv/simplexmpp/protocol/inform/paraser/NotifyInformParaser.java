/*
 * Parses the server's notify inform element into a NotifyInformPacket, walking the pull parser
 * until the closing inform tag. Each info element becomes an InformItem that carries its
 * notifytype and a param map built from classid and schoolid children. Finished items collect in
 * the list that the infos element opens, and the list is attached to the packet at the end.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.inform.informs.InformItem;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.NotifyInformPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务端消息生成通知
 */
public class NotifyInformParaser extends InformParaser {

    Logger logger = Logger.getLogger(NotifyInformParaser.class);

    @Override
    public InformIQ paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        logger.info("moosnotice 收到慕校更新通知");
        NotifyInformPacket packet = null;
        String action = parser.getAttributeValue("", "action");
        // Only the notify action creates a packet; any other value leaves it null.
        if (TextUtils.equals(action, InformIQ.ACTION_NOTIFY)) {
            packet = new NotifyInformPacket("", "");
            packet.setAction(action);
        }
        ArrayList<InformItem> items = null;
        InformItem informItem = null;
        // Per-item state: informItem is replaced and param reset at each info start, so values
        // from one item never carry into the next.
        HashMap<String, String> param = null;
        boolean done = false;
        // The loop ends only at the end tag named inform. Other end tags such as param or infos
        // need no handling, because the state lives in these variables.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                String element = parser.getName();
                if ("infos".equals(element)) {
                    items = new ArrayList<InformItem>();
                } else if ("info".equals(element)) {
                    informItem = new InformItem();
                    param = null;
                } else if ("notifytype".equals(element)) {
                    informItem.setNotifytype(parser.nextText());
                } else if ("param".equals(element)) {
                    param = new HashMap<String, String>();
                } else if ("classid".equals(element)) {
                    String classid = parser.nextText();
                    // A classid or schoolid that appears before the item's param start tag is read
                    // and dropped. For example, classid 7 inside param is stored under the key
                    // classid.
                    if (param != null)
                        param.put("classid", classid);
                } else if ("schoolid".equals(element)) {
                    String schoolid = parser.nextText();
                    if (param != null)
                        param.put("schoolid", schoolid);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("inform".equals(parser.getName())) {
                    done = true;
                    packet.setInformItems(items);
                } else if ("info".equals(parser.getName())) {
                    // An info outside infos is discarded. An item without its own param element
                    // gets no param map.
                    if (items != null) {
                        informItem.setParam(param);
                        items.add(informItem);
                    }
                }
            }
        }
        return packet;
    }

}
