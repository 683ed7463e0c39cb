package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.a.c;

import java.util.ArrayList;

/**
 * Plain holder for one live session's fields; it runs no checks. Every scalar, including counts,
 * times and flags, is a String. Every field, lists included, stays null until a setter runs or a
 * value is filled in, so callers must null-check before parsing or iterating.
 */
public class HttpLiveInfo {

    /**
     * These two accessors sit above the field they read. Java resolves fields regardless of
     * declaration order, so moving them changes nothing.
     */
    public String getInsertPlayFlag() {
        return insertPlayFlag;
    }

    /**
     * Stores the flag as given. No other field is updated alongside it, including
     * insertVideoStatus and insertCloudVoIds.
     */
    public void setInsertPlayFlag(String insertPlayFlag) {
        this.insertPlayFlag = insertPlayFlag;
    }

    /**
  * 用户账号。
  */
 @c(a = "account")
 private String account;

 /**
  * 活动规则。
  */
 @c(a = "activityRule")
 private String activityRule;

 /**
  * 直播的广告宣传图。
  */
 @c(a = "advertising")
 private ArrayList<String> advertising;

 /**
  * 是否屏蔽。
  */
 @c(a = "ban")
 private String ban;

 /**
  * 云文件id。
  */
 @c(a = "cloudFileId")
 private String cloudFileId;

 /**
  * 点播云id。
  */
 @c(a = "cloudVodId")
 private String cloudVodId;

 /**
  * 直播的封面。
  */
 @c(a = "coverImage")
 private String coverImage;

 /**
  * 资源创建时间。
  */
 @c(a = "createTime")
 private String createTime;

 /**
  * 资源创建者。
  */
 @c(a = "createUser")
 private String createUser;

 /**
  * 视频文档名称。
  */
 @c(a = "documentName")
 private String documentName;

 /**
  * 直播的时长。
  */
 @c(a = "duration")
 private String duration;

 /**
  * 插播点播id集合。
  */
 @c(a = "insertCloudVoIds")
 private ArrayList<String> insertCloudVoIds;

 /**
  * 插播标识。
  */
 @c(a = "insertPlayFlag")
 private String insertPlayFlag;

 /**
  * 插播状态。
  */
 @c(a = "insertVideoStatus")
 private String insertVideoStatus;

 /**
  * 直播的简介。
  */
 @c(a = "introduce")
 private String introduce;

 /**
  * 直播间内容推送。
  */
 @c(a = "isContentPush")
 private String isContentPush;

 /**
  * 是否显示分享。
  */
 @c(a = "isShowShare")
 private String isShowShare;

 /**
  * 是否推荐。
  */
 @c(a = "isUpper")
 private String isUpper;

 /**
  * 上次推送时间。
  */
 @c(a = "lastSendNoticTime")
 private String lastSendNoticTime;

 /**
  * 直播结束时间。
  */
 @c(a = "liveEndTime")
 private String liveEndTime;

 /**
  * 直播编号。
  */
 @c(a = "liveId")
 private String liveId;

 /**
  * 直播开始时间。
  */
 @c(a = "liveStartTime")
 private String liveStartTime;

 /**
  * 直播流地址。
  */
 @c(a = "liveUrl")
 private String liveUrl;

 /**
  * 父级ID。
  */
 @c(a = "parentId")
 private String parentId;

 /**
  * 先导标识。
  */
 @c(a = "pilotFlag")
 private String pilotFlag;

 /**
  * 播放次数。
  */
 @c(a = "playTimes")
 private String playTimes;

 /**
  * 点赞人数。
  */
 @c(a = "praiseNumber")
 private String praiseNumber;

 /**
  * 清晰度。
  */
 @c(a = "quality")
 private String quality;

 /**
  * 绑定的云点播id。
  */
 @c(a = "relationCloudVodId")
 private String relationCloudVodId;

 /**
  * 绑定的视频状态。
  */
 @c(a = "relationVideoStatus")
 private String relationVideoStatus;

 /**
  * 学校id。
  */
 @c(a = "schoolId")
 private String schoolId;

