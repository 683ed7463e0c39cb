package com.torvodex.common.httpmodule.entity.request.nankaimoos;

/**
 * Body of getAllAlumniGroup: the alumni groups whose title matches.
 */
public class AlumniGroupSearchReq {

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
