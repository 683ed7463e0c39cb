/*
 * Holds one ad-config row as mutable fields, each with a getter and setter, plus an empty
 * constructor and one that fills every field. Instances are Serializable, and nothing here checks
 * the values or links them to each other.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "ADCONFIG"; ADConfigDao says each column.
 */
public class ADConfig implements Serializable {

    /**
     * Fixed at 1 so serialized instances keep the same stream version when the class is
     * recompiled; otherwise Java computes one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private int sortIndex;
    private int adPicId;
    private String adUrl;
    private String forwardUrl;

    public ADConfig() {
    }

    /**
     * Arguments follow field order, and adUrl and forwardUrl are both Strings, so swapping them
     * compiles but stores each value in the other field.
     */
    public ADConfig(Long id, int sortIndex, int adPicId, String adUrl, String forwardUrl) {
        this.id = id;
        this.sortIndex = sortIndex;
        this.adPicId = adPicId;
        this.adUrl = adUrl;
        this.forwardUrl = forwardUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getAdPicId() {
        return adPicId;
    }

    public void setAdPicId(int adPicId) {
        this.adPicId = adPicId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }
}
