/*
 * Entry point of the record module: a lazily created singleton whose init, start, stop and destory
 * hooks only pass through to ModuleAPI. register installs RecordProvider for ecommerce IQs in the
 * account.star namespace and maps five action strings to their parsers in RecordParaserManager.
 * getElement, getNameSpace and getFilter report the same element, namespace and RecordIQ class
 * back to the base class.
 */
package com.torvodex.umtv.simplexmpp.protocol.record;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.AccountConfigParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.DialRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.QueryAccountParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.QueryRecordRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.QuerySmsBalanceParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.provider.RecordParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.record.provider.RecordProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class RecordAPI extends ModuleAPI {
    /**
     * Only getInstance assigns this, and nothing here sets it back to null.
     */
    private static RecordAPI instance;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public synchronized static RecordAPI getInstance() {
        if (instance == null) {
            instance = new RecordAPI();
        }
        return instance;
    }

    private RecordAPI() {
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void start(XMPPConnection conn) {
        super.start(conn);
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
        // The request packets in this package all extend RecordIQ, so this one class covers every
        // action they send.
        return RecordIQ.class;
    }

    @Override
    protected void register() {
        // The action keys below are the same strings the packet classes send as their action
        // attribute (query-bill-terminal is QueryRecordPacket.action), so renaming one side alone
        // breaks the pairing.
        ProviderManager.addIQProvider(RecordIQ.ELEMENT,
                RecordIQ.NAME_SPACE, new RecordProvider());
        RecordParaserManager.addParaser("account-config",
                new AccountConfigParaser());
        RecordParaserManager.addParaser("query-record-terminal",
                new DialRespParaser());
        RecordParaserManager.addParaser("query-account",
                new QueryAccountParaser());
        RecordParaserManager.addParaser("query-bill-terminal",
                new QueryRecordRespParaser());
        RecordParaserManager.addParaser("query-consume-account",
                new QuerySmsBalanceParaser());
    }

    @Override
    protected void unregister() {
        // After this, ecommerce IQs in the account.star namespace are no longer handed to
        // RecordProvider.
        ProviderManager.removeIQProvider(RecordIQ.ELEMENT,
                RecordIQ.NAME_SPACE);
        RecordParaserManager.addParaser("account-config",
                new AccountConfigParaser());
        RecordParaserManager.addParaser("query-record-terminal",
                new DialRespParaser());
        RecordParaserManager.addParaser("query-account",
                new QueryAccountParaser());
        RecordParaserManager.addParaser("query-bill-terminal",
                new QueryRecordRespParaser());
        RecordParaserManager.addParaser("query-consume-account",
                new QuerySmsBalanceParaser());
    }

    @Override
    protected void handlerPacket(Stanza packet) {
    }

    @Override
    protected String getElement() {
        return RecordIQ.ELEMENT;
    }

    @Override
    protected String getNameSpace() {
        return RecordIQ.NAME_SPACE;
    }
}
