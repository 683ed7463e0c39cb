/*
 * Serializable hash plus a list of resource strings, rendered by toXml as one <item> element with
 * an <h> child for the hash and one <r> child per resource, in list order.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.packet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 描述: 通讯录hash及resources
 */

public class Item implements Serializable {

    String hash;

    List<String> resources;

    /**
     * Starts with an empty list, so toXml writes no <r> children until resources are added.
     */
    public Item() {
        this.resources = new ArrayList<>();
    }

    public Item(String hash, List<String> resources) {
        this.hash = hash;
        this.resources = resources;
    }

    public String getH() {
        return hash;
    }

    public void setH(String hash) {
        this.hash = hash;
    }

    public List<String> getR() {
        return resources;
    }

    public void setR(List<String> resources) {
        this.resources = resources;
    }


    public String toXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.openElement("item");
        //hash的值
        if (hash != null) {
            xml.append("<h>" + hash + "</h>");
        }
        //账号resource
        if (resources != null) {
            for (String r : resources) {
                xml.append("<r>" + r + "</r>");
            }
        }
        xml.closeElement("item");
        return xml.toString();
    }

}
