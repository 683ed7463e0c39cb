/*
 * Turns an incoming update IQ into a packet object. It reads the oper attribute of the current
 * element and hands the parser to the matching BaseUpdateParaser; getUpgradeInfo and
 * pushUpgradeInfo are the only recognised values.
 */
package com.torvodex.umtv.simplexmpp.protocol.update.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.update.packet.BaseUpdatePacket;
import com.torvodex.umtv.simplexmpp.protocol.update.paraser.BaseUpdateParaser;
import com.torvodex.umtv.simplexmpp.protocol.update.paraser.GetUpdateInfoParaser;
import com.torvodex.umtv.simplexmpp.protocol.update.paraser.UpgradeParaser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdatePacketProvider extends IQProvider<BaseUpdatePacket> {

    @Override
    public BaseUpdatePacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        BaseUpdateParaser paraser = null;
        // The attribute is read from the element the parser is positioned on; TextUtils.equals
        // treats a missing attribute (null) as unequal to both names.
        String oper = parser.getAttributeValue("", "oper");
        if (TextUtils.equals(oper, "getUpgradeInfo"))
        {
            paraser = new GetUpdateInfoParaser();
        }
        else if (TextUtils.equals(oper, "pushUpgradeInfo"))
        {
            paraser = new UpgradeParaser();
        }
        // An unknown or absent oper leaves paraser null, and the IQ then yields null.
        if (paraser != null)
        {
            return paraser.paraseData(parser);
        }
        return null;
    }
}
