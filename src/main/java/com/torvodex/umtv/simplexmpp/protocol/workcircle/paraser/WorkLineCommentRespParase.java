/*
 * Reads a comment-list response into a WorkLineCommentPacket. The item element starts a list, each
 * comment element starts a WorkLineComment that its children fill by text, and each closing
 * comment tag appends it to the list. The momentid element must follow the comments. Reading it
 * stamps that id on every collected comment, attaches the list to the packet and stops parsing, so
 * nothing after it is read.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineCommentRespParase extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws XmlPullParserException,IOException {
        // Created before the loop because the momentid branch attaches the list to it mid-parse.
        WorkLineCommentPacket iq = new WorkLineCommentPacket("", "", "", "");
        boolean finished = false;
        String text = parser.getAttributeValue("","text");
        String code = parser.getAttributeValue("","code");
        List<WorkLineComment> workLineCommentList = null;
        WorkLineComment workLineComment = null;
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName)){
                    workLineCommentList = new ArrayList<WorkLineComment>();
                }else if(TextUtils.equals(elementName,"comment")){
                    // Comments must sit inside item, since the append at a comment's end tag uses
                    // the list created at item start.
                    workLineComment = new WorkLineComment();
                }else if(TextUtils.equals(elementName,"commentid")){
                    workLineComment.setCommentId(parser.nextText());
                }else if(TextUtils.equals(elementName,"commentjid")){
                    workLineComment.setCommentJid(parser.nextText());
                }else if(TextUtils.equals(elementName,"commenttojid")){
                    workLineComment.setCommentToJid(parser.nextText());
                }else if(TextUtils.equals(elementName,"pcommentid")){
                    workLineComment.setToCommentId(parser.nextText());
                }else if(TextUtils.equals(elementName,"createtime")){
                    workLineComment.setContentTime(parser.nextText());
                }else if(TextUtils.equals(elementName,"etag")){
                    workLineComment.setEtag(parser.nextText());
                }else if(TextUtils.equals(elementName,"content")){
                    workLineComment.setContent(parser.nextText());
                }else if(TextUtils.equals(elementName,"momentid")){
                    String momentid = parser.nextText();
                    // Example: an item with two comments followed by momentid m1 gives both
                    // comments circle id m1 and puts a two-element list on the packet. With no
                    // item, the list is null and nothing is attached.
                    if(workLineCommentList != null) {
                        for(WorkLineComment comment:workLineCommentList){
                            comment.setCircleId(momentid);
                        }
                        iq.setWorkLineCommentList(workLineCommentList);
                    }
                    // the moment id ends the parsed response
                    finished = true;
                }
            }else if(eventType == XmlPullParser.END_TAG){
                String elementName = parser.getName();
                if(TextUtils.equals("comment",elementName)) {
                    workLineCommentList.add(workLineComment);
                }else if(TextUtils.equals("workline",elementName)){
                    // Reaching the workline end tag without a momentid leaves the collected list
                    // unattached to the packet.
                    finished = true;
                }
            }
        }
        iq.setCode(code);
        iq.setText(text);
        return iq;
    }
}
