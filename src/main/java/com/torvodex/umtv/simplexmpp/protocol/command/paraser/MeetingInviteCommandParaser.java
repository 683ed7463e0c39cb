/*
 * Reads a meeting-invite <item> into a MeetingInviteCommand. The id and xmlns come from the item's
 * start tag, and each nested <params> element whose name attribute matches a known key fills one
 * field. Parsing stops at the matching </item>, which leaves the parser on that end tag for the
 * caller.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.MeetingInviteCommand;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc: 会议解析器
 */
public class MeetingInviteCommandParaser extends CommandParaser<MeetingInviteCommand> {
    @Override
    public MeetingInviteCommand paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        MeetingInviteCommand meeting = new MeetingInviteCommand();

        // The parser sits on the <item> start tag, and id and xmlns are read from its attributes
        // (xmlns from its namespace when no attribute reports it).
        String id = parser.getAttributeValue("","id");
        String xmlns = parser.getAttributeValue("","xmlns");
        if (xmlns == null) {
            xmlns = parser.getNamespace();
        }
        meeting.setId(id);
        meeting.setXmlns(xmlns);

        boolean done = false;
        // End tags with other names are passed over, so only </item> ends the loop.
        while (!done) {
            int eventTag = parser.next();
            if (eventTag == XmlPullParser.START_TAG) {
                if ("params".equals(parser.getName())) {
                    String parmName = parser.getAttributeValue("", "name");// 标签名
                    // nextText moves the parser onto the </params> end tag, so the next call to
                    // next() continues after this parameter; a <params> element with child
                    // elements instead of text makes it throw.
                    String value = parser.nextText();// 标签值

                    // Names are compared exactly. A <params> element with any other name, or with
                    // no name attribute (null), is read and dropped, and a repeated name keeps the
                    // last value.
                    if (TextUtils.equals(parmName, "context")) {
                        meeting.setContext(value);
                    } else if (TextUtils.equals(parmName, "host_password")) {
                        meeting.setHostPassword(value);
                    } else if (TextUtils.equals(parmName, "meeting_id")) {
                        meeting.setMeetingId(value);
                    } else if (TextUtils.equals(parmName, "meeting_subject")) {
                        meeting.setMeetingSubject(value);
                    } else if (TextUtils.equals(parmName, "operator")) {
                        meeting.setOperator(value);
                    } else if (TextUtils.equals(parmName, "password")) {
                        meeting.setPassword(value);
                    } else if (TextUtils.equals(parmName, "meeting_url")) {
                        meeting.setMeetingUrl(value);
                    }
                }
            } else if (eventTag == XmlPullParser.END_TAG) {
                if ("item".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return meeting;
    }
}
