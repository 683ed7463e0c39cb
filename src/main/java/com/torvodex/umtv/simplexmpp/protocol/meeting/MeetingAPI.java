/*
 * Singleton module that feeds meeting traffic from an XMPP connection into the module's handling.
 * start attaches two entry points. One is an async stanza listener that only accepts stanzas whose
 * sender is exactly the meeting service address. The other is an async handler for set IQs with
 * the meeting element and namespace. Both entry points pass the IQ to handlerPacket and then to
 * dispatchEvents. stop detaches both and clears the stored connection. register installs the
 * meeting IQ provider plus an error extension provider, and unregister removes both.
 */
package com.torvodex.umtv.simplexmpp.protocol.meeting;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.common.provider.ErrorProvider;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class MeetingAPI extends ModuleAPI {

    private static MeetingAPI instance;

    public static synchronized MeetingAPI getInstance() {
        if(instance == null){
            instance = new MeetingAPI();
        }
        return instance;
    }

    private MeetingAPI(){}

    Logger logger = Logger.getLogger(MeetingAPI.class);

    /**
     * Every accepted stanza is logged as XML first. Only IQ stanzas go on to handling, so messages
     * or presences from the meeting address are logged and dropped.
     */
    StanzaListener listener = new StanzaListener() {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            logger.info(packet.toXML().toString());
            if(packet != null && packet instanceof IQ){
                handlerPacket(packet);
                dispatchEvents((IQ) packet);
            }
        }
    };

    /**
     * Set IQs reach this handler by element and namespace, regardless of sender.
     */
    IQRequestHandler requestHandler = new IQRequestHandler() {
        @Override
        public IQ handleIQRequest(IQ iq) {
            if(iq != null && iq instanceof IQ){
                handlerPacket(iq);
                dispatchEvents(iq);
                // Returning null makes Smack send no automatic reply to the request.
                return null;
            }else{
                return null;
            }
        }

        @Override
        public Mode getMode() {
            // Async mode lets Smack run the handler off the reading thread, so slow event dispatch
            // does not block incoming stanzas.
            return Mode.async;
        }

        @Override
        public IQ.Type getType() {
            return IQ.Type.set;
        }

        @Override
        public String getElement() {
            return MeetingAPI.this.getElement();
        }

        @Override
        public String getNamespace() {
            return MeetingAPI.this.getNameSpace();
        }
    };


    @Override
    public void start(XMPPConnection connection) {
        this.connection = connection;
        // Removing first keeps a repeated start on the same connection from adding the listener
        // twice and dispatching every stanza twice.
        connection.removeAsyncStanzaListener(listener);
        connection.addAsyncStanzaListener(listener, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                String from = stanza.getFrom();
                // A null or empty sender is rejected. The match is exact string equality, so a
                // sender address with a resource or different letter case is not accepted.
                return TextUtils.isEmpty(from) ? false : from.equals(ServiceDomain.getServiceMeeting());
            }
        });
        // Unregistering before registering keeps repeated start calls symmetric with stop.
        connection.unregisterIQRequestHandler(requestHandler);
        connection.registerIQRequestHandler(requestHandler);
    }

    @Override
    public void stop() {
        // If start was never called there is nothing to detach, and the connection just stays
        // null.
        if(this.connection != null){
            connection.removeAsyncStanzaListener(listener);
            connection.unregisterIQRequestHandler(requestHandler);
        }
        this.connection = null;
    }

    @Override
    protected void handlerPacket(Stanza packet) {


    }

    @Override
    protected Class getFilter() {
        return MeetingIQ.class;
    }

    @Override
    protected void register() {
        ProviderManager.addIQProvider(MeetingIQ.ELEMENT,MeetingIQ.NAMESPACE,new MeetingIQProvider());
        // The error provider is keyed globally. unregister removes it under the same key, so any
        // other registration under error/error.star goes with it.
        ProviderManager.addExtensionProvider("error", "error.star", new ErrorProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(MeetingIQ.ELEMENT,MeetingIQ.NAMESPACE);
        ProviderManager.removeExtensionProvider("error", "error.star");
    }

    @Override
    protected String getElement() {
        return MeetingIQ.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return MeetingIQ.NAMESPACE;
    }
}
