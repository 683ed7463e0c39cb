/*
 * Singleton module that reports terminal information to the collection service. register installs
 * CollectionProvider for the collection element and namespace, and unregister removes it; the
 * other lifecycle overrides only call ModuleAPI. uploadTerminalInfo checks the app version and
 * builds a ReportInfoPacket. It hands the packet to interactWithServer, then turns the
 * three-argument result into the listener's two-argument callback.
 */
package com.torvodex.umtv.simplexmpp.protocol.collection;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.collection.packet.CollectionPacket;
import com.torvodex.umtv.simplexmpp.protocol.collection.packet.ReportInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.collection.provider.CollectionProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class CollectionAPI extends ModuleAPI {
    private static CollectionAPI instance;

    /**
     * Lazily created on first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public static synchronized CollectionAPI getInstance() {
        if (instance == null) {
            instance = new CollectionAPI();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public void start(XMPPConnection xmppConnection) {
        super.start(xmppConnection);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destory() {
        super.destory();

    }

    private CollectionAPI() {
    }

    @Override
    protected Class getFilter() {
        return CollectionPacket.class;
    }

    @Override
    protected void register() {
        ProviderManager.addIQProvider(CollectionPacket.ELEMENT, CollectionPacket.NAMESPACE, new CollectionProvider());

    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(CollectionPacket.ELEMENT, CollectionPacket.NAMESPACE);
    }

    @Override
    protected void handlerPacket(Stanza packet) {
    }

    public void uploadTerminalInfo(String appVersion, String channelId, final AbstractModule.OnInteractListener listener){
        // A null or empty app version fails at once with a message string and sends nothing; a
        // missing channel id is allowed and is simply left out of the XML.
        if (TextUtils.isEmpty(appVersion)) {
            if(listener!=null){
                listener.onResult(false, "app version can't be null or empty!");
            }
            return;
        }
      // The packet goes from the user's own JID to the collection service address taken from
      // ServiceDomain.
      ReportInfoPacket packet=new ReportInfoPacket(appVersion,channelId, XmppManager.getInstance().getUserJid(),ServiceDomain.getServiceCollection());
       interactWithServer(packet, new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza p, Object obj) {
                // Reports true only when the interaction succeeded and returned a stanza, which
                // becomes the result object; every other outcome reports false with a null object.
                if(success){
                    if(p==null){
                        if(listener!=null){
                            listener.onResult(false,null);
                        }
                    }else  if(listener!=null){
                        listener.onResult(true,p);
                    }
                }else{
                    if(listener!=null){
                        listener.onResult(false,null);
                    }
                }
            }
        });
    }
    @Override
    protected String getElement() {
        return CollectionPacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return CollectionPacket.NAMESPACE;
    }
}
