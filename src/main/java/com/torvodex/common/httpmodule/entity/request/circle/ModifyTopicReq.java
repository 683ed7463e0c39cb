/*
 * Carries a topic id with optional String values for perfect, audit and hidden. There is no
 * no-argument constructor, so callers must supply at least the topic id.
 */
package com.torvodex.common.httpmodule.entity.request.circle;

public class ModifyTopicReq {
    private String topicId;
    private String perfect;
    private String audit;
    private String hidden;

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    /**
     * Leaves perfect, audit and hidden null.
     */
    public ModifyTopicReq(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Sets everything except hidden, which stays null until setHidden is called.
     */
    public ModifyTopicReq(String topicId, String perfect, String audit) {
        this.topicId = topicId;
        this.perfect = perfect;
        this.audit = audit;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPerfect() {
        return perfect;
    }

    public void setPerfect(String perfect) {
        this.perfect = perfect;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    @Override
    public String toString() {
        // Omits hidden, so a logged request shows only the three values the constructors set.
        return "ModifyTopicReq{" +
                "topicId='" + topicId + '\'' +
                ", perfect='" + perfect + '\'' +
                ", audit='" + audit + '\'' +
                '}';
    }
}
