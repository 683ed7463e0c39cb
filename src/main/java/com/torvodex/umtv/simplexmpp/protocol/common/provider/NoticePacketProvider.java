/*
 * Smack IQ provider for group notifications: it reads a notify element into a NoticePacket with
 * one NoticeItem per item element, copying the action-code, action-text, org-id and dept-id
 * attributes. The static parseNoticeIQ and the parse override run the same loop; the static one
 * can be called directly with a parser and declares throws Exception. Text-only elements are
 * consumed and dropped, and the loop ends at the first closing notify tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.NoticeItem;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.NoticePacket;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoticePacketProvider extends IQProvider<NoticePacket> {


    /**
     * Expects the parser on the notify start tag, since the loop begins by advancing past it;
     * returns the packet as a plain IQ.
     */
    public static IQ parseNoticeIQ(XmlPullParser parser) throws Exception {
        NoticePacket noticePacket = new NoticePacket();

        boolean done = false;
        NoticeItem item = null;

        while(!done){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String node = parser.getName();
                
                // A nested notify start tag is ignored; this branch keeps it out of the nextText
                // branch, which would fail on an element with children.
                if (TextUtils.equals(node, "notify")) {
                    
                }else if (TextUtils.equals(node, "item")) {
                    item = new NoticeItem();
                    noticePacket.getItems().add(item);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String attrValue = parser.getAttributeValue(i);
                        // action-code is stored through setType; any other attribute is skipped.
                        if(TextUtils.equals(attrName, "action-code")){
                            item.setType(attrValue);
                        } else if(TextUtils.equals(attrName, "action-text")){
                            item.setActionText(attrValue);
                        } else if(TextUtils.equals(attrName, "org-id")){
                            item.setOrgId(attrValue);
                        } else if(TextUtils.equals(attrName, "dept-id")){
                            item.setDepartmentInfoID(attrValue);
                        } 
                         
                    }
                    
                } else {
                    // Reads and discards the text so parsing moves past the element; h and r get
                    // no handling.
                    parser.nextText();
                    if (TextUtils.equals(node, "h")) {
                        
                    } else if (TextUtils.equals(node, "r")) {
                        
                    }
                }
            
            } else if(eventType == XmlPullParser.END_TAG){
                // The first closing notify ends the loop; depth is not used.
                String node = parser.getName();
                if (TextUtils.equals(node, "notify")) {
                    done = true;
                }
            }
        }
        return noticePacket;
    }

    /**
     * Same steps as parseNoticeIQ, but declared with the provider's checked exceptions and
     * returning NoticePacket.
     */
    @Override
    public NoticePacket parse(XmlPullParser parser, int depth)
            throws XmlPullParserException, IOException, SmackException {


        NoticePacket noticePacket = new NoticePacket();

        boolean done = false;
        NoticeItem item = null;
        while(!done){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String node = parser.getName();
                
                if (TextUtils.equals(node, "notify")) {
                    
                }else if (TextUtils.equals(node, "item")) {
                    // Each item element adds a new NoticeItem, even one with no attributes.
                    item = new NoticeItem();
                    noticePacket.getItems().add(item);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String attrValue = parser.getAttributeValue(i);
                        if(TextUtils.equals(attrName, "action-code")){
                            item.setType(attrValue);
                        } else if(TextUtils.equals(attrName, "action-text")){
                            item.setActionText(attrValue);
                        } else if(TextUtils.equals(attrName, "org-id")){
                            item.setOrgId(attrValue);
                        } else if(TextUtils.equals(attrName, "dept-id")){
                            item.setDepartmentInfoID(attrValue);
                        } 
                         
                    }
                    
                } else {
                    // Text of h, r and any other leaf element is read to move past it and then
                    // dropped.
                    parser.nextText();
                    if (TextUtils.equals(node, "h")) {
                        
                    } else if (TextUtils.equals(node, "r")) {
                        
                    }
                }
            
            } else if(eventType == XmlPullParser.END_TAG){
                String node = parser.getName();
                if (TextUtils.equals(node, "notify")) {
                    done = true;
                }
            }
        }

        return noticePacket;
    }

}
