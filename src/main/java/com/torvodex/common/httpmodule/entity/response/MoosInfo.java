/*
 * Record of one school with getters only. orgId and schoolId are separate ids, and status and
 * liveServiceStatus are held as Strings whose values are not checked here.
 */
package com.torvodex.common.httpmodule.entity.response;

/**
 * A school; update is the change flag of the sync.
 */
public class MoosInfo {

    private String orgId;
    private String schoolId;
    private String name;
    private String type;
    private String introduction;
    private String status;
    private String imageUrl;
    private String liveServiceStatus;
    /**
     * An int, so it reads 0 when never set, while each String field stays null.
     */
    private int update;

    public String getOrgId() {
        return orgId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLiveServiceStatus() {
        return liveServiceStatus;
    }

    public int getUpdate() {
        return update;
    }
}
