/*
 * Extends ErrorModel with one info string from the reply, read through a getter.
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

import com.torvodex.common.httpmodule.entity.ErrorModel;

/**
 * Reply of a schoolfellow confirmation.
 */
public class SchoolfellowAuthResq extends ErrorModel {

    private String info;

    public String getInfo() {
        return info;
    }
}
