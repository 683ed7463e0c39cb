/*
 * Describes one member of a circle as decoded from JSON, with every field kept as a string. Two
 * flags, isMute and isExclude, also get boolean views that treat only the exact text "1" as set.
 * "0", null or any other value reads as false. The raw strings stay available through getIsMute
 * and getIsExclude for callers that need the original value.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

/**
 * 圈友信息
 **/
public class CircleUser {

    private String avatar;
    private String circleId;
    /**
     * Counts such as commentNum, perfectNum, praiseNum and topicNum are strings, and a missing key
     * leaves null, not 0.
     */
    private String commentNum;
    private String email;
    private String isExclude;
    private String isMute;
    private String isNewUpdate;
    private String joinTime;
    private String name;
    private String nickname;
    private String perfectNum;
    private String phone;
    private String praiseNum;
    private String profileId;
    private String topicNum;
    private String update;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsExclude() {
        return isExclude;
    }

    public void setIsExclude(String isExclude) {
        this.isExclude = isExclude;
    }

    public String getIsMute() {
        return isMute;
    }

    /**
     * Calls "1".equals, so a null isMute returns false instead of throwing. For example, "1" gives
     * true, while " 1" or "true" give false.
     */
    public boolean isMute() {
        return "1".equals(isMute);
    }

    /**
     * Applies the same rule as isMute to isExclude: only "1" counts. The method name has a doubled
     * s, so keep that exact spelling when calling it.
     */
    public boolean issExclude(){
        return "1".equals(isExclude);
    }

    /**
     *
     * @param isMute  0 正常   1 禁言
     */
    public void setIsMute(String isMute) {
        // Stores the value without checking it. Anything other than "0" or "1" is kept as given
        // and reads as not muted through isMute.
        this.isMute = isMute;
    }

    public String getIsNewUpdate() {
        return isNewUpdate;
    }

    public void setIsNewUpdate(String isNewUpdate) {
        this.isNewUpdate = isNewUpdate;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPerfectNum() {
        return perfectNum;
    }

    public void setPerfectNum(String perfectNum) {
        this.perfectNum = perfectNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    @Override
    public String toString() {
        // Prints only profileId, nickname, isExclude and isMute. Contact fields such as phone and
        // email do not appear in the output.
        return "CircleUser{" +
                "profileId='" + profileId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isExclude='" + isExclude + '\'' +
                ", isMute='" + isMute + '\'' +
                '}';
    }
}
