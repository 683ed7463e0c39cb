package com.torvodex.common.basecommon;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the modules share with each other and with the app (profileId, jid, token,
 * fileServerUrl …), by key.
 */
public class ClientConfig {

    private final ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();

    public void setParam(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public Object getParam(String key) {
        return params.get(key);
    }
}
