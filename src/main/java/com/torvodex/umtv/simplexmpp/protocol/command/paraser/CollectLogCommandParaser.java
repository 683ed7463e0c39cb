package com.torvodex.umtv.simplexmpp.protocol.command.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.CollectLogCommand;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc: 收集日志命令解析器
 */

public class CollectLogCommandParaser extends CommandParaser<CollectLogCommand> {

    /**
     * 解析日志收集命令数据
     * @param parser 数据
     * @return  日志收集命令
     * @throws XmlPullParserException XmlPullParserException
     * @throws IOException IOException
     * @throws SmackException SmackException
     */
    @Override
    public CollectLogCommand paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        CollectLogCommand collect = new CollectLogCommand();

        // Called with the parser on the <item> start tag, so id comes from that element's
        // attributes and xmlns from its attributes or its namespace.
        String id = parser.getAttributeValue("","id");
        String xmlns = parser.getAttributeValue("","xmlns");
        if (xmlns == null) {
            xmlns = parser.getNamespace();
        }
        collect.setId(id);
        collect.setXmlns(xmlns);

        boolean done = false;
        while (!done) {
            int eventTag = parser.next();
            if (eventTag == XmlPullParser.START_TAG) {
                // nextText consumes up to the params end tag, so the loop never sees that end tag.
                // Unknown names are read and dropped, and a repeated name keeps the last value.
                if ("params".equals(parser.getName())) {
                    String parmName = parser.getAttributeValue("", "name");// 标签名
                    String value = parser.nextText();// 标签值

                    if (TextUtils.equals(parmName, "end-time")) {
                        collect.setEndTime(value);
                    } else if (TextUtils.equals(parmName, "start-time")) {
                        collect.setStartTime(value);
                    } else if (TextUtils.equals(parmName, "log-level")) {
                        collect.setLogLevel(value);
                    }
                }
            } else if (eventTag == XmlPullParser.END_TAG) {
                // Stops at the first </item> end tag and leaves the parser there for the caller's
                // loop.
                if ("item".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return collect;
    }
}
