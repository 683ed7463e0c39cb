/*
 * Singleton module that asks the server for the presence of a list of users. register and
 * unregister add and remove the Smack IQ provider for the presence element and namespace.
 * getFilter, getElement and getNameSpace tell the base class which packets belong to this module.
 * getPresenceInfo builds a PresencePacket, sends it through interactWithServer and passes the
 * outcome to the caller's listener.
 */
package com.torvodex.umtv.simplexmpp.protocol.presence;

import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.presence.packet.PresencePacket;
import com.torvodex.umtv.simplexmpp.protocol.presence.provider.PresenceProvider;

import java.util.List;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class PresenceAPI extends ModuleAPI {

    private static PresenceAPI instance;

    /**
     * Lazily creates the one instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized PresenceAPI getInstance() {
        if (instance == null) {
            instance = new PresenceAPI();
        }
        return instance;
    }

    private PresenceAPI() {
    }

    @Override
    protected Class getFilter() {
        return PresencePacket.class;
    }

    @Override
    protected void register() {
        //注册解析器种类及对应解析class
        ProviderManager.addIQProvider(PresencePacket.ELEMENT, PresencePacket.NAME_SPACE, new PresenceProvider());
    }

    @Override
    protected void unregister() {
        //移除解析器种类及对应解析class
        ProviderManager.removeIQProvider(PresencePacket.ELEMENT, PresencePacket.NAME_SPACE);
    }


    /**
     * Incoming presence packets get no handling here; callers get results through the
     * getPresenceInfo callback.
     */
    @Override
    protected void handlerPacket(Stanza packet) {
    }

    @Override
    protected String getElement() {
        return PresencePacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return PresencePacket.NAME_SPACE;
    }

    public void getPresenceInfo(final AbstractModule.OnInteractListener listener, List<String> userJids) {
        PresencePacket presencePacket = new PresencePacket(userJids);
        interactWithServer(presencePacket, new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza packet, Object data) {
                if (listener != null) {
                    listener.onResult(success, packet);
                }
            }
        });
    }
}
