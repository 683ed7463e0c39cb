/*
 * Holds one live-broadcast record decoded from a JSON response with Gson, each private field bound
 * to a JSON key through @SerializedName and reached through a plain getter and setter pair. Gson
 * writes the fields directly by reflection, using the implicit no-argument constructor, so the
 * accessors serve the rest of the program rather than the decoding step. Every scalar value,
 * counts, times and flags included, is kept as a String, while the list fields hold whatever
 * arrays the response carried. No accessor validates, converts or copies anything, so an instance
 * is only as complete as the JSON it came from.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HttpLiveInfo {

    /**
     * This pair sits above the field declarations but reads and writes insertPlayFlag, which is
     * declared further down next to insertVideoStatus; Java lets methods use a field before its
     * textual declaration.
     */
    public String getInsertPlayFlag() {
        return insertPlayFlag;
    }

    /**
     * Replaces the value Gson decoded; if the object is later serialized with Gson, the new value
     * is what goes out under the insertPlayFlag key.
     */
    public void setInsertPlayFlag(String insertPlayFlag) {
        this.insertPlayFlag = insertPlayFlag;
    }

    /**
  * 用户账号。
  */
 @SerializedName(value = "account")
 private String account;

 /**
  * 活动规则。
  */
 @SerializedName(value = "activityRule")
 private String activityRule;

 /**
  * 直播的广告宣传图。
  */
 @SerializedName(value = "advertising")
 private ArrayList<String> advertising;

 /**
  * 是否屏蔽。
  */
 @SerializedName(value = "ban")
 private String ban;

 /**
  * 云文件id。
  */
 @SerializedName(value = "cloudFileId")
 private String cloudFileId;

 /**
  * 点播云id。
  */
 @SerializedName(value = "cloudVodId")
 private String cloudVodId;

 /**
  * 直播的封面。
  */
 @SerializedName(value = "coverImage")
 private String coverImage;

 /**
  * 资源创建时间。
  */
 @SerializedName(value = "createTime")
 private String createTime;

 /**
  * 资源创建者。
  */
 @SerializedName(value = "createUser")
 private String createUser;

 /**
  * 视频文档名称。
  */
 @SerializedName(value = "documentName")
 private String documentName;

 /**
  * 直播的时长。
  */
 @SerializedName(value = "duration")
 private String duration;

 /**
  * 插播点播id集合。
  */
 @SerializedName(value = "insertCloudVoIds")
 private ArrayList<String> insertCloudVoIds;

 /**
  * 插播标识。
  */
 @SerializedName(value = "insertPlayFlag")
 private String insertPlayFlag;

 /**
  * 插播状态。
  */
 @SerializedName(value = "insertVideoStatus")
 private String insertVideoStatus;

 /**
  * 直播的简介。
  */
 @SerializedName(value = "introduce")
 private String introduce;

 /**
  * 直播间内容推送。
  */
 @SerializedName(value = "isContentPush")
 private String isContentPush;

 /**
  * 是否显示分享。
  */
 @SerializedName(value = "isShowShare")
 private String isShowShare;

 /**
  * 是否推荐。
  */
 @SerializedName(value = "isUpper")
 private String isUpper;

 /**
  * 上次推送时间。
  */
 @SerializedName(value = "lastSendNoticTime")
 private String lastSendNoticTime;

 /**
  * 直播结束时间。
  */
 @SerializedName(value = "liveEndTime")
 private String liveEndTime;

 /**
  * 直播编号。
  */
 @SerializedName(value = "liveId")
 private String liveId;

 /**
  * 直播开始时间。
  */
 @SerializedName(value = "liveStartTime")
 private String liveStartTime;

 /**
  * 直播流地址。
  */
 @SerializedName(value = "liveUrl")
 private String liveUrl;

 /**
  * 父级ID。
  */
 @SerializedName(value = "parentId")
 private String parentId;

 /**
  * 先导标识。
  */
 @SerializedName(value = "pilotFlag")
 private String pilotFlag;

 /**
  * 播放次数。
  */
 @SerializedName(value = "playTimes")
 private String playTimes;

 /**
  * 点赞人数。
  */
 @SerializedName(value = "praiseNumber")
 private String praiseNumber;

 /**
  * 清晰度。
  */
 @SerializedName(value = "quality")
 private String quality;

 /**
  * 绑定的云点播id。
  */
 @SerializedName(value = "relationCloudVodId")
 private String relationCloudVodId;

 /**
  * 绑定的视频状态。
  */
 @SerializedName(value = "relationVideoStatus")
 private String relationVideoStatus;

 /**
  * 学校id。
  */
 @SerializedName(value = "schoolId")
 private String schoolId;

 /**
  * 学校名称。
  */
 @SerializedName(value = "schoolName")
 private String schoolName;

 /**
  * 自定义分类1。
  */
 @SerializedName(value = "selfTypeIdOne")
 private String selfTypeIdOne;

 /**
  * 自定义分类3。
  */
 @SerializedName(value = "selfTypeIdThree")
 private String selfTypeIdThree;

 /**
  * 自定义分类2。
  */
 @SerializedName(value = "selfTypeIdTwo")
 private String selfTypeIdTwo;

 /**
  * 发送数量。
  */
 @SerializedName(value = "sendNum")
 private String sendNum;

 /**
  * 系列课id集合。
  */
 @SerializedName(value = "seriesLives")
 private ArrayList<String> seriesLives;

 /**
  * 分享结束时间。
  */
 @SerializedName(value = "shareEndTime")
 private String shareEndTime;

 /**
  * 分享 id。
  */
 @SerializedName(value = "shareId")
 private String shareId;

 /**
  * 资源来源。
  */
 @SerializedName(value = "sourceFrom")
 private String sourceFrom;

 /**
  * 讲师id。
  */
 @SerializedName(value = "speakerId")
 private String speakerId;

 /**
  * 讲师名称。
  */
 @SerializedName(value = "speakerName")
 private String speakerName;

 /**
  * 学科id。
  */
 @SerializedName(value = "subjectId")
 private String subjectId;

 /**
  * 订阅数量。
  */
 @SerializedName(value = "subscribeNum")
 private String subscribeNum;

 /**
  * 标签类型。
  */
 @SerializedName(value = "tagType")
 private String tagType;

 /**
  * 直播的标题。
  */
 @SerializedName(value = "title")
 private String title;

 /**
  * 资源分类1。
  */
 @SerializedName(value = "typeOne")
 private String typeOne;

 /**
  * 资源分类3。
  */
 @SerializedName(value = "typeThree")
 private String typeThree;

 /**
  * 资源分类2。
  */
 @SerializedName(value = "typeTwo")
 private String typeTwo;

 /**
  * 是否修改。
  */
 @SerializedName(value = "update")
 private String update;

 /**
  * 修改时间。
  */
 @SerializedName(value = "updateTime")
 private String updateTime;

 /**
  * 视频状态。
  */
 @SerializedName(value = "videoStatus")
 private String videoStatus;

 /**
  * 视频类型。
  */
 @SerializedName(value = "videoType")
 private String videoType;

 /**
  * 查看权限。
  */
 @SerializedName(value = "viewAuthority")
 private String viewAuthority;

 /**
  * 菜单列表。
  */
 @SerializedName(value = "menus")
 private ArrayList<HttpliveMenusInfo> menus;
 
	 /**
	  * 直播地址。
	  */
	 @SerializedName(value = "umLiveUrl")
	 private String umLiveUrl;

    /**
     * Like every getter here it returns the stored reference with no fallback, so a response
     * without the account key yields null rather than an empty string.
     */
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
     * Returns the list object itself, not a copy, so adding or removing entries through the result
     * changes this record; the list is null when the key was absent and empty when the response
     * sent an empty array.
     */
    public ArrayList<String> getAdvertising() {
        return advertising;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getAdvertising.
     */
    public void setAdvertising(ArrayList<String> advertising) {
        this.advertising = advertising;
    }

    /**
     * Kept as raw text; Gson's String adapter turns a JSON boolean into "true" or "false", so a
     * check on this value has to compare strings rather than test a boolean.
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

    /**
     * Independent of relationCloudVodId and of the insertCloudVoIds list; each is filled from its
     * own key, and nothing here keeps them consistent with one another.
     */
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
     * Times arrive as whatever text the response sent and are never parsed here, so comparing or
     * sorting them requires the caller to convert them first.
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
     * Held as text: a JSON number such as 3600 decodes to the string "3600" and a quoted "3600"
     * decodes the same way, so both forms load without error and arithmetic needs an explicit
     * parse.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Same sharing rule as getAdvertising: the returned list is this record's own, and its entries
     * keep the order of the JSON array because Gson adds them to the ArrayList one by one.
     */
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

    /**
     * Though named like a boolean, this returns a String; a JSON true decodes as the text "true",
     * so callers compare strings.
     */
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
     * No ordering between liveStartTime and liveEndTime is enforced; either can be null or set
     * independently through the setters.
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
     * A count held as text, so a caller that needs a number must parse it and deal with null and
     * non-numeric values itself; Integer.parseInt throws NumberFormatException in both cases.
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

    /**
     * Raw text from the quality key; the class defines no set of allowed values, and setQuality
     * accepts any string.
     */
    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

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
     * The One, Two and Three fields are declared in the order One, Three, Two, but each accessor
     * pair is bound to its own key, so the declaration order has no effect on which value lands in
     * which field.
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

    /**
     * Shares its list with this record in the same way as the other list getters, and is null
     * rather than empty when the response omitted seriesLives.
     */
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

    /**
     * Like playTimes and praiseNumber, a count stored as text that must be parsed before any
     * arithmetic.
     */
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

    /**
     * Bound to the JSON key update; the value is the raw string the response sent, not a boolean.
     */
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

    /**
     * Raw text; nothing in this class interprets it, so any permission decision based on it
     * happens in the caller.
     */
    public String getViewAuthority() {
        return viewAuthority;
    }

    public void setViewAuthority(String viewAuthority) {
        this.viewAuthority = viewAuthority;
    }

    /**
     * Gson builds each element as an HttpliveMenusInfo from the nested objects of the menus array;
     * the getter hands back the record's own list, which is null if the key was absent.
     */
    public ArrayList<HttpliveMenusInfo> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<HttpliveMenusInfo> menus) {
        this.menus = menus;
    }

    /**
     * Separate from getLiveUrl: the two are filled from different keys, umLiveUrl and liveUrl, and
     * nothing here derives one from the other or falls back from one to the other.
     */
    public String getUmLiveUrl() {
        return umLiveUrl;
    }

    public void setUmLiveUrl(String umLiveUrl) {
        this.umLiveUrl = umLiveUrl;
    }
}
