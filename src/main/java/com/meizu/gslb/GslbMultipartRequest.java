package com.meizu.gslb;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request that posts a multipart body.
 */
public interface GslbMultipartRequest extends GslbSimpleRequest {
    String getContentType();

    void writeTo(DataOutputStream out) throws IOException;
}
