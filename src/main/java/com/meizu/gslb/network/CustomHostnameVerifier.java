/*
 * Checks a server certificate for a request whose target was rewritten. It accepts the certificate
 * if it matches either the domain fixed at construction or a second name that the caller passes
 * in.
 */
package com.meizu.gslb.network;

import com.meizu.gslb.util.GslbLog;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.AbstractVerifier;

public class CustomHostnameVerifier {
    private final String mDomain;

    public CustomHostnameVerifier(String domain) {
        mDomain = domain;
    }

    @Deprecated
    public void verify(AbstractVerifier verifier, String host, String[] cns, String[] subjectAlts) throws SSLException {
        GslbLog.trace("verify:" + mDomain + ">" + host + "," + Arrays.toString(cns) + "," + Arrays.toString(subjectAlts));

        try {
            verifier.verify(mDomain, cns, subjectAlts, /*strict*/ false);
        } catch (SSLException e) {
            verifier.verify(host, cns, subjectAlts, /*strict*/ false);
        }
    }

    public boolean verify(String newUrl, SSLSession session) {
        GslbLog.trace("verify:" + mDomain + ">" + newUrl);
        final HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

        // Uses the platform's default verifier: the stored domain is tried first, and newUrl is
        // then passed to it as the hostname to check.
        if (hv.verify(mDomain, session)) {
            return true;
        }

        if (hv.verify(newUrl, session)) {
            return true;
        }

        return false;
    }
}
