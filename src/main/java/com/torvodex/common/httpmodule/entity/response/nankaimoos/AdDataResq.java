/*
 * Holds one advertisement's id, name, cover, link, location id and location cover as strings, all
 * read-only; AdverListByLocResq carries a list of them under "data".
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

/**
 * An advertisement: its cover, link and location.
 */
public class AdDataResq {

    private String adverId;
    private String adverName;
    private String cover;
    private String link;
    private String adLocId;
    private String locCover;

    public String getAdverId() {
        return adverId;
    }

    public String getAdverName() {
        return adverName;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    public String getAdLocId() {
        return adLocId;
    }

    public String getLocCover() {
        return locCover;
    }
}
