/*
 * Parses a syn inform reply into a SynInformPacket by stepping through the pull parser until the
 * inform end tag. The lastAnchor text is stored on the packet, and each info element becomes an
 * InformItem filled from its jid, informid, notifytype and extra children. Items inside an infos
 * element are gathered and attached when the inform element closes.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.inform.informs.InformItem;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.SynInformPacket;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息同步
 */
public class SynInformParaser extends InformParaser {
    @Override
    public InformIQ paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        SynInformPacket packet = null;
        String action = parser.getAttributeValue("", "action");
        if (TextUtils.equals(action, InformIQ.ACTION_SYN)) {
            // From, to and anchor start empty; a lastAnchor child replaces the anchor.
            packet = new SynInformPacket("", "", "");
            packet.setAction(action);
        }
        // items stays null unless an infos start tag arrives, so a reply without infos leaves the
        // packet's list null rather than empty.
        ArrayList<InformItem> items = null;
        InformItem informItem = null;
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                String element = parser.getName();
                if ("infos".equals(element)) {
                    items = new ArrayList<InformItem>();
                } else if ("lastAnchor".equals(element)) {
                    packet.setLastAnchor(parser.nextText());
                } else if ("info".equals(element)) {
                    informItem = new InformItem();
                } else if ("jid".equals(element)) {
                    informItem.setJid(parser.nextText());
                } else if ("informid".equals(element)) {
                    informItem.setInformid(parser.nextText());
                } else if ("notifytype".equals(element)) {
                    informItem.setNotifytype(parser.nextText());
                } else if ("extra".equals(element)) {
                    informItem.setExtra(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("inform".equals(parser.getName())) {
                    done = true;
                    // A non-syn action still consumes the whole element but returns null.
                    if (packet != null) {
                        packet.setInformItems(items);
                    }
                } else if ("info".equals(parser.getName())) {
                    // An info outside infos is discarded. Items are appended in document order, so
                    // an infos element with two info children yields a list of size two.
                    if (items != null) {
                        items.add(informItem);
                    }
                }
            }
        }
        return packet;
    }
}
