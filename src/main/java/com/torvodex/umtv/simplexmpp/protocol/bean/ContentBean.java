/*
 * Bare data holder with no logic of its own: each getter hands back what its setter stored, and
 * any field never set stays null.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean;

import java.io.Serializable;

/**
 * The content of a circle topic: its type, summary, cover picture, source, link and vote.
 */
public class ContentBean implements Serializable {

    private String type;
    private String summary;
    private String coverImg;
    private String from;
    private String url;
    /**
     * The class declares no serialVersionUID, so adding, removing or renaming a field changes its
     * computed version, and copies serialized before no longer read back.
     */
    private String votObjId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVotObjId() {
        return votObjId;
    }

    public void setVotObjId(String votObjId) {
        this.votObjId = votObjId;
    }
}
