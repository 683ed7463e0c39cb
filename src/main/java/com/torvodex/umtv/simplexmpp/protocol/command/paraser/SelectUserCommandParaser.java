/*
 * Reads a user-select <item> into a SelectUserCommand, taking id and xmlns from the item's start
 * tag and operator, meeting_id and oper-id from nested <params> elements, until the matching
 * </item>.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.SelectUserCommand;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc: 选人控制命令
 */

public class SelectUserCommandParaser extends CommandParaser<SelectUserCommand> {

    @Override
    public SelectUserCommand paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        SelectUserCommand selectUser = new SelectUserCommand();

        // The parser must be on the <item> start tag here; xmlns falls back to the element's
        // namespace when no xmlns attribute is reported.
        String id = parser.getAttributeValue("","id");
        String xmlns = parser.getAttributeValue("","xmlns");
        if (xmlns == null) {
            xmlns = parser.getNamespace();
        }
        selectUser.setId(id);
        selectUser.setXmlns(xmlns);

        boolean done = false;
        while (!done) {
            int eventTag = parser.next();

            if (eventTag == XmlPullParser.START_TAG) {
                if ("params".equals(parser.getName())) {
                    String parmName = parser.getAttributeValue("", "name");// 标签名
                    String value = parser.nextText();// 标签值


                    // The three checks are independent ifs rather than an else-if chain, but
                    // because the names differ, at most one matches per parameter; unmatched names
                    // are ignored.
                    if (TextUtils.equals(parmName, "operator")) {
                        selectUser.setOperator(value);
                    }

                    if (TextUtils.equals(parmName, "meeting_id")) {
                        selectUser.setMeetingId(value);
                    }

                    if (TextUtils.equals(parmName, "oper-id")) {
                        selectUser.setOperId(value);
                    }
                }
            } else if (eventTag == XmlPullParser.END_TAG) {
                // Only </item> ends the loop; the </params> end tags are already consumed by
                // nextText.
                if ("item".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return selectUser;
    }
}
