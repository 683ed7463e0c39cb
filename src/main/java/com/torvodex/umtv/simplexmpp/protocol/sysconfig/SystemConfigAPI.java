/*
 * SystemConfigAPI is a singleton module that fetches server configuration values. register ties
 * the systemConfig element and namespace to SystemConfigProvider, so replies parse into
 * SystemConfigPacket, and unregister removes that mapping. getSystemConfig builds a request, sends
 * it through interactWithServer and turns the reply into a single listener call. That call passes
 * either the packet on success or an error description, possibly null, on failure. The lifecycle
 * overrides only defer to ModuleAPI.
 */
package com.torvodex.umtv.simplexmpp.protocol.sysconfig;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.provider.SystemConfigProvider;

import org.jivesoftware.smack.XMPPConnection;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class SystemConfigAPI extends ModuleAPI {

    private static SystemConfigAPI instance;

    /**
     * The method is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SystemConfigAPI getInstance() {
        if (instance == null) {
            instance = new SystemConfigAPI();
        }
        return instance;
    }

    private SystemConfigAPI() {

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

    /**
     * The filter class and the element and namespace below all come from SystemConfigPacket, so
     * they stay in step with the provider registered here.
     */
    @Override
    protected Class getFilter() {
        return SystemConfigPacket.class;
    }

    @Override
    protected void register() {
        ProviderManager.addIQProvider(SystemConfigPacket.ELEMENT, SystemConfigPacket.NAME_SPACE, new SystemConfigProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(SystemConfigPacket.ELEMENT, SystemConfigPacket.NAME_SPACE);
    }

    @Override
    protected void handlerPacket(Stanza packet) {

    }


    /**
     * values selects which configuration names to request. A null or empty array sends the default
     * list of eighteen names, and the varargs constructor would also fall back to that list.
     */
    public void getSystemConfig(String from, String to, final AbstractModule.OnInteractListener listener, Context context, String... values) {
        SystemConfigPacket packet;
        if (values == null || values.length == 0) {
            packet = new SystemConfigPacket(to, from);
        } else {
            packet = new SystemConfigPacket(to, from, values);
        }
        interactWithServer(packet, new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza result, Object object) {
                // A success is passed on only when the reply parsed into a SystemConfigPacket. The
                // listener then receives the packet itself as its object.
                if (success && null != result) {
                    if (result instanceof SystemConfigPacket) {
                        listener.onResult(true, result);
                        return;
                    }
                } else {
                    // On failure, an error-type IQ that ErrorPacket.from can read yields its
                    // description. Any other failure, including a null result, reports false with
                    // null.
                    if (result instanceof IQ) {
                        IQ error = (IQ) result;
                        if (error.getType().equals(IQ.Type.error)
                                && ErrorPacket.from(error) != null) {
                            ErrorPacket erroPacket = ErrorPacket.from(error);
                            String desp = erroPacket.getDesp();
                            listener.onResult(false, desp);
                            return;
                        }
                    }
                    listener.onResult(false, null);
                }

            }
        });
    }

    @Override
    protected String getElement() {
        return SystemConfigPacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return SystemConfigPacket.NAME_SPACE;
    }
}
