/*
 * Turns an incoming scan IQ into a QrLoginPacket by pulling parser events until the closing scan
 * tag. Attributes of scan go to the message headers and attributes of item go to the item headers.
 * The text of six known child tags goes into the item values, and any other element is skipped.
 * The result has the same shape that QrLoginPacket writes back out.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 扫码登录协议解析
 */
public class QrLoginProvider extends IQProvider<QrLoginPacket> {

    @Override
    public QrLoginPacket parse(XmlPullParser parser, int i) throws
            XmlPullParserException, IOException, SmackException {

        QrLoginPacket packet = new QrLoginPacket();
        QrLoginMessage message = packet.getMessage();
        boolean done = false;

        while (!done) {
            int eventType = parser.next();
            String name = parser.getName();

            switch (eventType) {

                case XmlPullParser.START_TAG:

                    if (name.equals("scan")) {

                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                            String key = parser.getAttributeName(j);
                            String value = parser.getAttributeValue("", key);
                            message.setHeader(key, value);
                        }

                    } else if (name.equals("item")) {
                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                            String key = parser.getAttributeName(j);
                            String value = parser.getAttributeValue("", key);
                            message.getItem().setHeader(key, value);
                        }

                    } else if (name.equals("tvlogin")
                            || name.equals("status")
                            || name.equals("jid")
                            || name.equals("from")
                            || name.equals("to")
                            || name.equals("login")) {
                        // nextText consumes the text and moves to this child's end tag, so the
                        // loop never sees that end event. A child holding nested elements would
                        // make nextText throw.
                        message.getItem().setValue(name, parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:

                    // Only the scan end tag stops the loop; end tags for item and unknown elements
                    // are passed over.
                    if (name.equals("scan")) {
                        done = true;
                    }
                    break;
            }
        }
        return packet;
    }


}