 /**
  * 学校名称。
  */
 @c(a = "schoolName")
 private String schoolName;

 /**
  * 自定义分类1。
  */
 @c(a = "selfTypeIdOne")
 private String selfTypeIdOne;

 /**
  * 自定义分类3。
  */
 @c(a = "selfTypeIdThree")
 private String selfTypeIdThree;

 /**
  * 自定义分类2。
  */
 @c(a = "selfTypeIdTwo")
 private String selfTypeIdTwo;

 /**
  * 发送数量。
  */
 @c(a = "sendNum")
 private String sendNum;

 /**
  * 系列课id集合。
  */
 @c(a = "seriesLives")
 private ArrayList<String> seriesLives;

 /**
  * 分享结束时间。
  */
 @c(a = "shareEndTime")
 private String shareEndTime;

 /**
  * 分享 id。
  */
 @c(a = "shareId")
 private String shareId;

 /**
  * 资源来源。
  */
 @c(a = "sourceFrom")
 private String sourceFrom;

 /**
  * 讲师id。
  */
 @c(a = "speakerId")
 private String speakerId;

 /**
  * 讲师名称。
  */
 @c(a = "speakerName")
 private String speakerName;

 /**
  * 学科id。
  */
 @c(a = "subjectId")
 private String subjectId;

 /**
  * 订阅数量。
  */
 @c(a = "subscribeNum")
 private String subscribeNum;

 /**
  * 标签类型。
  */
 @c(a = "tagType")
 private String tagType;

 /**
  * 直播的标题。
  */
 @c(a = "title")
 private String title;

 /**
  * 资源分类1。
  */
 @c(a = "typeOne")
 private String typeOne;

 /**
  * 资源分类3。
  */
 @c(a = "typeThree")
 private String typeThree;

 /**
  * 资源分类2。
  */
 @c(a = "typeTwo")
 private String typeTwo;

 /**
  * 是否修改。
  */
 @c(a = "update")
 private String update;

 /**
  * 修改时间。
  */
 @c(a = "updateTime")
 private String updateTime;

 /**
  * 视频状态。
  */
 @c(a = "videoStatus")
 private String videoStatus;

 /**
  * 视频类型。
  */
 @c(a = "videoType")
 private String videoType;

 /**
  * 查看权限。
  */
 @c(a = "viewAuthority")
 private String viewAuthority;

 /**
  * 菜单列表。
  */
 @c(a = "menus")
 private ArrayList<HttpliveMenusInfo> menus;
 
