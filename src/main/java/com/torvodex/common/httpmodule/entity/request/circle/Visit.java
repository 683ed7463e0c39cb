/*
 * Body filled through setters only, with no getters; any of the three ids left unset stays null.
 */
package com.torvodex.common.httpmodule.entity.request.circle;

/**
 * Body recording a visit of a topic.
 */
public class Visit {

    private String circleId;
    private String topicId;
    private String profileId;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
