package com.meizu.gslb.network.urlconn.certificate;

import com.meizu.gslb.network.CustomHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier of a URL connection that checks the certificate with a CustomHostnameVerifier.
 */
public class UrlConnHostnameVerifier implements HostnameVerifier {
    private final CustomHostnameVerifier mVerifier;

    public UrlConnHostnameVerifier(CustomHostnameVerifier verifier) {
        mVerifier = verifier;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return mVerifier.verify(hostname, session);
    }
}
