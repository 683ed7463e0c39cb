/*
 * Holds one department row: fourteen fields set by the full constructor and two more, ceal and
 * modifyFlag, that only their setters fill. Each field has a plain getter and setter, and nothing
 * checks one field against another. Ids such as departmentId, orgId and parentId hold only what
 * callers put in. Instances are Serializable.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "DEPARTMENT_INFO"; DepartmentInfoDao says each column.
 */
public class DepartmentInfo implements Serializable {

    /**
     * Kept at 1 so serialized copies keep one stream version. ceal and modifyFlag are not
     * transient, so they belong to that serialized form even though the table does not hold them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The row id is a boxed Long that can be null, while departmentId, orgId and parentId are
     * primitive longs that read 0 when never set.
     */
    private Long id;
    private String departmentName;
    private long departmentId;
    private long orgId;
    private long parentId;
    private int weight;
    /**
     * Integer rather than int, so the type can stay null; unboxing getType() into an int throws a
     * NullPointerException when it is null.
     */
    private Integer type;
    private int count;
    private long clickTime;
    private int moosFlag;
    private String logo;
    private String schoolId;
    private String classId;
    private String memeberId;
    /** The root-type the department list was read with; not stored. */
    private int ceal;
    /** Change flag of the last sync (1 changed, 0 unchanged); not stored. */
    private int modifyFlag;

    public DepartmentInfo() {
    }

    /**
     * Fills the fourteen fields in declaration order and leaves ceal and modifyFlag at 0. For
     * example, a department built here reports getModifyFlag() == 0, the unchanged value, until
     * setModifyFlag(1) is called.
     */
    public DepartmentInfo(Long id, String departmentName, long departmentId, long orgId, long parentId, int weight, Integer type, int count, long clickTime, int moosFlag, String logo, String schoolId, String classId, String memeberId) {
        this.id = id;
        this.departmentName = departmentName;
        this.departmentId = departmentId;
        this.orgId = orgId;
        this.parentId = parentId;
        this.weight = weight;
        this.type = type;
        this.count = count;
        this.clickTime = clickTime;
        this.moosFlag = moosFlag;
        this.logo = logo;
        this.schoolId = schoolId;
        this.classId = classId;
        this.memeberId = memeberId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public int getMoosFlag() {
        return moosFlag;
    }

    public void setMoosFlag(int moosFlag) {
        this.moosFlag = moosFlag;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getMemeberId() {
        return memeberId;
    }

    public void setMemeberId(String memeberId) {
        this.memeberId = memeberId;
    }

    public int getCeal() {
        return ceal;
    }

    public void setCeal(int ceal) {
        this.ceal = ceal;
    }

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }
}
