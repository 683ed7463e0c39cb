/*
 * Reads a delete response into a WorkLineDelPacket that holds the text and code attributes of the
 * response element and the momentid of its item.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineDelPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineDelRespParaser extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws XmlPullParserException,IOException {
        WorkLineDelPacket.Item item = new WorkLineDelPacket.Item();

        WorkLineIQ iq = null;
        boolean finished = false;
        String text = parser.getAttributeValue("","text");
        String code = parser.getAttributeValue("","code");
        // Only momentid is read; every other element is passed over until the first closing item
        // tag, or the response's own closing tag when it has no item.
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
               if(TextUtils.equals(elementName,"momentid")){
                    // nextText moves the parser to momentid's end tag, and the next call to next()
                    // passes over it. So momentid's own end tag never reaches the END_TAG branch.
                    item.setMomentid(parser.nextText());
                }
            }else if(eventType == XmlPullParser.END_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName) || "workline".equals(elementName)){
                    finished = true;
                }
            }
        }
        // iq is typed as WorkLineIQ, so the packet is cast back to WorkLineDelPacket to attach the
        // item.
        iq = new WorkLineDelPacket("","");
        iq.setText(text);
        iq.setCode(code);
        ((WorkLineDelPacket)iq).setItem(item);
        return iq;
    }
}
