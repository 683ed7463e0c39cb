package com.torvodex.common.httpmodule.entity.request.circle;

/**
 * Body of the circle member calls: who acts on which member of which circle.
 */
public class CircleUserReq {

    private String circleId;
    private String profileId;
    private String operatorId;
    private String nickname;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
