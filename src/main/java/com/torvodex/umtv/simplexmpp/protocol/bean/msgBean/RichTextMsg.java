/*
 * Carries a rich text card's body for XStream under the richText element; with no attribute
 * annotations, every field becomes a child element of the same name. The card fields from title to
 * roomJid have getters and setters, while the notice fields have getters only.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Body of a rich text message (type 5): a card with title, abstract, icon and link, and where it comes from.
 */
@XStreamAlias("richText")
public class RichTextMsg implements Serializable {

    private String title;
    /**
     * abstractText maps to an abstractText element, since XStream uses the field name when no
     * alias is given.
     */
    private String abstractText;
    private String iconUrl;
    private String url;
    private String from;
    private String fromUrl;
    private String roomJid;
    /**
     * School notices (schnotice.y) carry head, paragraph and foot texts and the service's name.
     */
    private String head;
    private String paragraph;
    private String foot;
    private String serviceName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    /**
     * head, paragraph, foot and serviceName have no setters, so in the shown code they are filled
     * only when XStream unmarshals the element and writes the fields directly; a bean built in
     * code leaves them null.
     */
    public String getHead() {
        return head;
    }

    public String getParagraph() {
        return paragraph;
    }

    public String getFoot() {
        return foot;
    }

    public String getServiceName() {
        return serviceName;
    }
}
