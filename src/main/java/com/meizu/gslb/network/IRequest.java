package com.meizu.gslb.network;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * A request whose URL the GSLB may replace, with the extras and headers of the replacement.
 */
public interface IRequest {
    String getOriginalRequestUrl();

    void setNewRequestUrl(String gslbUrl);

    void setDomainExtras(Map<String, String> extras);

    void setExtraHeaders(List<Pair<String, String>> headers);
}
