/*
 * Singleton module that ties the "do" element in the "http.star" namespace to AuthLoginProvider
 * and names AuthLoginPacket as the module's packet class. Its lifecycle methods only call
 * ModuleAPI's versions. handlerPacket is empty, so this class takes no action on incoming packets
 * itself.
 */
package com.torvodex.umtv.simplexmpp.protocol.http;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.http.packet.AuthLoginPacket;
import com.torvodex.umtv.simplexmpp.protocol.http.packet.HttpPacket;
import com.torvodex.umtv.simplexmpp.protocol.http.provider.AuthLoginProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class HttpAPI extends ModuleAPI {

    private static HttpAPI instance;
    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public synchronized static HttpAPI getInstance(){
        if (instance == null){
            instance = new HttpAPI();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get the module.
     */
    private HttpAPI(){}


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

    /**
     * AuthLoginPacket is the same type that AuthLoginProvider builds for incoming packets.
     */
    @Override
    protected Class getFilter() {
        return AuthLoginPacket.class;
    }

    @Override
    protected void register() {
        // Every IQ with this element and namespace goes to AuthLoginProvider, which returns a
        // packet only when the action is "barcode-login".
        ProviderManager.addIQProvider(HttpPacket.ELEMENT, HttpPacket.NAME_SPACE, new AuthLoginProvider());
    }

    @Override
    protected void unregister() {
        // Removal uses the same element and namespace pair as register, so the two must stay in
        // step.
        ProviderManager.removeIQProvider(HttpPacket.ELEMENT, HttpPacket.NAME_SPACE);
    }

    @Override
    protected String getElement() {
        return HttpPacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return HttpPacket.NAME_SPACE;
    }

    /**
     * Left empty, so packets passed here are dropped without any effect.
     */
    @Override
    protected void handlerPacket(Stanza packet) {

    }

}
