/*
 * The contract each inform parser implements: read from a pull parser sitting on the inform start
 * tag and return the matching InformIQ or null.
 */
package com.torvodex.umtv.simplexmpp.protocol.inform.paraser;

import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class InformParaser {
    public abstract InformIQ paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException;
}
