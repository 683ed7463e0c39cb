/*
 * Wraps a request so a rewritten URL and extra headers can be attached without touching the
 * wrapped request. getUrl falls back to the request's own URL until a non-empty override is set.
 */
package com.meizu.gslb;

import android.text.TextUtils;

import java.util.Map;

public class GslbRequestProxy<T extends GslbRequest> {
    private Map<String, String> mHeaders;
    private T mGslbRequest;
    private String mUrl;

    public GslbRequestProxy(T gslbRequest) {
        this.mGslbRequest = gslbRequest;
    }

    public T getGslbRequest() {
        return this.mGslbRequest;
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(this.mUrl)) {
            return this.mGslbRequest.getUrl();
        }
        return this.mUrl;
    }

    /**
     * An empty string passed to setUrl counts as no rewrite.
     */
    public boolean isUseNewUrl() {
        return !TextUtils.isEmpty(this.mUrl);
    }

    void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    void setUrl(String url) {
        this.mUrl = url;
    }
}
