/*
 * Reads a publish response into a PubWorklinMsgPacket: the text and code attributes of the
 * response element, and the opt, momentid, createtime and etag of its item. The parser must sit on
 * the response's start tag when parase is called, because those attributes are read before the
 * first next().
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.PubWorklinMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PubWorklinMsgParaser extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws  XmlPullParserException,IOException {
        PubWorklinMsgPacket.Item item = new PubWorklinMsgPacket.Item();

        WorkLineIQ iq = null;
        boolean finished = false;
        String text = parser.getAttributeValue("","text");
        String code = parser.getAttributeValue("","code");
        // The response element's end tag reports the same depth as its start tag. So a start tag
        // at depth 3 ends the loop at the depth-3 end tag, even when no item is present.
        int depth = parser.getDepth();
        // Only the first item is read: the loop stops at its closing tag (or at the response's own
        // closing tag when there is no item), and child elements other than the four named ones are
        // skipped.
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName)){
                    item.setOpt(parser.getAttributeValue("","opt"));
                }else if("momentid".equals(elementName)){
                    // nextText leaves the parser on this element's end tag, and the following
                    // next() moves past it. So the END_TAG branch never sees momentid, createtime
                    // or etag.
                    item.setMomentid(parser.nextText());
                }else if("createtime".equals(elementName)){
                    item.setCreatetime(parser.nextText());
                }else if("etag".equals(elementName)){
                    item.setEtag(parser.nextText());
                }
            }else if(eventType == XmlPullParser.END_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName) || parser.getDepth() == depth){
                    finished = true;
                }
            }else if(eventType == XmlPullParser.END_DOCUMENT){
                finished = true;
            }
        }
        // Built even when no item was read; item is then passed on with none of its setters
        // called.
        iq = new PubWorklinMsgPacket("","",item);
        iq.setText(text);
        iq.setCode(code);
        return iq;
    }
}
