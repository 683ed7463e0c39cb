/*
 * Holds four int status values and a profileId decoded from JSON. Int fields default to 0 when a
 * key is absent, so 0 cannot be told apart from a missing value.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

public class Remind {
    private int ownCircleStatus;
    private int circleStatus;
    private String profileId;
    private int topicCommentStatus;
    private int topicStatus;

    public int getOwnCircleStatus() {
        return ownCircleStatus;
    }

    public void setOwnCircleStatus(int ownCircleStatus) {
        this.ownCircleStatus = ownCircleStatus;
    }

    public int getCircleStatus() {
        return circleStatus;
    }

    public void setCircleStatus(int circleStatus) {
        this.circleStatus = circleStatus;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public int getTopicCommentStatus() {
        return topicCommentStatus;
    }

    public void setTopicCommentStatus(int topicCommentStatus) {
        this.topicCommentStatus = topicCommentStatus;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    @Override
    public String toString() {
        // Prints circleStatus, profileId, topicCommentStatus and topicStatus. ownCircleStatus does
        // not appear, so read it through getOwnCircleStatus when logging.
        return "Remind{" +
                "circleStatus=" + circleStatus +
                ", profileId='" + profileId + '\'' +
                ", topicCommentStatus=" + topicCommentStatus +
                ", topicStatus=" + topicStatus +
                '}';
    }
}
