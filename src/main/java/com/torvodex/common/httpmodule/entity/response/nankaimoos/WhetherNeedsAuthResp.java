/*
 * Extends ErrorModel with the reply's data field, kept as a plain string.
 */
package com.torvodex.common.httpmodule.entity.response.nankaimoos;

import com.torvodex.common.httpmodule.entity.ErrorModel;

/**
 * Reply of isConfirmed.
 */
public class WhetherNeedsAuthResp extends ErrorModel {

    private String data;

    public String getData() {
        return data;
    }
}
