/*
 * Reads a comment-release response into a WorkLineCommentReleasePacket. The item element opens a
 * WorkLineComment that its children fill: the comment element gives the moment id through an
 * attribute, and the other elements give their values through their text. When item closes, the
 * comment is stamped with the current user's JID and placed in the packet's item. A workline end
 * tag without an item ends parsing with no comment attached.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentReleasePacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineCommentRelRespParaser extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws XmlPullParserException,IOException {
        WorkLineCommentReleasePacket.Item item = new WorkLineCommentReleasePacket.Item();

        WorkLineCommentReleasePacket iq = null;
        boolean finished = false;
        String text = parser.getAttributeValue("","text");
        String code = parser.getAttributeValue("","code");
        WorkLineComment workLineComment = null;
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName)){
                    // Child elements are expected inside item, because workLineComment is only
                    // created here and stays null until then.
                    workLineComment = new WorkLineComment();
                }else if(TextUtils.equals(elementName,"comment")){
                    workLineComment.setCircleId(parser.getAttributeValue("","momentid"));
                }else if(TextUtils.equals(elementName,"commentid")){
                    workLineComment.setCommentId(parser.nextText());
                }else if(TextUtils.equals(elementName,"tojid")){
                    workLineComment.setCommentToJid(parser.nextText());
                }else if(TextUtils.equals(elementName,"content")){
                    workLineComment.setContent(parser.nextText());
                }else if(TextUtils.equals(elementName,"pcommentid")){
                    workLineComment.setToCommentId(parser.nextText());
                }else if(TextUtils.equals(elementName,"createtime")){
                    workLineComment.setContentTime(parser.nextText());
                }
            }else if(eventType == XmlPullParser.END_TAG){
                String elementName = parser.getName();
                if("item".equals(elementName)){
                    finished = true;
                    // No element read above sets the commenter, so it is filled from the
                    // XmppManager singleton's current user JID.
                    workLineComment.setCommentJid(XmppManager.getInstance().getUserJid());
                    item.setWorkLineComment(workLineComment);
                }else if("workline".equals(elementName)){
                    finished = true;
                }
            }
        }
        // Built after the loop, so the same packet shape is returned whether or not an item was
        // seen; text and code come from the attributes read before the loop.
        iq = new WorkLineCommentReleasePacket("","","","","");
        iq.setItem(item);
        iq.setCode(code);
        iq.setText(text);
        return iq;
    }
}
