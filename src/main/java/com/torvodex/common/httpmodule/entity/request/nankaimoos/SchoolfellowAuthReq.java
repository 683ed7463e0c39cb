/*
 * Body whose five fields are set one by one, and any field not set stays null. enrollYear is held
 * as a String, so no numeric check or range is applied to the year here.
 */
package com.torvodex.common.httpmodule.entity.request.nankaimoos;

/**
 * Body of confirm and addClassmateToConfirm: who a schoolfellow is and where he studied.
 */
public class SchoolfellowAuthReq {

    private String name;
    private String mobile;
    private String enrollYear;
    private String department;
    private String className;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEnrollYear(String enrollYear) {
        this.enrollYear = enrollYear;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
