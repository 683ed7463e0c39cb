/*
 * Holds a topic's vote, which has an id, a name, a type, maxNum, start and end times, a school id,
 * a vote-level voted flag and a list of options; isSingle reads the type. Each option is an
 * OptionsBean that holds its id, name, count and its own voted flag, and only its name and flag
 * can be changed. Both classes implement Serializable with a fixed serialVersionUID, so their
 * serialized form stays stable while the fields stay compatible.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

import java.io.Serializable;
import java.util.List;

/**
 * A vote of a topic; type "1" is single choice.
 */
public class Vote implements Serializable {

    /**
     * Fixed at 1 so that a serialized Vote still reads back after changes that serialization
     * treats as compatible.
     */
    private static final long serialVersionUID = 1L;

    private String voteId;
    private String voteName;
    private String type;
    private int maxNum;
    private String startTime;
    private String endTime;
    private String schoolId;
    /**
     * Vote-level flag, kept apart from each option's voted flag; it has a getter but no setter.
     */
    private boolean voted;
    private List<OptionsBean> options;

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteName(String voteName) {
        this.voteName = voteName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    /**
     * The constant comes first, so a null type gives false instead of throwing; any other value,
     * such as "2", also gives false.
     */
    public boolean isSingle() {
        return "1".equals(type);
    }

    public boolean isVoted() {
        return voted;
    }

    /** An option of the vote, with its count and whether this user chose it. */
    public static class OptionsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String optionId;
        private String optionName;
        private int countNum;
        private boolean voted;

        public String getOptionId() {
            return optionId;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }

        public int getCountNum() {
            return countNum;
        }

        public boolean isVoted() {
            return voted;
        }

        public void setVoted(boolean voted) {
            this.voted = voted;
        }
    }
}
