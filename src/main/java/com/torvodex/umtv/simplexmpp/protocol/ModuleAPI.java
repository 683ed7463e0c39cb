/*
 * Base for modules that receive stanzas of one class from a Smack connection and pass them to
 * registered listeners. init and destory delegate to the subclass's register and unregister. start
 * attaches the shared stanzaListener to a connection, filtered by getFilter, and stop detaches it.
 * Each matching stanza goes first to handlerPacket, then to every OnGetStanzaListener in order.
 */
package com.torvodex.umtv.simplexmpp.protocol;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public abstract class ModuleAPI extends AbstractModule{

    /**
     * Iteration walks a snapshot, so a listener added or removed during a dispatch does not affect
     * that dispatch.
     */
    private CopyOnWriteArrayList<OnGetStanzaListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnGetStanzaListener {
        void onGetStanza(IQ stanza);
    }

    public ModuleAPI() {
    }

    @Override
    public void init() {
        register();
    }

    public synchronized void addGetStanzaListener(OnGetStanzaListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeGetStanzaListener(OnGetStanzaListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs on the connection's async listener thread while holding this module's lock, so add and
     * remove calls from other threads wait until all listeners have returned.
     */
    protected synchronized void dispatchEvents(IQ stanza) {
        if (stanza == null) {
            return;
        }
        for (OnGetStanzaListener listener : listeners) {
            listener.onGetStanza(stanza);
        }
    }

    @Override
    public void start(XMPPConnection connection) {
        this.connection = connection;
        // Removing first keeps a repeated start from registering the same listener twice.
        connection.removeAsyncStanzaListener(stanzaListener);
        connection.addAsyncStanzaListener(stanzaListener, new StanzaTypeFilter(getFilter()));
    }

    @Override
    public void stop() {
        if (connection != null) {
            connection.removeAsyncStanzaListener(stanzaListener);
        }
        // Calling stop twice is harmless, since the removal is skipped once connection is null.
        connection = null;
    }

    @Override
    public void destory() {
        unregister();
    }

    protected abstract String getElement();

    protected abstract Class getFilter();

    protected abstract String getNameSpace();

    protected abstract void register();

    protected abstract void unregister();

    protected StanzaListener stanzaListener = new StanzaListener() {

        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            Class filter = getFilter();
            // getFilter must name IQ or a subclass, because a matching packet is cast to IQ below.
            if (packet != null && filter.isInstance(packet)) {
                handlerPacket(packet);
                dispatchEvents((IQ) packet);
            }
        }
    };

}
