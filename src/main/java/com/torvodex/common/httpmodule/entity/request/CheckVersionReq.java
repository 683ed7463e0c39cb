package com.torvodex.common.httpmodule.entity.request;

/**
 * Body of the app version check: the version the app runs.
 */
public class CheckVersionReq {

    private String version;

    public CheckVersionReq() {
    }

    public CheckVersionReq(String version) {
        this.version = version;
    }
}
