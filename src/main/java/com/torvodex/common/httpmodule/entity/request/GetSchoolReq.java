package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of getSchool: one school by id.
 */
public class GetSchoolReq {

    private String schoolId;

    public GetSchoolReq() {
    }

    public GetSchoolReq(String schoolId) {
        this.schoolId = schoolId;
    }
}
