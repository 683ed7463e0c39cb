/*
 * Parses incoming media IQs into call packets, choosing the packet class by the oper attribute on
 * the media element. For clickToCall it reads the child elements into a ClickToCallPacket. For
 * cancelcall it returns a fresh CancelCallPacket without reading children. Any other or missing
 * oper gives null.
 */
package com.torvodex.umtv.simplexmpp.protocol.call.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.call.packet.CallPacket;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.CancelCallPacket;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.ClickToCallPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClickToCallProvider extends IQProvider<CallPacket> {

    @Override
    public CallPacket parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        // Read while the parser still sits on the opening media tag, before next() moves past it.
        // The empty namespace selects an unprefixed attribute.
        String oper = parser.getAttributeValue("", "oper");

        CallPacket pkt = null;

        // Reads children until the closing media tag. Elements other than torvodex-tel and callid
        // are stepped over.
        if (TextUtils.equals(oper, ClickToCallPacket.oper)) {
            ClickToCallPacket clickToCallPacket = new ClickToCallPacket();
            pkt = clickToCallPacket;
            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("torvodex-tel".equals(name)) {
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, so the END_TAG branch never sees torvodex-tel or callid.
                        clickToCallPacket.setTorvodex_tel(DataParseUtil.parseString(parser.nextText()));
                    } else if ("callid".equals(name)) {
                        clickToCallPacket.setCallId(DataParseUtil.parseString(parser.nextText()));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("media".equals(parser.getName())) {
                        done = true;
                    }
                }
            }
        }else if (TextUtils.equals(oper, CancelCallPacket.oper)){
            // No children are read; the packet carries only the result type set by its
            // constructor.
            pkt = new CancelCallPacket();
        }

        // Null when oper is absent or matches neither constant.
        return pkt;
    }
}
