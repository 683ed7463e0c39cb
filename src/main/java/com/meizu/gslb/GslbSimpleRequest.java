package com.meizu.gslb;

import java.util.Map;

/**
 * A request whose form parameters, when there are any, are posted.
 */
public interface GslbSimpleRequest extends GslbRequest {
    Map<String, String> getParams();
}
