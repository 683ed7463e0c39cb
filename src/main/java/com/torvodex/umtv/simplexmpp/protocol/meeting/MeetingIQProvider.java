/*
 * Builds a MeetingIQ whose body is the incoming element's attributes and inner XML, re-serialized
 * as text by SDKIQProvider.parseXml.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeetingIQProvider extends SDKIQProvider<MeetingIQ> {
    @Override
    public MeetingIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        MeetingIQ iq = new MeetingIQ();
        iq.setBodyXml(parseXml(initialDepth,parser));
        return iq;
    }
}
