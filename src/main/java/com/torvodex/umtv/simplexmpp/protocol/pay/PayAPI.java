/*
 * Acts as the single module instance that registers and removes the payment protocol's handlers
 * with Smack. register adds PayProvider for epay.star IQs and maps the callpay action to
 * CallPayRespParaser; unregister removes both. Incoming replies are parsed by PayProvider and then
 * handed to the parser for their action. The lifecycle overrides only call the ModuleAPI versions,
 * while getFilter, getElement and getNameSpace tell that base class which stanzas belong here.
 */
package com.torvodex.umtv.simplexmpp.protocol.pay;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.CallPayPacket;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.PayIQ;
import com.torvodex.umtv.simplexmpp.protocol.pay.paraser.CallPayRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.pay.provider.PayParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.pay.provider.PayProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class PayAPI extends ModuleAPI {


    private static PayAPI instance;

    /**
     * Lazily creates the single instance; synchronized so that two threads cannot each build one.
     */
    public static synchronized PayAPI getInstance() {
        if (null == instance) {
            instance = new PayAPI();
        }
        return instance;
    }

    private PayAPI() {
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
        return PayIQ.class;
    }

    @Override
    protected void handlerPacket(Stanza packet) {
    }

    @Override
    protected void register() {
        // Both entries are needed: PayProvider finds the action parser by the action attribute,
        // and without one it returns a bare PayIQ.
        ProviderManager.addIQProvider(PayIQ.ELEMENT, PayIQ.NAME_SPACE, new PayProvider());
        PayParaserManager.addParaser(CallPayPacket.ACTION, new CallPayRespParaser());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(PayIQ.ELEMENT, PayIQ.NAME_SPACE);
        PayParaserManager.removeParaser(CallPayPacket.ACTION);
    }

    @Override
    protected String getElement() {
        return PayIQ.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return PayIQ.NAME_SPACE;
    }
}
