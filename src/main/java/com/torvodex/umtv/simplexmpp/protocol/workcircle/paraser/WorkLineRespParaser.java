/*
 * Each subclass implements parase: it reads one response, starting at its element's start tag, and
 * returns it as a WorkLineIQ.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**响应解析器**/
public abstract class WorkLineRespParaser {

    public abstract WorkLineIQ parase(XmlPullParser parser) throws  XmlPullParserException,IOException;
}
