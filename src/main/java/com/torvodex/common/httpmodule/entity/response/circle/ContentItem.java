/*
 * Represents one block of a post's content, told apart by a type code from "1" to "5": summary
 * text, image, video, vote and link. The static factories create a block with its type and the one
 * payload field that type uses. The is* predicates test that code, so the type string alone
 * decides how a block is treated.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

public class ContentItem {
    public static final String TYPE_SUMMARY = "1";
    public static final String TYPE_IMAGE = "2";
    public static final String TYPE_VIDEO = "3";
    public static final String TYPE_VOTE = "4";
    public static final String TYPE_HREF = "5";
    /**
     * The fields are public and also have getters and setters. The predicates read type through
     * getType.
     */
    public String type;
    public String coverImg;
    public String from;
    public String summary;
    public String url;
    public String votObjId;
    public String videoId;

    public ContentItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    /**
     * The constant is the receiver of equals, so a null type makes every predicate return false
     * rather than throw. There is no predicate for TYPE_HREF; compare getType() with it directly.
     */
    public boolean isSummary() {
        return TYPE_SUMMARY.equals(getType());
    }

    public boolean isPic() {
        return TYPE_IMAGE.equals(getType());
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(getType());
    }

    public boolean isVote() {
        return TYPE_VOTE.equals(getType());
    }

    public static ContentItem newSummary(String summary) {
        ContentItem item = new ContentItem();
        item.setType(TYPE_SUMMARY);
        item.setSummary(summary);
        return item;
    }

    /**
     * Images and links both store their address in url, so only type separates them.
     * newImage("a.png") gives type "2" and isPic() true, while newHref("a.png") gives type "5" and
     * isPic() false.
     */
    public static ContentItem newImage(String url) {
        ContentItem item = new ContentItem();
        item.setType(TYPE_IMAGE);
        item.setUrl(url);
        return item;
    }

    /**
     * Sets only type and videoId. coverImg stays null and must be set separately.
     */
    public static ContentItem newVideo(String videoId) {
        ContentItem item = new ContentItem();
        item.setType(TYPE_VIDEO);
        item.setVideoId(videoId);
        return item;
    }

    public static ContentItem newVote(String votObjId) {
        ContentItem item = new ContentItem();
        item.setType(TYPE_VOTE);
        item.setVotObjId(votObjId);
        return item;
    }

    public static ContentItem newHref(String url) {
        ContentItem item = new ContentItem();
        item.setType(TYPE_HREF);
        item.setUrl(url);
        return item;
    }

    @Override
    public String toString() {
        return "ContentItem{" +
                "type='" + type + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", from='" + from + '\'' +
                ", summary='" + summary + '\'' +
                ", url='" + url + '\'' +
                ", votObjId='" + votObjId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
