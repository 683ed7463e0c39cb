/*
 * Records one member of a class: school, class, profile, class-member and member ids, a name with
 * pyName and pyjcName forms, and a role. Every field except the row id is text, and the all-args
 * constructor assigns them in declaration order with no check that the ids match any school or
 * class bean. equals and hashCode are not overridden, so two beans with identical ids count as
 * different objects in sets and maps.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "MOOS_MEMBER_INFO"; MoosMemberInfoDao says each column.
 */
public class MoosMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String schoolId;
    private String classId;
    private String profileId;
    private String classMemberId;
    private String memberId;
    private String name;
    private String pyName;
    private String pyjcName;
    /**
     * Free text; no fixed set of role values is enforced here.
     */
    private String role;

    public MoosMemberInfo() {
    }

    /**
     * All nine parameters after id are Strings, so swapping any two still compiles and silently
     * puts values in the wrong fields. Keep the declared order.
     */
    public MoosMemberInfo(Long id, String schoolId, String classId, String profileId, String classMemberId, String memberId, String name, String pyName, String pyjcName, String role) {
        this.id = id;
        this.schoolId = schoolId;
        this.classId = classId;
        this.profileId = profileId;
        this.classMemberId = classMemberId;
        this.memberId = memberId;
        this.name = name;
        this.pyName = pyName;
        this.pyjcName = pyjcName;
        this.role = role;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getClassMemberId() {
        return classMemberId;
    }

    public void setClassMemberId(String classMemberId) {
        this.classMemberId = classMemberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPyName() {
        return pyName;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }

    public String getPyjcName() {
        return pyjcName;
    }

    public void setPyjcName(String pyjcName) {
        this.pyjcName = pyjcName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
