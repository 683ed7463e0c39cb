/*
 * Plugs the call protocol into the shared ModuleAPI lifecycle as a singleton created on first use.
 * The lifecycle overrides only delegate to the base class. What this class adds is the packet
 * class to filter on, the media element and media.star namespace, and the registration of
 * ClickToCallProvider with Smack's ProviderManager. That provider turns incoming media IQs into
 * CallPacket subclasses.
 */
package com.torvodex.umtv.simplexmpp.protocol.call;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.CallPacket;
import com.torvodex.umtv.simplexmpp.protocol.call.provider.ClickToCallProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class CallAPI extends ModuleAPI {

    private CallAPI(){

    }

    private static CallAPI instance;

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized CallAPI getInstance(){
        if (instance == null){
            instance = new CallAPI();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void start(XMPPConnection connection) {
        super.start(connection);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    protected void handlerPacket(Stanza packet) {

    }

    @Override
    protected Class getFilter() {
        return CallPacket.class;
    }
    @Override
    protected void register() {
        // ProviderManager is global, so every connection that parses a media IQ in this namespace
        // uses this provider until unregister removes it.
        ProviderManager.addIQProvider(CallPacket.ELEMENT, CallPacket.NAME_SPACE,
                new ClickToCallProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(CallPacket.ELEMENT, CallPacket.NAME_SPACE);
    }

    @Override
    protected String getElement() {
        return CallPacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return CallPacket.NAME_SPACE;
    }
}
