package com.torvodex.common.httpmodule.entity.response;

/**
 * A class of a school; update is the change flag of the sync.
 */
public class ClassInfo {

    private String schoolId;
    private String classId;
    private String name;
    private String abbrName;
    private int count;
    private int update;

    public String getSchoolId() {
        return schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getAbbrName() {
        return abbrName;
    }

    public int getCount() {
        return count;
    }

    public int getUpdate() {
        return update;
    }
}
