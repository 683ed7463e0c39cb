package com.torvodex.common.httpmodule.entity.response.nankaimoos;

/**
 * An alumni group.
 */
public class AlumniGroup {

    private String alumniGroupId;
    private String title;
    private String introduce;

    public String getAlumniGroupId() {
        return alumniGroupId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }
}
