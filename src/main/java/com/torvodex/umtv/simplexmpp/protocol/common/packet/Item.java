/*
 * Holds one item of an operate packet and writes it to XML for CommonInfoPacket, nesting each
 * Table's own XML inside.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * One {@code <item>} of an operate packet: result attributes (etag, status, text, desp, code) and
 * its tables.
 */
public class Item {

    private String etag;
    private String status;
    private String text;
    private String desp;
    private String code;
    /**
     * Starts empty, but setTables may replace it with null, which toXml allows.
     */
    private List<Table> tables = new ArrayList<Table>();

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Table> getTables() {
        return tables;
    }

    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    /**
     * Writes only etag as an attribute, and skips it when null; status, text, desp and code are
     * never written here. For example, a null etag and two tables give an item element with no
     * attributes and both tables' XML in list order.
     */
    public String toXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("item");
        xml.optAttribute("etag", etag);
        xml.rightAngleBracket();
        if (tables != null) {
            for (Table table : tables) {
                xml.append(table.toXml());
            }
        }
        xml.closeElement("item");
        return xml.toString();
    }
}
