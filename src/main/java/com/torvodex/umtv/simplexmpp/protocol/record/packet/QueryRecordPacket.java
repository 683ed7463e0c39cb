/*
 * Builds a get request with action query-bill-terminal, sent to ServiceDomain.getServiceRecord(),
 * for a page of records. getChildXml writes one table element with the page key as p and one item
 * per Filter. The page size and load type go through RecordIQ. The tables list starts empty and
 * only setTables adds to it.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 查询话单信息
 * <p/>
 * ecommerce
 */
public class QueryRecordPacket extends RecordIQ {

    public static final String action = "query-bill-terminal";
    /**
     * Comma-separated field lists; P_VOCIE has ten names and P_SMS nine.
     */
    public static String P_VOCIE = "accountType,accountId,time,duration,caller,called,calledName,calledAvatar,calledSex,tag";
    public static String P_SMS = "accountType,accountId,time,count,receiverName,calledAvatar,calledSex,categoryType,tag";
    public static String TYPE_VOICE = "voice";
    public static String TYPE_SMS = "sms";
    public static String TYPE_ORG = "org";
    public static String TYPE_PRIVATE = "private";
    private List<Table> tables = new ArrayList<Table>();
    private List<Filter> filters;
    /**
     * A null key is sent as p="".
     */
    String pageKey = "";

    public QueryRecordPacket(String pageKey, String type, int num, List<Filter> filters) {
        super(action);
        setPage(num);
        setLoadType(type);
        setType(IQ.Type.get);
        this.pageKey = pageKey;
        this.filters = filters;
        setTo(ServiceDomain.getServiceRecord());
    }

    @Override
    public String getChildXml() {
        XmlStringBuilder sb = new XmlStringBuilder();
        sb.halfOpenElement("table");
        sb.attribute("p", TextUtils.isEmpty(pageKey) ? "" : pageKey);
        sb.rightAngleBracket();

        // 填所有的数据个过滤条件
        if (filters != null) {
            // Each filter gets its own item, so two filters give two items in list order; a filter
            // with all fields null gives an empty item.
            for (Filter filter : filters) {
                sb.halfOpenElement("item");
                sb.rightAngleBracket();
                sb.append(filter.toXml());
                sb.closeElement("item");
            }
        }
        sb.closeElement("table");
        return sb.toString();
    }

    /**
     * The list starts empty at construction, and setTables adds to it.
     */
    public List<Table> getTables() {
        return tables;
    }

    /**
     * Appends instead of replacing, so calling it twice with the same Table stores that table
     * twice.
     */
    public void setTables(Table table) {
        this.tables.add(table);
    }
}
