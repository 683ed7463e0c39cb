/*
 * Builds a get request for terminal records, sent as action query-record-terminal to
 * ServiceDomain.getServiceRecord(). The constructor's num becomes the pageSize attribute and its
 * type becomes the child's type attribute through RecordIQ. getChildXml wraps at most one Filter
 * in a single item inside a table that carries the page key.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 获取终端话单信息
 */
public class DialRecordPacket extends RecordIQ {

    public static final String action = "query-record-terminal";
    public Filter filter;
    private Table table = new Table();
    /**
     * Page key sent as the table's p attribute; a null key is sent as p="".
     */
    String pageKey = "";

    public DialRecordPacket(String pageKey, String type, int num, Filter filter) {
        super(action);
        setPage(num);
        setLoadType(type);
        setType(IQ.Type.get);
        this.pageKey = pageKey;
        this.filter = filter;
        setTo(ServiceDomain.getServiceRecord());
    }

    @Override
    public String getChildXml() {

        XmlStringBuilder sb = new XmlStringBuilder();
        sb.halfOpenElement("table");
        // The p attribute is always written, even when empty, unlike the optional attributes
        // RecordIQ adds.
        sb.attribute("p", TextUtils.isEmpty(pageKey) ? "" : pageKey);
        sb.rightAngleBracket();

        sb.halfOpenElement("item");
        sb.rightAngleBracket();
        // With no filter the request still holds one empty <item></item>.
        if (filter != null) {
            sb.append(filter.toXml());
        }
        sb.closeElement("item");
        sb.closeElement("table");
        return sb.toString();
    }

    public Table getTable() {
        return table;
    }

}
