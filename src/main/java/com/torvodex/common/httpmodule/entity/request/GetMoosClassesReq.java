package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of getSameDeptClassesOfProfileInNK: the classes of a school, with the etag of the last reply.
 */
public class GetMoosClassesReq {

    private String etag;
    private String schoolId;
    private String profileId;

    public GetMoosClassesReq() {
    }

    public GetMoosClassesReq(String etag, String schoolId, String profileId) {
        this.etag = etag;
        this.schoolId = schoolId;
        this.profileId = profileId;
    }
}
