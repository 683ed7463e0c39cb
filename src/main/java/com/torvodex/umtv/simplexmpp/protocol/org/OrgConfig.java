/*
 * Gives org code one shared configuration object that holds client and module configuration from
 * XmppModuleManager. It passes requests for the context, profile id, user JID and service group
 * and name on to the module, XMPP and service-domain managers.
 */
package com.torvodex.umtv.simplexmpp.protocol.org;

import android.content.Context;

import com.torvodex.common.basecommon.ClientConfig;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.XmppModuleConfig;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

public class OrgConfig {
    /** 客户端配置 */
    ClientConfig clientConfig = null;

    /** 单例持有者 */
    static class QrLoginXmppConfigHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the singleton and its
         * configuration snapshot are built then, once.
         */
        public static OrgConfig instance = new OrgConfig();
    }

    /** 构造器，完成参数初始化 */
    OrgConfig() {
        // Field initializers, including moduleConfig and context below, run before this line, so
        // all three values are read when the singleton is built.
        clientConfig = XmppModuleManager.getInstance().getClientConfig();
    }

    /** 获取单例对象 */
    public static OrgConfig getInstance() {
        return QrLoginXmppConfigHolder.instance;
    }

    /** 模块配置 */
    private XmppModuleConfig moduleConfig = XmppModuleManager.getInstance().getXmppModuleConfig();

    /** 模块上下文 */
    private Context context = XmppModuleManager.getContext();

    /**
     * 获取应用上下文
     */
    public Context getContext() {
        // Reads the context from XmppModuleManager on every call instead of returning the context
        // field captured at construction.
        return XmppModuleManager.getContext();
    }

    public String getProfileId() {
        return XmppManager.getInstance().getProfileId();
    }

    public String getUserJid() {
        return XmppManager.getInstance().getUserJid();
    }

    /**
     * Service group.
     */
    public String getServiceGroup() {
        return ServiceDomain.getServiceGroup();
    }

    public String getServiceName() {
        return ServiceDomain.getServiceName();
    }

}
