/*
 * Models one notice of a reliable-notice exchange and renders it as a notice element. toXml writes
 * only the attributes and children that are set, nesting DestUser.toXml for the target users.
 * NoticeType names the exchange types that MessageFactory uses to decide sender, recipient and
 * source type.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 订阅节点信息
 */
public class Notice {
    private String id; //消息id
    private String subject; //主题
    private String details; //正文
    private DestUser destUser; //目标节点
    private String from;
    private long sequence;
    private String date;
    private int status;
    /**
     * -1 means unset: toXml writes readnum and unreadnum only for values of 0 or more, so a count
     * of 0 is still sent.
     */
    private int rnum = -1;
    private int urnum = -1;
    /**
     * rnums and urnums are written as user elements under rnum and urnum, while users are written
     * as direct user children of notice.
     */
    private List<String> rnums = new ArrayList<String>();
    private List<String> urnums = new ArrayList<String>();
    private List<String> users = new ArrayList<String>();
    private String etag;
    private String orgId;

    public enum NoticeType {
        notice, result, query, ack, relcount;
        public static NoticeType fromString(String s) {
            // Lower-cases with Locale.US before valueOf, so "Result" maps to result. An unknown
            // name throws IllegalArgumentException, and null throws NullPointerException.
            return valueOf(s.toLowerCase(Locale.US));
        }
    }

    public String toXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        // halfOpenElement leaves the start tag open so attributes can follow, and the explicit ">"
        // below closes it.
        xml.halfOpenElement("notice");
        if (!TextUtils.isEmpty(id)) xml.attribute("id", "" + id);
        // Sequence and status are written only when positive, so both 0 and the -1 set by
        // MessageFactory.NoticeToMessage are left out. etag is written whenever it is non-null,
        // even when empty.
        if (sequence > 0) xml.attribute("sequence", "" + sequence);
        if (!TextUtils.isEmpty(date)) xml.attribute("date", date);
        if (etag != null) xml.attribute("etag", etag);
        if (status > 0) xml.attribute("status", "" + status);
        if (!TextUtils.isEmpty(from)) xml.attribute("from", "" + from);
        if (!TextUtils.isEmpty(orgId)) xml.attribute("orgid", "" + orgId);
        xml.append(">");

        // Child order is fixed: subject, details, the users element from DestUser, readnum,
        // unreadnum, rnum, urnum, then the plain user elements.
        if (!TextUtils.isEmpty(subject)) xml.append("<subject>" + StringUtils.escapeForXML(subject) + "</subject>");
        if (!TextUtils.isEmpty(details)) xml.append("<details>" + StringUtils.escapeForXML(details) + "</details>");

        if (destUser != null) {
            xml.append(destUser.toXml());
        }
        if (rnum >= 0)
            xml.append("<readnum>" + rnum + "</readnum>");
        if (urnum >= 0)
            xml.append("<unreadnum>" + urnum + "</unreadnum>");
        if (rnums != null && rnums.size() > 0) {
            xml.append("<rnum>");
            for (String str : rnums) xml.append("<user>" + StringUtils.escapeForXML(str) + "</user>");
            xml.append("</rnum>");
        }
        if (urnums != null && urnums.size() > 0) {
            xml.append("<urnum>");
            for (String str : urnums) xml.append("<user>" + StringUtils.escapeForXML(str) + "</user>");
            xml.append("</urnum>");
        }
        if (users != null && users.size() > 0) {
            for (String str : users) xml.append("<user>" + StringUtils.escapeForXML(str) + "</user>");
        }
        xml.closeElement("notice");

        return xml.toString();
    }

    public int getRnum() {
        return rnum;
    }

    public void setRnum(int rnum) {
        this.rnum = rnum;
    }

    public int getUrnum() {
        return urnum;
    }

    public void setUrnum(int urnum) {
        this.urnum = urnum;
    }

    public List<String> getRnums() {
        return rnums;
    }

    public void setRnums(List<String> rnums) {
        this.rnums = rnums;
    }

    public List<String> getUrnums() {
        return urnums;
    }

    public void setUrnums(List<String> urnums) {
        this.urnums = urnums;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public long getSequence() {
        return sequence;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DestUser getDestUser() {
        return destUser;
    }

    public void setDestUser(DestUser destUser) {
        this.destUser = destUser;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
