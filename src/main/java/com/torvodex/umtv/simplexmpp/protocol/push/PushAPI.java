/*
 * Registers or cancels a device push token with the server over XMPP. One shared module, reached
 * through getInstance, plugs into the ModuleAPI lifecycle: register installs PushTokenProvider for
 * the x/token.star child element, unregister removes it, and getFilter selects PushTokenPacket
 * stanzas. Sending builds a PushTokenPacket and hands it to interactWithServer. The outcome then
 * becomes a true/false call on an optional listener, which receives either the reply packet or an
 * error description.
 */
package com.torvodex.umtv.simplexmpp.protocol.push;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.push.packet.PushTokenPacket;
import com.torvodex.umtv.simplexmpp.protocol.push.provider.PushTokenProvider;

import org.jivesoftware.smack.XMPPConnection;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class PushAPI extends ModuleAPI {

    private static PushAPI instance;

    /**
     * Synchronized so that concurrent first calls cannot each create their own instance.
     */
    public synchronized static PushAPI getInstance() {
        if (instance == null)
            instance = new PushAPI();
        return instance;
    }

    private PushAPI() {
        super();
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
    protected Class getFilter() {
        return PushTokenPacket.class;
    }

    /**
     * The element and namespace used here must match unregister, getElement, getNameSpace and the
     * PushTokenPacket constants, or the provider would not be matched or removed.
     */
    @Override
    protected void register() {
        //注册包与解析器
        ProviderManager.addIQProvider("x", "token.star", new PushTokenProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider("x", "token.star");
    }

    @Override
    protected void handlerPacket(Stanza packet) {
    }

    /**
     * Convenience form: sends from the logged-in user's JID to the service address from
     * ServiceDomain with no listener, so the result is reported nowhere; var becomes the packet's
     * desc text and token becomes its value.
     */
    public void sendPushTokenToService(boolean flag, String token, String var) {
        sendPushTokenToService(flag, XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceToken(), var, token, null);
    }

    public void sendPushTokenToService(boolean flag, String from, String to, String var, String token, final AbstractModule.OnInteractListener listener) {
        // Subclassed inline so that an app-id attribute is written together with the common stanza
        // attributes of the outgoing IQ.
        PushTokenPacket packet = new PushTokenPacket(flag, var, token, PushTokenPacket.SUBMIT_TYPE, to, from) {
            @Override
            protected void addCommonAttributes(XmlStringBuilder xml) {
                super.addCommonAttributes(xml);
                xml.optAttribute("app-id", "nk");
            }
        };
        interactWithServer(packet, new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean sendSuccess, Stanza response, Object errorDesc) {
                // A successful exchange is reported only when the reply is a PushTokenPacket; any
                // other reply on success leads to no listener call.
                if (sendSuccess && response != null) {
                    if (response instanceof PushTokenPacket) {
                        if (listener != null)
                            listener.onResult(true, response);
                        return;
                    }
                } else {
                    // On failure, an error IQ carrying an ErrorPacket passes on that packet's
                    // description; every other failure reports false with null.
                    if (response instanceof IQ) {
                        IQ iq = (IQ) response;
                        if (iq.getType().equals(IQ.Type.error) && ErrorPacket.from(iq) != null) {
                            String desp = ErrorPacket.from(iq).getDesp();
                            if (listener != null)
                                listener.onResult(false, desp);
                            return;
                        }
                    }
                    if (listener != null)
                        listener.onResult(false, null);
                }
            }
        });
    }

    @Override
    protected String getElement() {
        return "x";
    }

    @Override
    protected String getNameSpace() {
        return "token.star";
    }
}
