package com.meizu.gslb;

import java.net.HttpURLConnection;

/**
 * The response of a GslbUrlConnHttpClient request: the connection it was read on.
 */
public class GslbUrlConnResponse {
    private final HttpURLConnection mConnection;

    public GslbUrlConnResponse(HttpURLConnection connection) {
        mConnection = connection;
    }
}
