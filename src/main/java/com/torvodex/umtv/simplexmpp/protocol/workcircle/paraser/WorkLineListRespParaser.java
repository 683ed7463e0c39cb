/*
 * Reads a moment-list response into a WorkLineListPacket whose response holds the changed moments.
 * Each moment element starts a WorkLine that its children fill; at the moment's end tag, its opt
 * sets the data flag and the WorkLine is appended to the list. The etag attribute of moments is
 * held until moments closes, then put into the packet's item, and the response element's oper
 * attribute goes on the packet. Parsing ends only at the workline end tag.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineListPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineListRespParaser extends WorkLineRespParaser {

    public WorkLineIQ parase(XmlPullParser parser) throws  XmlPullParserException,IOException {
        WorkLineListPacket iq = null;

        String oper = parser.getAttributeValue("","oper");
        WorkLineListPacket.Item item = new WorkLineListPacket.Item();
        iq = new WorkLineListPacket("",item);
        iq.setOper(oper);
        WorkLineListResponse response = new WorkLineListResponse();
        List<WorkLine> workLineList = new ArrayList<>();
        // workLine is created at each moment start, so its child elements are expected inside a
        // moment.
        WorkLine workLine = null;
        boolean finished = false;
        String etag = null;
        String operTag = null;
        while (!finished){
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG){
                String elementName = parser.getName();
                if(TextUtils.equals(elementName, "moments")){
                    etag = parser.getAttributeValue("","etag");
                }else if(TextUtils.equals(elementName, "moment")){
                    operTag = parser.getAttributeValue("","opt");
                    workLine = new WorkLine();
                }else if(TextUtils.equals(elementName, "momentid")){
                    String momentid = parser.nextText();
                    workLine.setCircleId(momentid);
                }else if(TextUtils.equals(elementName,"createtime")){
                    workLine.setCreateime(parser.nextText());
                }else if(TextUtils.equals(elementName,"publicjid")){
                    workLine.setPublicjid(parser.nextText());
                }else if(TextUtils.equals(elementName,"transfer")){
                    workLine.setTransmitId(parser.getAttributeValue("","transferId"));
                    workLine.setTransmitPublicJid(parser.getAttributeValue("","transferJid"));
                    // transferId and transferJid are attributes, so they are read before nextText
                    // moves the parser past the start tag.
                    workLine.setTransmitContent(parser.nextText());
                }else if(TextUtils.equals(elementName,"content")){
                    workLine.setContent(parser.nextText());
                    workLine.paraserContent();
                }else if(TextUtils.equals(elementName,"comments")){
                    String tag = parser.getAttributeValue("","opt");
                    String sComments = parser.getAttributeValue("","size");
                    String myCommetTag = parser.getAttributeValue("","mycomment");
                    // Example: opt comment, size 5 and mycomment 1 give commentNum 5 and mycomment
                    // 1; with any other opt, both stay unset. Missing attributes count as 0, and
                    // non-numeric ones make parseInt throw NumberFormatException.
                    int size = sComments == null?0:Integer.parseInt(sComments);
                    int myMomment = myCommetTag==null?0:Integer.parseInt(myCommetTag);
                    if(TextUtils.equals(tag,"comment")){
                        workLine.setCommentNum(size);
                        workLine.setMycomment(myMomment);
                    }
                }else if(TextUtils.equals(elementName,"likes")){
                    String tag = parser.getAttributeValue("","opt");
                    String sLikes = parser.getAttributeValue("","size");
                    String sMyLikeTag = parser.getAttributeValue("","mylike");
                    int size = sLikes == null?0:Integer.parseInt(sLikes);
                    int myMylike = sMyLikeTag==null?0:Integer.parseInt(sMyLikeTag);
                    // Likes follow the same rule, but the opt value required is "like".
                    if(TextUtils.equals(tag,"like")){
                        workLine.setLikeNum(size);
                        workLine.setMylike(myMylike);
                    }
                }
            }

            // Tests the current event rather than eventType, so the end tag where nextText leaves
            // the parser is also examined. Those child names match none of the checks below.
            if(parser.getEventType ()==XmlPullParser. END_TAG){
                String elementName = parser.getName();
                if(TextUtils.equals(elementName,"moment")){
                    // data flags: 1 = add, 2 = modify, 3 = delete
                    if(TextUtils.equals(operTag,"add")){
                        workLine.setDataFlag(1);
                    }else if(TextUtils.equals(operTag,"modify")){
                        workLine.setDataFlag(2);
                    }else if(TextUtils.equals(operTag,"delete")){
                        workLine.setDataFlag(3);
                    }
                    // A moment whose opt matches none of the three values is still appended, with
                    // no data flag set.
                    workLineList.add(workLine);
                }else if(TextUtils.equals(elementName,"moments")){
                    item.setEtag(etag);
                }else if(TextUtils.equals(elementName,"workline")){
                    finished = true;
                }
            }
        }
        // With no moment elements, the response gets an empty list rather than null.
        response.setChangeDatas(workLineList);
        iq.setResponse(response);
        return iq;
    }
}
