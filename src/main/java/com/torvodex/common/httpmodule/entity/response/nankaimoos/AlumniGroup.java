/*
 * Holds an alumni group's id, title and introduction as read-only strings; it is Serializable with
 * a fixed serialVersionUID of 1.
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

import java.io.Serializable;

/**
 * An alumni group.
 */
public class AlumniGroup implements Serializable {

    private static final long serialVersionUID = 1L;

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
