/*
 * Contact module singleton that plugs the contact IQ into Smack: register() adds a ContactProvider
 * for element "x" in namespace "contact.star" and maps three action names to response parsers in
 * ContactParaserManager, and unregister() removes that same provider and the same three keys. The
 * lifecycle overrides only pass through to ModuleAPI, and getFilter selects ContactIQ packets.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.ContactIQ;
import com.torvodex.umtv.simplexmpp.protocol.contact.paraser.PhoneContactListPespParaser;
import com.torvodex.umtv.simplexmpp.protocol.contact.provider.ContactParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.contact.provider.ContactProvider;
import com.torvodex.umtv.simplexmpp.protocol.contact.provider.SyncPhoneContactPespParaser;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 描述: 初始化IQ包处理
 */

public class ContactAPI extends ModuleAPI {

    // 单例
    private volatile static ContactAPI contactAPI = null;

    private ContactAPI() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance; every later call
     * returns the stored one.
     */
    public synchronized static ContactAPI getInstance() {
        if (contactAPI == null) {
            contactAPI = new ContactAPI();
        }
        return contactAPI;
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
    protected void handlerPacket(Stanza packet) {

    }

    @Override
    protected Class getFilter() {
        return ContactIQ.class;
    }

    @Override
    protected void register() {
        // The element and namespace come from getElement and getNameSpace, which match
        // ContactIQ.ELEMENT and NAME_SPACE, so incoming IQs with that child element are parsed by
        // ContactProvider.
        ProviderManager.addIQProvider(getElement(), getNameSpace(), new ContactProvider());
        // 协商请求通讯录
        ContactParaserManager.addParaser("negotiate", new PhoneContactListPespParaser());
        // 手机通讯录本地同步到服务器
        ContactParaserManager.addParaser("syn", new SyncPhoneContactPespParaser());
        // 手机通讯录本地同步到服务器通知
        ContactParaserManager.addParaser("synAlert", new SyncPhoneContactPespParaser());

    }

    @Override
    protected void unregister() {
        // The keys removed here have to equal the ones added in register, or the old parsers stay
        // registered.
        ProviderManager.removeIQProvider(getElement(), getNameSpace());
        //协商请求通讯录
        ContactParaserManager.removeParaser("negotiate");
        // 手机通讯录本地同步到服务器
        ContactParaserManager.removeParaser("syn");
        // 手机通讯录本地同步到服务器通知
        ContactParaserManager.removeParaser("synAlert");

    }

    @Override
    protected String getElement() {
        return "x";
    }

    @Override
    protected String getNameSpace() {
        return "contact.star";
    }
}
