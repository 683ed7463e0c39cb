/*
 * Parses the relnotice child of an IQ into a RelNoticePacket. The type attribute on the opening
 * tag decides how rnum and urnum are read. For "relcount" they hold integers. For "query" they
 * hold user elements, which are collected into per-notice lists. The etag of each notice is stored
 * only for these two types. Per-notice values live in locals that are reset at each notice end
 * tag, and the first relnotice end tag stops parsing.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticePacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RelNoticeProvider extends IQProvider<RelNoticePacket> {

    @Override
    public RelNoticePacket parse(XmlPullParser parser, int arg1) throws XmlPullParserException, IOException,
            SmackException {
        RelNoticePacket relNoticePacket = new RelNoticePacket();
        String date = "";
        String id = "";
        long sequence = 0;
        String etag = "";
        String from = "";
        String subject = "";
        String details = "";
        String orgid = "";
        int status = 0;
        int rnum = -1;
        int urnum = -1;
        // Read once from the opening tag, and every type test below uses this value. A nested
        // relnotice tag changes only the packet's noticeType, not this variable.
        String types = parser.getAttributeValue("", "type");
        String orgid_attr = parser.getAttributeValue("", "orgid");
        List<Notice> notices = null;
        List<String> userlist = new ArrayList<String>();
        // These two lists collect users for one notice of type query; they are copied into the
        // Notice and cleared at its end tag.
        List<String> rnumlist = new ArrayList<String>();
        List<String> urnumlist = new ArrayList<String>();
        relNoticePacket.setOrgid(orgid_attr);
        relNoticePacket.setNoticeType(Notice.NoticeType.fromString(DataParseUtil.parseString(types)));
        int nextType = 0;// 1:rnumlist, 2:urnumlist, 0:文本
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("relnotice".equals(name)) {
                    relNoticePacket
                            .setNoticeType(Notice.NoticeType
                                    .fromString(DataParseUtil.parseString(parser
                                            .getAttributeValue("", "type"))));
                } else if ("notice".equals(name)) {
                    id = parser.getAttributeValue("", "id");
                    sequence = DataParseUtil.parseLong(parser
                            .getAttributeValue("", "sequence"));
                    etag = parser.getAttributeValue("", "etag");
                    EtagDaoImp etagdao = null;
					try {
						// If getting the DAO throws, the exception is printed, the etag is not
						// stored, and parsing continues.
						etagdao = EtagDaoImp.getInstance(XmppModuleManager.getContext());
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
                    
                    if (etagdao != null) {
                        // Both branches store under GETRELNOTICE + id + type, so the same id gets
                        // separate etags for query and relcount. For example, id "42" with type
                        // "query" gives the key GETRELNOTICE+"42query". For any other type nothing
                        // is stored.
                        if (TextUtils.equals(types, Notice.NoticeType.query.toString())) {
                        	etagdao.updateEtag(etagdao.GETRELNOTICE+id+types, etag);
    					} else if (TextUtils.equals(types, Notice.NoticeType.relcount.toString())) {
    						etagdao.updateEtag(etagdao.GETRELNOTICE+id+types, etag);
    					}
                    }
                    
                    date = parser.getAttributeValue("", "date");
                    from = parser.getAttributeValue("", "from");
                    orgid = parser.getAttributeValue("", "orgid");
                    status = DataParseUtil.parseInt(parser.getAttributeValue("",
                            "status"));
                } else if ("subject".equals(name)) {
                    subject = parser.nextText();
                } else if ("details".equals(name)) {
                    details = parser.nextText();
                } else if ("rnum".equals(name)) {
                	// For relcount, <rnum>5</rnum> sets rnum to 5 and consumes the end tag. For
                	// query, nextText is not called, so the loop moves on into rnum's children.
                	// For example, <rnum><user>a</user></rnum> sets nextType to 1 and adds "a" to
                	// rnumlist, while rnum stays -1. For any other type the tag is ignored, and
                	// user children inside it fall through to userlist.
                	if (TextUtils.equals(types, Notice.NoticeType.relcount.toString())) {
                		rnum = DataParseUtil.parseInt(parser.nextText());
					} else if (TextUtils.equals(types, Notice.NoticeType.query.toString())) {
						nextType =1;
					}
                } else if ("urnum".equals(name)) {
                	if (TextUtils.equals(types, Notice.NoticeType.relcount.toString())) {
						urnum = DataParseUtil.parseInt(parser.nextText());
					} else if (TextUtils.equals(types, Notice.NoticeType.query.toString())) {
						nextType =2;
					}
                } else if ("user".equals(name)) {
                    String user = parser.nextText();
                    // nextType is reset at the end of each notice. A user element goes to the list of
                    // the most recent rnum or urnum seen in the current notice, or to userlist if neither has appeared yet.
                    if (nextType == 1) {
                    	 if (user != null) {
                         	rnumlist.add(user);
                         }
					} else if (nextType == 2) {
						if (user != null) {
                         	urnumlist.add(user);
                         }
					} else {
						 if (user != null) {
	                         	userlist.add(user);
	                     }
					}
                   
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("notice".equals(parser.getName())) {
                    // The list is attached to the packet as soon as it is created, so every later
                    // add shows up in the packet. With no notices, the packet keeps its initial
                    // empty list.
                    if (notices == null) {
                        notices = new ArrayList<Notice>();
                        relNoticePacket.setNotices(notices);
                    }
                    Notice Notice = new Notice();
                    Notice.setDate(date);
                    Notice.setEtag(etag);
                    Notice.setDetails(details);
                    Notice.setFrom(from);
                    Notice.setId(id);
                    Notice.setOrgId(orgid);
                    Notice.setSequence(sequence);
                    Notice.setStatus(status);
                    Notice.setSubject(subject);
                    Notice.setRnum(rnum);
                    Notice.setUrnum(urnum);
                    // All three lists are copied before being cleared, so each Notice keeps its
                    // own users.
                    Notice.getUsers().addAll(userlist);
                    Notice.getRnums().addAll(rnumlist);
                    Notice.getUrnums().addAll(urnumlist);
                    notices.add(Notice);
                    userlist.clear();
                    rnumlist.clear();
                    urnumlist.clear();
                    // Resetting nextType keeps user elements of the next notice from landing in
                    // this notice's rnum or urnum list.
                    nextType = 0;
                    subject = "";
                    details = "";
                    rnum = -1;
                    urnum = -1;
                } else if ("relnotice".equals(parser.getName())) {
                    // Nothing is assigned here because the notice list was already attached when
                    // it was created.
                    done = true;
                }
            }
        }
        return relNoticePacket;
    }

}
