/*
 * Lazily created singleton module for the LiveIQ element and namespace. register puts a
 * LiveIQProvider into Smack's global ProviderManager under those keys, and unregister removes it.
 * The other overrides report LiveIQ's class, element and namespace. handlerPacket does nothing, so
 * incoming live IQs get no module-specific handling here.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class LiveAPI extends ModuleAPI {

    private static LiveAPI instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LiveAPI getInstance() {
        if(instance == null){
            instance = new LiveAPI();
        }
        return instance;
    }

    private LiveAPI(){}


    @Override
    protected void handlerPacket(Stanza packet) {

    }

    @Override
    protected Class getFilter() {
        return LiveIQ.class;
    }

    @Override
    protected void register() {
        ProviderManager.addIQProvider(LiveIQ.ELEMENT,LiveIQ.NAMESPACE,new LiveIQProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(LiveIQ.ELEMENT,LiveIQ.NAMESPACE);
    }

    @Override
    protected String getElement() {
        return LiveIQ.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return LiveIQ.NAMESPACE;
    }
}
