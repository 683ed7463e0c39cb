/*
 * Holds the state of one request whose URL may be redirected. The URL, params and headers passed
 * by the caller are fixed at construction. A replacement URL, domain extras and extra headers are
 * added later through the IRequest setters. The getters then work out which URL to use. The
 * original host is given to a CustomHostnameVerifier, which checks certificates against that host
 * first.
 */
package com.meizu.gslb.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Map;

@Deprecated
public abstract class AbstractRequestImpl implements IRequest {
    protected String mOriginalUrl;
    /**
     * Null until setNewRequestUrl is called; every getter that reads it treats an empty value the
     * same as unset.
     */
    protected String mNewUrl;
    protected Map<String, String> mDomainExtras;
    protected List<Pair<String, String>> mRequestParams;
    protected List<Pair<String, String>> mRequestHeaders;
    protected List<Pair<String, String>> mExtraHeaders;

    protected AbstractRequestImpl(String url) {
        this(url, null, null);
    }

    protected AbstractRequestImpl(String url, List<Pair<String, String>> params) {
        this(url, params, null);
    }

    /**
     * Params and headers may be null; only the URL is checked, so an empty string fails the same
     * way as null.
     */
    protected AbstractRequestImpl(String url, List<Pair<String, String>> params, List<Pair<String, String>> headers) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cant be null");
        }

        mOriginalUrl = url;
        mRequestParams = params;
        mRequestHeaders = headers;
    }

    @Override
    public String getOriginalRequestUrl() {
        return mOriginalUrl;
    }

    public String getActualRequestUrl() {
        if (TextUtils.isEmpty(mNewUrl)) {
            return mOriginalUrl;
        }
        return mNewUrl;
    }

    public boolean isUseNewUrl() {
        return !TextUtils.isEmpty(mNewUrl) && !mNewUrl.equals(mOriginalUrl);
    }

    public boolean isHttpsRequest() {
        return mOriginalUrl.startsWith("https");
    }

    public List<Pair<String, String>> getRequestParams() {
        return mRequestParams;
    }

    public List<Pair<String, String>> getRequestHeaders() {
        return mRequestHeaders;
    }

    public List<Pair<String, String>> getExtrasHeaders() {
        return mExtraHeaders;
    }

    protected String getOriginalDomain() {
        // Always the host of the original URL, even after a replacement is set; it is null if the
        // URL has no host part.
        return Uri.parse(mOriginalUrl).getHost();
    }

    protected CustomHostnameVerifier getCustomHostVerifier() {
        return new CustomHostnameVerifier(getOriginalDomain());
    }

    @Override
    public void setNewRequestUrl(String gslbUrl) {
        mNewUrl = gslbUrl;
    }

    @Override
    public void setDomainExtras(Map<String, String> extras) {
        mDomainExtras = extras;
    }

    @Override
    public void setExtraHeaders(List<Pair<String, String>> headers) {
        mExtraHeaders = headers;
    }
}
