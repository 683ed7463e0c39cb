package com.torvodex.common.httpmodule.entity.request.nankaimoos;

/**
 * Body of getAlumniGroupPage.
 */
public class AlumniGroupPageReq {

}
