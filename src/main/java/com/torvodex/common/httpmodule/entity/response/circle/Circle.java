/*
 * Describes one circle as decoded from a JSON response. Each field is plain text except the member
 * flag, which is a boolean that starts out true. Fields without @SerializedName are matched by
 * their own names under Gson's default naming, so renaming a field such as ownnerAvatar changes
 * which JSON key it reads. The getters and setters only read and write the fields and do no
 * conversion. toString prints every field for logging.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import com.google.gson.annotations.SerializedName;

public class Circle {
    /**
     * The times, counts and flags in this group are all kept as raw strings. A missing key leaves
     * null rather than 0 or false, so callers must parse or null-check before comparing or adding.
     */
    private String createTime;
    private String creatorId;
    private String fromTag;
    private String fromUrl;
    private String isRecommend;
    private String newTopicNum;
    private String newUpdateTime;
    private String ownnerAvatar;
    private String ownnerTag;
    private String shareUrl;
    private String thumbnails;
    private String update;

    /**
     * This second group is decoded the same way as the first. A null here means the key was absent
     * or null in the response.
     */
    private String circleId;
    private String title;
    private String coverImage;
    private String schoolId;
    private String schoolName;
    private String summary;
    private String isUpper;
    private String ownnerId;
    private String ownnerName;
    /**
     * topicNum and userNum are strings. Compared as text, "9" sorts after "10", so convert them to
     * numbers before sorting or summing.
     */
    private String topicNum;
    private String userNum;
    /**
     * Gson builds Circle through its implicit no-argument constructor, so this initializer runs
     * first. A response without a member key leaves the flag true. Only an explicit false in the
     * JSON, or setMember(false), clears it. The JSON key is member while the field is isMember.
     */
    @SerializedName(value = "member")
    private boolean isMember = true;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getNewTopicNum() {
        return newTopicNum;
    }

    public void setNewTopicNum(String newTopicNum) {
        this.newTopicNum = newTopicNum;
    }

    public String getNewUpdateTime() {
        return newUpdateTime;
    }

    public void setNewUpdateTime(String newUpdateTime) {
        this.newUpdateTime = newUpdateTime;
    }

    public String getOwnnerAvatar() {
        return ownnerAvatar;
    }

    public void setOwnnerAvatar(String ownnerAvatar) {
        this.ownnerAvatar = ownnerAvatar;
    }

    public String getOwnnerTag() {
        return ownnerTag;
    }

    public void setOwnnerTag(String ownnerTag) {
        this.ownnerTag = ownnerTag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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

    public String getOwnnerName() {
        return ownnerName;
    }

    public void setOwnnerName(String ownnerName) {
        this.ownnerName = ownnerName;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    /**
     * Follows the boolean getter form isMember rather than getIsMember; setMember below is its
     * pair.
     */
    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    /**
     * Decoded like any other field even though it is declared after the methods, since Gson reads
     * every non-transient instance field regardless of position.
     */
    private String isNewUpdate;

    public String getIsNewUpdate() {
        return isNewUpdate;
    }

    public void setIsNewUpdate(String isNewUpdate) {
        this.isNewUpdate = isNewUpdate;
    }

    @Override
    public String toString() {
        // Prints all 25 fields in a fixed order. String values are wrapped in single quotes and
        // print as 'null' when unset, while isMember is printed bare as true or false.
        return "Circle{" +
                "createTime='" + createTime + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", fromTag='" + fromTag + '\'' +
                ", fromUrl='" + fromUrl + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", newTopicNum='" + newTopicNum + '\'' +
                ", newUpdateTime='" + newUpdateTime + '\'' +
                ", ownnerAvatar='" + ownnerAvatar + '\'' +
                ", ownnerTag='" + ownnerTag + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", thumbnails='" + thumbnails + '\'' +
                ", update='" + update + '\'' +
                ", circleId='" + circleId + '\'' +
                ", title='" + title + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", summary='" + summary + '\'' +
                ", isUpper='" + isUpper + '\'' +
                ", ownnerId='" + ownnerId + '\'' +
                ", ownnerName='" + ownnerName + '\'' +
                ", topicNum='" + topicNum + '\'' +
                ", userNum='" + userNum + '\'' +
                ", isMember=" + isMember +
                ", isNewUpdate='" + isNewUpdate + '\'' +
                '}';
    }
}
