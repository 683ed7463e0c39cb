/*
 * Lazily created singleton module that registers CommonInfoProvider for <operate> IQs in the
 * jabber:iq:group namespace and filters stanzas by CommonInfoPacket.
 */
package com.torvodex.umtv.simplexmpp.protocol.common;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.provider.CommonInfoProvider;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 通用信息处理模块API
 */

public class CommonInfoModuleAPI extends ModuleAPI {
    private static CommonInfoModuleAPI instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CommonInfoModuleAPI getInstance() {
        if (instance == null) {
            instance = new CommonInfoModuleAPI();
        }
        return instance;
    }

    @Override
    protected Class getFilter() {
        return CommonInfoPacket.class;
    }

    @Override
    protected void register() {
        // The element and namespace here must match those in unregister and in getElement and
        // getNameSpace; the removal only finds the provider under the same pair.
        ProviderManager.addIQProvider("operate", "jabber:iq:group", new CommonInfoProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider("operate", "jabber:iq:group");
    }

    @Override
    protected void handlerPacket(Stanza stanza) {

    }

    /**
     * 返回匹配的元素
     */
    @Override
    protected String getElement() {
        return "operate";
    }

    /**
     * 返回命名空间
     */
    @Override
    protected String getNameSpace() {
        return "jabber:iq:group";
    }
}
