/*
 * Holds one table as a header string and a list of row strings, and writes them as
 * <table><h>...</h><r>...</r>...</table>. The no-argument constructor starts with an empty row
 * list and a null header. The two-argument one keeps the given list, which may be null.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 表格信息
 */
public class Table {
    String header;// 表头信息
    List<String> rows;// 数据行

    public Table() {
        rows = new ArrayList<String>();
    }

    public Table(String header, List<String> rows) {
        super();
        this.header = header;
        this.rows = rows;
    }

    public String getH() {
        return header;
    }

    public void setH(String value) {
        this.header = value;
    }

    public List<String> getR() {
        return rows;
    }

    public void setR(List<String> rows) {
        this.rows = rows;
    }

    /**
     * Header and rows are inserted verbatim; a null header leaves out <h>, and a null row list
     * leaves out every <r>. Example: header "a,b" and rows ["1,2"] give
     * <table><h>a,b</h><r>1,2</r></table>.
     */
    public String toXml() {
        XmlStringBuilder sb = new XmlStringBuilder();
        sb.openElement("table");
        if (header != null) {
            sb.append("<h>" + header + "</h>");
        }
        if (rows != null) {
            for (String r : rows) {
                sb.append("<r");
                sb.append(">");
                sb.append(r);
                sb.append("</r>");
            }
        }
        sb.closeElement("table");
        return sb.toString();
    }
}
