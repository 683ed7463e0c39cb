/*
 * Smack IQ provider that turns a <command> element into a CommandIQ. It records the action
 * attribute, then walks the children; for each <item>, it picks a command parser from the item's
 * value attribute and adds the parsed command to the IQ's item list. Each item parser consumes its
 * own element up to </item>, so the outer loop resumes after it and stops at </command>.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.CommandIQ;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.CollectLogCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.CommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.MeetingInviteCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.MsgRecallCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.SelectUserCommandParaser;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc:收到IQ消息后，处理成相应的对象
 */
public class CommandProvider extends IQProvider<CommandIQ> {

    /**
     * XmlPull模型(当前为拉出二层解析),解析生成 CommandIQ 和 CommandItem 对象
     * 收到IQ消息后，处理成相应的对象
     * @param parser xmlPull解析器
     * @param initialDepth 初始层级
     * @return CommandIQ 对象
     * @throws XmlPullParserException XMLPullParser异常
     * @throws IOException IO异常
     * @throws SmackException Smack异常
     */
    @Override
    public CommandIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        CommandIQ commandIQ = new CommandIQ();
        // Read before the loop, while the parser is still on the <command> start tag.
        commandIQ.setAction(parser.getAttributeValue("", "action"));

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                //<item value="xxxx">
                if ("item".equals(parser.getName())) {
                    // Items whose value is empty or unknown yield null and are left out. Their
                    // child elements are then passed over by this loop, since only <item> start
                    // tags are acted on.
                    String value = parser.getAttributeValue("", "value");
                    CommandItem commandItem = paraseItem(DataParseUtil.parseString(value), parser);
                    if (commandItem != null) {
                        commandIQ.getItems().add(commandItem);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("command".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return commandIQ;
    }

    /**
     * 根据命令，判断采用哪个命令解析器
     * @param value   命令名
     * @param parser  xmlPull解析器
     * @return    CommandItem对象
     * @throws XmlPullParserException XmlPull异常
     * @throws IOException IO异常
     * @throws SmackException Smack异常
     */
    private CommandItem paraseItem(String value, XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // A new parser is chosen for each item by exact match on the value; for example,
        // log-collection gives a CollectLogCommandParaser that fills start-time, end-time and
        // log-level.
        CommandParaser paraser = null;

        if (TextUtils.equals(value, "message-recall")) {//消息撤回
            paraser = new MsgRecallCommandParaser();
        } else if (TextUtils.equals(value, "log-collection")) {//收集日志
            paraser = new CollectLogCommandParaser();
        } else if (TextUtils.equals(value, "meeting-invite")) {//会议邀请
            paraser = new MeetingInviteCommandParaser();
        } else if (TextUtils.equals(value, "user-select")) {//选人控制命令
            paraser = new SelectUserCommandParaser();
        }
        // The cast relies on each parser's result being a CommandItem; unknown values return null
        // without touching the parser.
        return paraser != null ? (CommandItem) paraser.paraseData(parser) : null;
    }


}
