/*
 * Client side of the upgrade protocol. A single shared module registers the parser for upgrade IQs
 * and sends update-check and terminal-info requests. It reduces each server reply to a success
 * flag plus the reply stanza for the caller's listener. Lifecycle calls pass straight to
 * ModuleAPI. register and unregister add and remove the provider keyed by the upgrade element and
 * namespace, and getFilter selects BaseUpdatePacket stanzas.
 */
package com.torvodex.umtv.simplexmpp.protocol.update;

import android.text.TextUtils;
import android.util.Log;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.collection.packet.ReportInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.BaseUpdatePacket;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.update.provider.UpdatePacketProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class UpdateAPI extends ModuleAPI {

    private static UpdateAPI sUpdateAPI;

    /**
     * Creates the one instance lazily; the method is synchronized so that two concurrent first
     * callers cannot each build an instance.
     */
    public synchronized static UpdateAPI getInstance() {
        if (sUpdateAPI == null) {
            sUpdateAPI = new UpdateAPI();
        }
        return sUpdateAPI;
    }

    private UpdateAPI() {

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
        return BaseUpdatePacket.class;
    }

    @Override
    protected void register() {
        // GetUpdateInfoPacket.NAMESPACE resolves to the constant inherited from BaseUpdatePacket,
        // so UpgradePacket shares this same element and namespace key.
        ProviderManager.addIQProvider(BaseUpdatePacket.ELEMENT, GetUpdateInfoPacket.NAMESPACE, new UpdatePacketProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(BaseUpdatePacket.ELEMENT, GetUpdateInfoPacket.NAMESPACE);
    }

    @Override
    protected void handlerPacket(Stanza rpacket) {
    }

    @Override
    protected String getElement() {
        return BaseUpdatePacket.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return GetUpdateInfoPacket.NAMESPACE;
    }

    /**
     * 检测更新
     */
    public void getUpdateVersion(String version, boolean isManul,
                                 final AbstractModule.OnInteractListener listener) {

        // Builds a get request carrying the given version and manual flag, addressed to the update
        // service domain. The listener is called without a null check, so callers must pass one.
        GetUpdateInfoPacket packet = new GetUpdateInfoPacket(version, isManul,
                XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceUpdate());

        this.interactWithServer(packet, new AbstractModule.OnInteractResult() {

            @Override
            public void onResult(boolean success, Stanza response, Object data) {
                Log.i("Upgrad\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014", success + "___" + response + "----" + data);
                // Only a successful exchange with a non-null reply gives onResult(true, response).
                // A failed exchange and a missing reply both give onResult(false, null), so the
                // caller cannot tell them apart.
                if (success) {
                    if (response == null) {
                        // 如果返回result的packet为null
                        listener.onResult(false, null);
                    } else
                        listener.onResult(true, response);
                } else {
                    // 与服务器间进行的交互出错
                    listener.onResult(false, null);
                }
            }
        });

    }

    public void uploadTerminalInfo(String os, String desc, final AbstractModule.OnInteractListener listener) {

        // A null or empty os fails at once with a message and sends nothing. Unlike
        // getUpdateVersion, this method allows a null listener.
        if (TextUtils.isEmpty(os)) {
            if(null != listener){
                listener.onResult(false, "app version can't be null or empty!");
            }
            return;
        }

        // The report goes to the collection service domain, not the update one, and desc is passed
        // on unchecked.
        ReportInfoPacket packet = new ReportInfoPacket(os, desc,
                XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceCollection());

        this.interactWithServer(packet, new AbstractModule.OnInteractResult() {

            @Override
            public void onResult(boolean success, Stanza response, Object data) {
                // With no listener the reply is dropped, although the request has still been sent.
                if (listener == null) {
                    return;
                }
                if (success) {
                    if (response == null) {
                        // 如果返回result的packet为null
                        listener.onResult(false, null);
                    } else
                        listener.onResult(true, response);
                } else {
                    // 与服务器间进行的交互出错
                    listener.onResult(false, null);
                }
            }
        });
    }
}
