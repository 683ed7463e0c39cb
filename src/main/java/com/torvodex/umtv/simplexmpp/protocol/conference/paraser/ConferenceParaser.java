/*
 * Declares the single parsing contract that each conference parser in this package implements,
 * turning pull-parser events into a ConferenceIQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.conference.paraser;

import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 会议IQ解析抽象基类
 */
public abstract class ConferenceParaser
{
	public abstract ConferenceIQ parase(XmlPullParser parser) throws XmlPullParserException, IOException;
}
