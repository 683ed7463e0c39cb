package com.torvodex.umtv.simplexmpp.protocol.config.response;

import java.io.Serializable;

/**
 * Service configuration changes (service.star notifyServiceChange).
 */
public class ConfigResponse {

    /**
     * One service configuration in a change broadcast's add, delete and modify lists.
     */
    public static class ConfigInfo implements Serializable {
    }
}
