/*
 * Record of one member of a class, with getters only. schoolId and classId name the class, while
 * profileId, classMemberId and memberId are kept as three separate ids.
 */
package com.torvodex.common.httpmodule.entity.response;

/**
 * A member of a class; update is the change flag of the sync.
 */
public class ClassMemberInfo {

    private String schoolId;
    private String classId;
    private String profileId;
    private String classMemberId;
    private String memberId;
    private String name;
    private String pyName;
    private String pyjcName;
    private String role;
    /**
     * Being an int, update reads 0 when no value was set, whereas the String fields stay null.
     */
    private int update;

    public String getSchoolId() {
        return schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getClassMemberId() {
        return classMemberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getPyName() {
        return pyName;
    }

    public String getPyjcName() {
        return pyjcName;
    }

    public String getRole() {
        return role;
    }

    public int getUpdate() {
        return update;
    }
}
