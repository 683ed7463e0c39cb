package com.meizu.gslb;

import java.io.IOException;

/**
 * Sends a request, on the URL the GSLB chose for it, and gives its response.
 */
public interface GslbHttpClient<R, T extends GslbRequest> {
    R performRequest(GslbRequestProxy<T> gslbRequestProxy) throws IOException;
}
