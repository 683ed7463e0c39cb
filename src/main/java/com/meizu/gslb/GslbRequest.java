package com.meizu.gslb;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * A request a GslbHttpClient sends: its URL, headers, timeout and the TLS settings for the
 * original or the replaced URL.
 */
public interface GslbRequest {
    String getUrl();

    Map<String, String> getHeaders();

    int getTimeout();

    SSLSocketFactory getSSLSocketFactory(boolean isUseNewUrl);

    HostnameVerifier getHostnameVerifier(boolean isUseNewUrl);
}
