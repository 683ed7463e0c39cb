/*
 * Wraps the shared CommonInfoModuleAPI and fans its incoming IQs out to listeners registered here.
 * start must come before IQs flow: it keeps the connection, starts the module and hooks the
 * internal listener, which runs handlerPacket and then notifies each listener. stop reverses both
 * steps.
 */
package com.torvodex.umtv.simplexmpp.protocol.common;

import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 通用消息处理
 */

public class CommonInfoHandlerAPI extends AbstractModule {
    /**
     * CopyOnWriteArrayList allows duplicates, so a listener added twice is called twice per IQ,
     * and each remove drops one copy.
     */
    private CopyOnWriteArrayList<OnGetStanzaListener> listeners = new CopyOnWriteArrayList<>();

    private ModuleAPI.OnGetStanzaListener stanzaListener = new ModuleAPI.OnGetStanzaListener() {
        @Override
        public void onGetStanza(IQ iq) {
            // 往下转发
            handlerPacket(iq);
            dispatchEvents(iq);
        }
    };
    private CommonInfoModuleAPI commonModuleAPI;

    public CommonInfoHandlerAPI() {
        commonModuleAPI = CommonInfoModuleAPI.getInstance();
    }

    public interface OnGetStanzaListener {
        void onGetStanza(IQ iq);
    }

    public synchronized void addGetStanzaListener(OnGetStanzaListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public synchronized void removeGetStanzaListener(OnGetStanzaListener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    /**
     * Runs while holding this object's lock, so other threads cannot add or remove listeners until
     * every listener callback has returned.
     */
    protected synchronized void dispatchEvents(IQ iq) {
        if (iq == null) {
            return;
        }

        for (OnGetStanzaListener listener : listeners) {
            listener.onGetStanza(iq);
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void init() {
        commonModuleAPI.init();
    }

    @Override
    public void start(XMPPConnection connection) {
        this.connection = connection;
        commonModuleAPI.start(connection);
        commonModuleAPI.addGetStanzaListener(stanzaListener);
    }

    @Override
    public void stop() {
        commonModuleAPI.stop();
        commonModuleAPI.removeGetStanzaListener(stanzaListener);
    }

    @Override
    protected void handlerPacket(Stanza stanza) {

    }
}