	 /**
	  * 直播地址。
	  */
	 @c(a = "umLiveUrl")
	 private String umLiveUrl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object. Null when never set.
     */
    public ArrayList<String> getAdvertising() {
        return advertising;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list also show up
     * here.
     */
    public void setAdvertising(ArrayList<String> advertising) {
        this.advertising = advertising;
    }

    /**
     * Yes/no style fields here (ban, isShowShare, isUpper, isContentPush, update) are Strings, not
     * booleans. Call equals on the expected constant rather than on the field, so a null field
     * yields false instead of throwing.
     */
    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public String getCloudVodId() {
        return cloudVodId;
    }

    public void setCloudVodId(String cloudVodId) {
        this.cloudVodId = cloudVodId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * Times are kept as text with no format fixed here. Comparing them as strings orders by
     * character, not by time: "9:00" sorts after "10:00" because '9' comes after '1'. Parse before
     * comparing unless every value shares one fixed-width format.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    /**
     * Duration is text with no unit fixed in this class; convert it explicitly before doing
     * arithmetic.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<String> getInsertCloudVoIds() {
        return insertCloudVoIds;
    }

    public void setInsertCloudVoIds(ArrayList<String> insertCloudVoIds) {
        this.insertCloudVoIds = insertCloudVoIds;
    }

    public String getInsertVideoStatus() {
        return insertVideoStatus;
    }

    public void setInsertVideoStatus(String insertVideoStatus) {
        this.insertVideoStatus = insertVideoStatus;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIsContentPush() {
        return isContentPush;
    }

    public void setIsContentPush(String isContentPush) {
        this.isContentPush = isContentPush;
    }

    public String getIsShowShare() {
        return isShowShare;
    }

    public void setIsShowShare(String isShowShare) {
        this.isShowShare = isShowShare;
    }

    public String getIsUpper() {
        return isUpper;
    }

    public void setIsUpper(String isUpper) {
        this.isUpper = isUpper;
    }

    public String getLastSendNoticTime() {
        return lastSendNoticTime;
    }

    public void setLastSendNoticTime(String lastSendNoticTime) {
        this.lastSendNoticTime = lastSendNoticTime;
    }

    /**
     * Nothing here checks that liveEndTime follows liveStartTime; an end before the start is
     * stored as given.
     */
    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPilotFlag() {
        return pilotFlag;
    }

    public void setPilotFlag(String pilotFlag) {
        this.pilotFlag = pilotFlag;
    }

    /**
     * Counts such as playTimes, praiseNumber, sendNum and subscribeNum are Strings.
     * Integer.parseInt("12") gives 12, but null, "" or "1.2" throw NumberFormatException, so guard
     * the parse.
     */
    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(String praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * A separate field from cloudVodId; the setter touches neither cloudVodId nor
     * relationVideoStatus.
     */
    public String getRelationCloudVodId() {
        return relationCloudVodId;
    }

    public void setRelationCloudVodId(String relationCloudVodId) {
        this.relationCloudVodId = relationCloudVodId;
    }

    public String getRelationVideoStatus() {
        return relationVideoStatus;
    }

    public void setRelationVideoStatus(String relationVideoStatus) {
        this.relationVideoStatus = relationVideoStatus;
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

    /**
     * Declared and accessed in the order One, Three, Two. The order has no effect, but check the
     * suffix when copying values between the three.
     */
    public String getSelfTypeIdOne() {
        return selfTypeIdOne;
    }

    public void setSelfTypeIdOne(String selfTypeIdOne) {
        this.selfTypeIdOne = selfTypeIdOne;
    }

    public String getSelfTypeIdThree() {
        return selfTypeIdThree;
    }

    public void setSelfTypeIdThree(String selfTypeIdThree) {
        this.selfTypeIdThree = selfTypeIdThree;
    }

    public String getSelfTypeIdTwo() {
        return selfTypeIdTwo;
    }

    public void setSelfTypeIdTwo(String selfTypeIdTwo) {
        this.selfTypeIdTwo = selfTypeIdTwo;
    }

    public String getSendNum() {
        return sendNum;
    }

    public void setSendNum(String sendNum) {
        this.sendNum = sendNum;
    }

    public ArrayList<String> getSeriesLives() {
        return seriesLives;
    }

    public void setSeriesLives(ArrayList<String> seriesLives) {
        this.seriesLives = seriesLives;
    }

    public String getShareEndTime() {
        return shareEndTime;
    }

    public void setShareEndTime(String shareEndTime) {
        this.shareEndTime = shareEndTime;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeOne() {
        return typeOne;
    }

    public void setTypeOne(String typeOne) {
        this.typeOne = typeOne;
    }

    public String getTypeThree() {
        return typeThree;
    }

    public void setTypeThree(String typeThree) {
        this.typeThree = typeThree;
    }

    public String getTypeTwo() {
        return typeTwo;
    }

    public void setTypeTwo(String typeTwo) {
        this.typeTwo = typeTwo;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getViewAuthority() {
        return viewAuthority;
    }

    public void setViewAuthority(String viewAuthority) {
        this.viewAuthority = viewAuthority;
    }

    /**
     * Same reference behaviour as the other list fields: the getter returns the stored list and
     * the setter keeps the one passed in.
     */
    public ArrayList<HttpliveMenusInfo> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<HttpliveMenusInfo> menus) {
        this.menus = menus;
    }

    /**
     * Stored independently of liveUrl. Setting one never updates the other, so code that needs
     * both must set both.
     */
    public String getUmLiveUrl() {
        return umLiveUrl;
    }

    public void setUmLiveUrl(String umLiveUrl) {
        this.umLiveUrl = umLiveUrl;
    }
}
