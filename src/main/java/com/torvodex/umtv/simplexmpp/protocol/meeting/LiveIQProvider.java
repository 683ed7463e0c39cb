/*
 * Builds a LiveIQ for each matching element by copying the element's attributes and inner XML,
 * re-serialized as text, into its body through SDKIQProvider.parseXml.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LiveIQProvider extends SDKIQProvider<LiveIQ> {
    @Override
    public LiveIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        LiveIQ iq = new LiveIQ();
        iq.setBodyXml(parseXml(initialDepth,parser));
        return iq;
    }
}
