/*
 * SysAPI is a single, lazily created handler for the sys protocol, built on CommonInfoHandlerAPI,
 * and it leaves incoming stanzas unhandled.
 */
package com.torvodex.umtv.simplexmpp.protocol.sys;

import com.torvodex.umtv.simplexmpp.protocol.common.CommonInfoHandlerAPI;

import org.jivesoftware.smack.packet.Stanza;

public class SysAPI extends CommonInfoHandlerAPI {

    private static SysAPI instance;

    /**
     * The method is synchronized so that concurrent first calls create only one instance, and the
     * private constructor stops other classes from making more.
     */
    public static synchronized SysAPI getInstance() {
        if (instance == null) {
            instance = new SysAPI();
        }
        return instance;
    }

    private SysAPI() {

    }

    @Override
    protected void handlerPacket(Stanza packet) {

    }



}
