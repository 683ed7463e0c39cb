/*
 * Reads a message-recall <item> into a MsgRecallCommand. The item's start tag supplies id and
 * xmlns, and each nested <params> element is matched by its name attribute to one field. Parsing
 * ends at the matching </item>.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.MsgRecallCommand;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc: 消息撤回解析
 */
public class MsgRecallCommandParaser extends CommandParaser<MsgRecallCommand> {
    @Override
    public MsgRecallCommand paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        MsgRecallCommand msg = new MsgRecallCommand();

        // These come from the <item> start tag the parser is on: its attributes, or its namespace
        // for xmlns.
        String id = parser.getAttributeValue("","id");
        String xmlns = parser.getAttributeValue("","xmlns");
        if (xmlns == null) {
            xmlns = parser.getNamespace();
        }
        msg.setId(id);
        msg.setXmlns(xmlns);

        boolean done = false;
        while (!done) {
            int eventTag = parser.next();
            if (eventTag == XmlPullParser.START_TAG) {
                if ("params".equals(parser.getName())) {
                    String parmName = parser.getAttributeValue("", "name");// 标签名
                    // nextText leaves the parser on </params>, so the loop resumes after this
                    // parameter.
                    String value = parser.nextText();// 标签值

                    // A params entry named id replaces the id taken from the item's attribute, so
                    // for <item id="a"><params name="id">b</params></item> the command's id ends
                    // up as b.
                    if (TextUtils.equals(parmName, "id")) {
                        msg.setId(value);
                    } else if (TextUtils.equals(parmName, "from-jid")) {
                        msg.setFromJid(value);
                    } else if (TextUtils.equals(parmName, "to-jid")) {
                        msg.setToJid(value);
                    } else if (TextUtils.equals(parmName, "start-time")) {
                        msg.setStartTime(value);
                    } else if (TextUtils.equals(parmName, "operator")) {
                        msg.setOperator(value);
                    } else if (TextUtils.equals(parmName, "sequence")) {
                        // Unrecognised names are skipped, a repeated name keeps its last value,
                        // and all values stay as strings.
                        msg.setSequence(value);
                    }
                }
            } else if (eventTag == XmlPullParser.END_TAG) {
                if ("item".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return msg;
    }
}
