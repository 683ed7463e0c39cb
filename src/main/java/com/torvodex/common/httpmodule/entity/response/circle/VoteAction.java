package com.torvodex.common.httpmodule.entity.response.circle;

/**
 * Body of a vote: who votes for which options.
 */
public class VoteAction {

    private String voteId;
    private String profileId;
    private String optionIds;

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setOptionIds(String optionIds) {
        this.optionIds = optionIds;
    }
}
