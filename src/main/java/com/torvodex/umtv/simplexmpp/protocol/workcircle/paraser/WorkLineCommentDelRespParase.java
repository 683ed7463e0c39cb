/*
 * Reads a comment-delete response into a WorkLineCommentDelPacket: text and code from the response
 * element, and opt, momentid and commentid from its item. The attributes are taken from the
 * response's start tag before the parser moves, so parase must be called there.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentDelPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineCommentDelRespParase extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws XmlPullParserException,IOException {
        WorkLineCommentDelPacket.Item item = new WorkLineCommentDelPacket.Item();
        WorkLineCommentDelPacket iq = null;
        boolean finished = false;
        String text = parser.getAttributeValue("","text");
        String code = parser.getAttributeValue("","code");

        // The loop ends on a closing item tag, or on the close of the entry element or the end of
        // the document when no item is present.
        int startDepth = parser.getDepth();
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.END_DOCUMENT){
                // A stream that ends early leaves the loop here without throwing, and the packet
                // is still built from whatever was read.
                break;
            }
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName)){
                    item.setOpt(parser.getAttributeValue("","opt"));
                }else if(TextUtils.equals(elementName,"momentid")){
                    item.setMomentid(parser.nextText());
                }else if(TextUtils.equals(elementName,"commentid")){
                    item.setCommentid(parser.nextText());
                }
            }else if(eventType == XmlPullParser.END_TAG){
                String elementName = parser.getName();
                // getDepth on an end tag equals getDepth on its start tag. So this comparison
                // finds the close of the response element itself, not of a nested child.
                if("item".equals(elementName) || parser.getDepth() == startDepth){
                    finished = true;
                }
            }
        }

        // The item is attached after construction and carries only the fields that were found.
        iq = new WorkLineCommentDelPacket("","","");
        iq.setText(text);
        iq.setCode(code);
        iq.setItem(item);
        return iq;
    }
}
