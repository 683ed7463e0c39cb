/*
 * Base for per-command parsers: each subclass reads one <item> element from the pull parser into a
 * typed command object.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.paraser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc: 命令解析器(消息解析)
 */
public abstract class CommandParaser<T> {
    public abstract T paraseData(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException;
}
