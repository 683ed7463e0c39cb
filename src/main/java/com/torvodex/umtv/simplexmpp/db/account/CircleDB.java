/*
 * Holds one circle record as plain mutable state, which CircleDBDao maps to and from one row of
 * the CIRCLE_DB table. Every value except the id and the two flags is a String, so counts, times
 * and links are stored and returned exactly as given, with no parsing or checking here. The DAO
 * builds objects for rows it reads through the all-fields constructor. The setters are used by
 * callers and by the DAO, both when it refreshes an existing instance and when it stores the key
 * generated on insert.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class CircleDB implements Serializable{
	/**
	 * Fixed serialization version. Changing it makes instances serialized under the old value fail
	 * to deserialize with InvalidClassException, so keep it unless the old serialized form is
	 * meant to stop loading.
	 */
	private static final long serialVersionUID = 2806618357629619701L;
	/**
	 * Database key, boxed so it can be null. Null means the object has no row id yet, and the DAO
	 * writes the generated row id here after an insert.
	 */
	private Long id;
    private String circleId;
    private String title;
    private String coverImage;
    private String schoolId;
    private String schoolName;
    private String summary;
    private String isUpper;
    private String ownnerId;
    private String ownnerName;
    private String topicNum;
    private String userNum;
    /**
     * Defaults to true for objects made with the no-arg constructor. The DAO stores it as 1 or 0
     * in a NOT NULL column, so a row always carries a value for it.
     */
    private boolean isMember = true;
    private String isNewUpdate;
    /**
     * Defaults to false and is stored like isMember, as 1 or 0, never NULL.
     */
    private boolean isHot = false;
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
     * Leaves every reference field null, including id, so the object counts as not yet inserted;
     * the flags keep their defaults of member true and hot false.
     */
    public CircleDB() {
    }

    /**
     * Parameter order matches the DAO's column order 0 to 26, and the DAO's readEntity passes
     * values by position. Inserting, removing or reordering a parameter shifts every later column
     * onto the wrong field, and because most parameters are String this would usually still
     * compile.
     */
    public CircleDB(Long id, String circleId, String title, String coverImage, String schoolId, String schoolName, String summary, String isUpper, String ownnerId, String ownnerName, String topicNum, String userNum, boolean isMember, String isNewUpdate, boolean isHot, String createTime, String creatorId, String fromTag, String fromUrl, String isRecommend, String newTopicNum, String newUpdateTime, String ownnerAvatar, String ownnerTag, String shareUrl, String thumbnails, String update) {
        this.id = id;
        this.circleId = circleId;
        this.title = title;
        this.coverImage = coverImage;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.summary = summary;
        this.isUpper = isUpper;
        this.ownnerId = ownnerId;
        this.ownnerName = ownnerName;
        this.topicNum = topicNum;
        this.userNum = userNum;
        this.isMember = isMember;
        this.isNewUpdate = isNewUpdate;
        this.isHot = isHot;
        this.createTime = createTime;
        this.creatorId = creatorId;
        this.fromTag = fromTag;
        this.fromUrl = fromUrl;
        this.isRecommend = isRecommend;
        this.newTopicNum = newTopicNum;
        this.newUpdateTime = newUpdateTime;
        this.ownnerAvatar = ownnerAvatar;
        this.ownnerTag = ownnerTag;
        this.shareUrl = shareUrl;
        this.thumbnails = thumbnails;
        this.update = update;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
     * The DAO calls this exact name in both bindValues overloads, so renaming it means changing
     * them too.
     */
    public boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public String getIsNewUpdate() {
        return isNewUpdate;
    }

    public void setIsNewUpdate(String isNewUpdate) {
        this.isNewUpdate = isNewUpdate;
    }

    public boolean getIsHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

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

}
