/*
 * Holds the values of a circle edit request as a plain mutable bean: each field is a String that
 * starts null and is returned exactly as its setter stored it. It has no SerializedName
 * annotations, so Gson or any other reflection-based mapper keys each value by its field name as
 * spelled. Renaming a field, ownnerId included, would therefore change its key on the wire.
 */
package com.torvodex.common.httpmodule.entity.request.circle;

public class CircleEditReq {
    private String circleId;
    private String verifycode;
    private String title;
    private String coverImage;
    private String summary;
    /**
     * Kept as a String rather than a boolean, so whatever form the value takes passes through
     * without conversion.
     */
    private String isUpper;
    /**
     * The getter and setter share the spelling ownnerId, so the bean has one property under that
     * name.
     */
    private String ownnerId;
    private String operatorId;
    private String thumbnails;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIsUpper() {
        return isUpper;
    }

    public void setIsUpper(String isUpper) {
        this.isUpper = isUpper;
    }

    public String getOwnnerId() {
        return ownnerId;
    }

    public void setOwnnerId(String ownnerId) {
        this.ownnerId = ownnerId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }
}
