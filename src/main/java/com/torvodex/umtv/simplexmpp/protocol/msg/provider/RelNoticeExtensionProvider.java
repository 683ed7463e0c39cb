/*
 * Parses a relnotice extension element into a RelNoticeExtensionPacket. It reads type and orgid
 * from the opening tag, then pulls events until the matching end tag. Notice attributes and child
 * text are collected into local variables, and each notice end tag turns them into a Notice. For
 * every notice start tag, the etag is also stored through EtagDaoImp under GETRELNOTICE plus the
 * notice id. The locals are shared across all notices, so their reset order matters.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.provider;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticeExtensionPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RelNoticeExtensionProvider extends
        ExtensionElementProvider<RelNoticeExtensionPacket> {

    /**
     * The parser is on the relnotice start tag when this is called, which is why its attributes
     * are read before the first next().
     */
    @Override
    public RelNoticeExtensionPacket parse(XmlPullParser parser, int initDepth) throws XmlPullParserException, IOException,
            SmackException {
        RelNoticeExtensionPacket relNoticePacket = new RelNoticeExtensionPacket();
        // These values carry over from one notice to the next. The attribute-based ones are
        // reassigned at every notice start tag, while subject, details, rnum, urnum and the user
        // list are reset at every notice end tag.
        String date = "";
        String id = "";
        long sequence = 0;
        String etag = "";
        String from = "";
        String subject = "";
        String details = "";
        String orgid = "";
        int status = 0;
        // -1 marks a notice that has no rnum or urnum child.
        int rnum = -1;
        int urnum = -1;
        String orgid_attr = parser.getAttributeValue("", "orgid");
        // Stays null until the first notice closes. A relnotice with no notices therefore keeps
        // the packet's initial empty list.
        List<Notice> notices = null;
        List<String> userlist = new ArrayList<String>();
        relNoticePacket.setOrgid(orgid_attr);
        relNoticePacket.setNoticeType(Notice.NoticeType.fromString(parser.getAttributeValue("", "type")));
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // A relnotice start tag met inside the loop replaces the type that was read from
                // the opening tag.
                if ("relnotice".equals(name)) {
                    relNoticePacket
                            .setNoticeType(Notice.NoticeType
                                    .fromString(DataParseUtil.parseString(parser
                                            .getAttributeValue("", "type"))));
                } else if ("notice".equals(name)) {
                    // Missing attributes give null from getAttributeValue, and that null ends up
                    // in the Notice.
                    id = parser.getAttributeValue("", "id");
                    sequence = DataParseUtil.parseLong(parser
                            .getAttributeValue("", "sequence"));
                    etag = parser.getAttributeValue("", "etag");
                    EtagDaoImp etagdao = null;
					// If the DAO cannot be obtained, the exception is printed and only the etag
					// update is skipped; parsing goes on.
					try {
						etagdao = EtagDaoImp.getInstance(XmppModuleManager.getContext());
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
                    if (etagdao != null) {
                        // The key is GETRELNOTICE with the id appended, so each notice id has its
                        // own stored etag. A null id or etag is concatenated or passed through as
                        // is.
                        etagdao.updateEtag(etagdao.GETRELNOTICE+id, etag);
                    }
                    date = parser.getAttributeValue("", "date");
                    from = parser.getAttributeValue("", "from");
                    orgid = parser.getAttributeValue("", "orgid");
                    status = DataParseUtil.parseInt(parser.getAttributeValue("",
                            "status"));
                } else if ("subject".equals(name)) {
                    // nextText consumes the element's end tag, so the loop never sees END_TAG for
                    // subject, details, rnum, urnum or user.
                    subject = parser.nextText();
                } else if ("details".equals(name)) {
                    details = parser.nextText();
                } else if ("rnum".equals(name)) {
                    rnum = DataParseUtil.parseInt(parser.nextText());
                } else if ("urnum".equals(name)) {
                    urnum = DataParseUtil.parseInt(parser.nextText());
                } else if ("user".equals(name)) {
                    String user = parser.nextText();
                    if (user != null) {
                    	userlist.add(user);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // At each notice end, the collected values are copied into a new Notice. The users
                // are copied with addAll, so clearing userlist afterwards does not empty the
                // stored notice.
                if ("notice".equals(parser.getName())) {
                    if (notices == null) {
                        notices = new ArrayList<Notice>();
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
                    Notice.getUsers().addAll(userlist);
                    notices.add(Notice);
                    userlist.clear();
                    // Without these resets, a notice that has no subject or rnum child would
                    // inherit the previous notice's values.
                    subject = "";
                    details = "";
                    rnum = -1;
                    urnum = -1;
                } else if ("relnotice".equals(parser.getName())) {
                    // The packet's list is replaced only when at least one notice was parsed.
                    if (notices != null) {
                        relNoticePacket.setNotices(notices);
                    }
                    // The first relnotice end tag ends the loop, and the stream stays positioned
                    // on it.
                    done = true;
                }
            }
        }
        return relNoticePacket;
    }

}
