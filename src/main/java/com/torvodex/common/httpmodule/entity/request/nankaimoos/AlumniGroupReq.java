/*
 * Wraps a single alumniGroupId, which the only constructor requires. The class implements
 * Serializable, and its toString prints the id in quotes.
 */
package com.torvodex.common.httpmodule.entity.request.nankaimoos;

import java.io.Serializable;

public class AlumniGroupReq implements Serializable {
    private String alumniGroupId;

    public AlumniGroupReq(String alumniGroupId) {
        this.alumniGroupId = alumniGroupId;
    }
    public String getAlumniGroupId() {
        return alumniGroupId;
    }

    public void setAlumniGroupId(String alumniGroupId) {
        this.alumniGroupId = alumniGroupId;
    }

    @Override
    public String toString() {
        return "AlumniGroupReq{" +
                "alumniGroupId='" + alumniGroupId + '\'' +
                '}';
    }
}
