/*
 * Lazy singleton that gives the QR-login code its XMPP settings. The context, module config and
 * client config references are read from XmppModuleManager once, on the first getInstance call.
 * The full JID is instead fetched from XmppManager on every call, and the auth and group server
 * names are fixed strings.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm;

import android.content.Context;

import com.torvodex.common.basecommon.ClientConfig;
import com.torvodex.umtv.simplexmpp.XmppModuleConfig;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

/**
 * 扫码登录模块配置
 */
public class QrLoginXmppConfig {

    private Context context = null;

    /****单例模式****/
    QrLoginXmppConfig() {
        context = XmppModuleManager.getContext();
        moduleConfig = XmppModuleManager.getInstance().getXmppModuleConfig();
        clientConfig = XmppModuleManager.getInstance().getClientConfig();
    }

    public static QrLoginXmppConfig getInstance() {
        return QrLoginXmppConfigHolder.instance;
    }

    static class QrLoginXmppConfigHolder {
        public static QrLoginXmppConfig instance = new QrLoginXmppConfig();
    }

    /*系统上下文*/
    public Context getContext() {
        return context;
    }

    /*====================================基础配置文件====================================*/

    /*模块配置信息*/
    private XmppModuleConfig moduleConfig = null;

    /*获取user*/
    public String getFullJid() {
        return XmppManager.getInstance().getUserFullJid();
    }

    /*获取资源Id*/
    public String getResource() {
        return moduleConfig.getResource();
    }

    /**
     * 认证服务器
     */
    public String getAuthServer() {
        return "auth.y";
    }

    /**
     * 群组服务器
     */
    public String getGroupServer() {
        return "group.y";
    }

    /**
     * Field initializers run before the constructor body whatever their position in the class.
     * This null therefore does not undo the constructor's assignment, and the same holds for
     * moduleConfig.
     */
    ClientConfig clientConfig = null;
}
