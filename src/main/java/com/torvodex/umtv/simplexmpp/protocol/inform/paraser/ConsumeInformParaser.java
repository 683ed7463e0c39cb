/*
 * Turns an incoming inform element into a ConsumeInformPacket only when its action attribute is
 * consume, and returns null otherwise.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.inform.packet.ConsumeInformPacket;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客户端 告知服务器的消息已处理完成
 */
public class ConsumeInformParaser extends InformParaser {
    @Override
    public InformIQ paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        ConsumeInformPacket packet = null;
        // Only the action attribute is read, and the parser stays on the start tag: no child
        // elements are consumed and the packet gets no item.
        String action = parser.getAttributeValue("", "action");
        if(TextUtils.equals(action, InformIQ.ACTION_CONSUME)) {
            packet = new ConsumeInformPacket("","",null);
            packet.setAction(action);
        }
        return packet;
    }
}
