/*
 * Describes one class: the school it belongs to, its class id, its full and short names and a
 * count, with a nullable row id. The all-args constructor sets each field in declaration order. No
 * method ties the count to any list of members or checks the ids.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "MOOS_CLASS_INFO"; MoosClassInfoDao says each column.
 */
public class MoosClassInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String schoolId;
    private String classId;
    private String name;
    /**
     * Primitive int, so an unset count reads 0 rather than null.
     */
    private int count;
    private String abbrName;

    public MoosClassInfo() {
    }

    /**
     * Parameters follow field order; schoolId and classId are both Strings, so swapping them
     * compiles silently and stores each in the other's field.
     */
    public MoosClassInfo(Long id, String schoolId, String classId, String name, int count, String abbrName) {
        this.id = id;
        this.schoolId = schoolId;
        this.classId = classId;
        this.name = name;
        this.count = count;
        this.abbrName = abbrName;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAbbrName() {
        return abbrName;
    }

    public void setAbbrName(String abbrName) {
        this.abbrName = abbrName;
    }
}
