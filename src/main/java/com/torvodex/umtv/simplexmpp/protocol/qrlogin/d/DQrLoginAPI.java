/*
 * Plugs the QR login packet type into the ModuleAPI framework. QrLoginPacket's element and
 * namespace are the key under which register adds a QrLoginProvider to Smack's ProviderManager and
 * unregister removes it, so both use the same pair.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.d;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginPacket;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginProvider;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * QR login API of the big-screen side (resource "tv"): registers the scan packets while the
 * module runs. The phone side is MQrLoginAPI.
 */
public class DQrLoginAPI extends ModuleAPI {

    /**
     * The holder class is initialised only on the first call to getInstance, so the one instance
     * is built lazily, and JVM class initialisation makes that thread-safe.
     */
    static class DQrLoginAPIHolder {
        public static DQrLoginAPI instance = new DQrLoginAPI();
    }

    public static DQrLoginAPI getInstance() {
        return DQrLoginAPIHolder.instance;
    }

    private DQrLoginAPI() {
    }

    @Override
    protected Class getFilter() {
        // Handed to ModuleAPI as the filter class; the same class supplies the element and
        // namespace constants below.
        return QrLoginPacket.class;
    }

    @Override
    protected void register() {
        ProviderManager.addIQProvider(getElement(), getNameSpace(), new QrLoginProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(getElement(), getNameSpace());
    }

    @Override
    protected String getElement() {
        return QrLoginPacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return QrLoginPacket.NAME_SPACE;
    }

    @Override
    protected void handlerPacket(Stanza stanza) {
    }
}
