/*
 * Builds a ProduceInformPacket from an inform element whose action is produce, and returns null
 * for any other action.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.ProduceInformPacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从客户端接受推送
 */
public class ProduceInformParaser extends InformParaser {
    @Override
    public InformIQ paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        ProduceInformPacket packet = null;
        // Only the attribute is read: jids, notifytype and extra children are not parsed, so those
        // fields stay null and the pull parser does not advance.
        String action = parser.getAttributeValue("", "action");
        if(TextUtils.equals(action, InformIQ.ACTION_PRODUCE)) {
            packet = new ProduceInformPacket("","");
            packet.setAction(action);
        }
        return packet;
    }
}
