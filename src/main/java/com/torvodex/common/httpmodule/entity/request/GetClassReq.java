package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of getClass: one class by id.
 */
public class GetClassReq {

    private String classId;

    public GetClassReq() {
    }

    public GetClassReq(String classId) {
        this.classId = classId;
    }
}
