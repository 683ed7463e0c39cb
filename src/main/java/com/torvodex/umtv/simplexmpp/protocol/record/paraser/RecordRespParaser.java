/*
 * Base type for response parsers; each subclass reads its own payload from the pull parser and
 * returns the resulting RecordIQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.paraser;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 记录响应解析基类
 *
 */
public abstract class RecordRespParaser {
    public abstract RecordIQ parase(XmlPullParser parse) throws XmlPullParserException, IOException;
}
