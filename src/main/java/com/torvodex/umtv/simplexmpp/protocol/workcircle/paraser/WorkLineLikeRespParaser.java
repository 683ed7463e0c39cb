/*
 * Reads a like response into a WorkLineLikePacket: the oper attribute of the response element,
 * then the momentid and likejid texts, up to the workline end tag. Text and code attributes are
 * not read here.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineLikePacket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineLikeRespParaser extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws  XmlPullParserException,IOException {
        WorkLineLikePacket iq = null;
        String oper = parser.getAttributeValue("","oper");

        WorkLineLikePacket.Item item = new WorkLineLikePacket.Item();
        iq = new WorkLineLikePacket("",item);
        iq.setOper(oper);
        boolean finished = false;
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
                if(TextUtils.equals(elementName,"item")){

                }else if(TextUtils.equals(elementName,"momentid")){
                    // If several items appear, each later momentid or likejid is passed to the
                    // same single item.
                    item.setMomentid(parser.nextText());
                }
                if(TextUtils.equals(elementName,"likejid")){
                    item.setLikejid(parser.nextText());
                }

            }

            // Tests the current event rather than eventType, so the end tag left by nextText is
            // seen as well. momentid and likejid end tags don't match workline, so parsing goes
            // on.
            if(parser.getEventType ()==XmlPullParser. END_TAG){
                String elementName = parser.getName();
                if(TextUtils.equals(elementName,"item")){

                }
                if(TextUtils.equals(elementName,"workline")){
                    finished = true;
                }
            }
        }
        return iq;
    }
}
