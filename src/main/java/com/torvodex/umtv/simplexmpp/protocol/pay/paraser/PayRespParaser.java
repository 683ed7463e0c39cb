/*
 * Contract for per-action reply parsers: given a parser on the epay start tag, read the stanza and
 * return the resulting PayIQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay.paraser;

import com.torvodex.umtv.simplexmpp.protocol.pay.packet.PayIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class PayRespParaser {
    public abstract PayIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException;
}
