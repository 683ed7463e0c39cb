/*
 * Describes one school: owning organisation id, school id, name, type, introduction, status, an
 * image URL and a live-service status, all as strings beside a nullable row id. Values come in
 * through the all-args constructor or the setters and are returned unchanged. Nothing here parses
 * the status fields or loads the image.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "MOOS_SCHOOL_INFO"; MoosSchoolInfoDao says each column.
 */
public class MoosSchoolInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String orgId;
    private String schoolId;
    private String name;
    private String type;
    private String introduction;
    /**
     * Unlike the int status of Invoice, this status is a string, so comparisons must use text
     * equality rather than numeric checks.
     */
    private String status;
    /**
     * Stored as given and may be null; nothing here fetches or checks the address.
     */
    private String imageUrl;
    private String liveServiceStatus;

    public MoosSchoolInfo() {
    }

    /**
     * All eight parameters after id are Strings, so a swapped pair compiles silently and lands in
     * the wrong fields.
     */
    public MoosSchoolInfo(Long id, String orgId, String schoolId, String name, String type, String introduction, String status, String imageUrl, String liveServiceStatus) {
        this.id = id;
        this.orgId = orgId;
        this.schoolId = schoolId;
        this.name = name;
        this.type = type;
        this.introduction = introduction;
        this.status = status;
        this.imageUrl = imageUrl;
        this.liveServiceStatus = liveServiceStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLiveServiceStatus() {
        return liveServiceStatus;
    }

    public void setLiveServiceStatus(String liveServiceStatus) {
        this.liveServiceStatus = liveServiceStatus;
    }
}
