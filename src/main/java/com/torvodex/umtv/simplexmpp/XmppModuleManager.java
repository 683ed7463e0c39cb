/*
 * Plugs the XMPP layer into the client's module framework as a lazily created singleton. initial
 * stores the context and client config, resolves an XmppModuleConfig (a built default when none
 * fits), initialises XmppManager and each protocol API singleton, then registers a login status
 * listener and a connection listener. Those listeners drive the lifecycle: a successful login or a
 * connected event calls start, which hands XmppManager's current connection to the APIs, and a
 * logout calls stop, which disconnects and stops them. destroy unregisters both listeners and
 * destroys the APIs; start, stop and destroy all read xmppModuleConfig, so initial must run first.
 */
package com.torvodex.umtv.simplexmpp;

import android.content.Context;

import com.torvodex.common.basecommon.ClientConfig;
import com.torvodex.common.basecommon.ClientManager;
import com.torvodex.common.basecommon.Module;
import com.torvodex.common.basecommon.ModuleConfig;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.call.CallAPI;
import com.torvodex.umtv.simplexmpp.protocol.collection.CollectionAPI;
import com.torvodex.umtv.simplexmpp.protocol.command.CommandAPI;
import com.torvodex.umtv.simplexmpp.protocol.conference.ConferenceAPI;
import com.torvodex.umtv.simplexmpp.protocol.config.ConfigAPI;
import com.torvodex.umtv.simplexmpp.protocol.contact.ContactAPI;
import com.torvodex.umtv.simplexmpp.protocol.friend.FriendAPI;
import com.torvodex.umtv.simplexmpp.protocol.helpermsg.HelperInfoAPI;
import com.torvodex.umtv.simplexmpp.protocol.http.HttpAPI;
import com.torvodex.umtv.simplexmpp.protocol.inform.InformAPI;
import com.torvodex.umtv.simplexmpp.protocol.invoice.InvoiceAPI;
import com.torvodex.umtv.simplexmpp.protocol.meeting.LiveAPI;
import com.torvodex.umtv.simplexmpp.protocol.meeting.MeetingAPI;
import com.torvodex.umtv.simplexmpp.protocol.order.OrderAPI;
import com.torvodex.umtv.simplexmpp.protocol.org.OrgAPI;
import com.torvodex.umtv.simplexmpp.protocol.pay.PayAPI;
import com.torvodex.umtv.simplexmpp.protocol.presence.PresenceAPI;
import com.torvodex.umtv.simplexmpp.protocol.product.ProductAPI;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileAPI;
import com.torvodex.umtv.simplexmpp.protocol.push.PushAPI;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.d.DQrLoginAPI;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.MQrLoginAPI;
import com.torvodex.umtv.simplexmpp.protocol.record.RecordAPI;
import com.torvodex.umtv.simplexmpp.protocol.sys.SysAPI;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.SystemConfigAPI;
import com.torvodex.umtv.simplexmpp.protocol.update.UpdateAPI;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.WorkCircleAPI;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * XMPP 模块
 */
public class XmppModuleManager implements Module {

    /**
     * 模块名字
     */
    private static final String MODULE_NAME = "xmppmodule";
    /**
     * 单例
     */
    private static XmppModuleManager instance;
    /**
     * debug开关
     */
    private boolean isDebug = true;
    /**
     * 客户端配置
     */
    private ClientConfig clientConfig;
    /**
     * xmpp模块配置
     */
    private XmppModuleConfig xmppModuleConfig;

    /**
     * Static so getContext can serve callers that hold no instance, and volatile so the write made
     * in initial is seen by other threads; null until initial runs.
     */
    private static volatile Context context;

    /**
     * log4j
     */
    Logger logger = Logger.getLogger(XmppModuleManager.class);

    /**
     * 获取实例
     */
    public static synchronized XmppModuleManager getInstance() {
        // Creation happens under the class lock, so concurrent first callers all receive the same
        // instance.
        if (instance == null) {
            instance = new XmppModuleManager();
        }
        return instance;
    }

    /**
     * 构造方法
     */
    private XmppModuleManager() {
    }

    /**
     * 初始化
     */
    @Override
    public void initial(Context context, ClientManager clientManager) {
        // Written through the instance but stored in the static field that getContext returns.
        this.context = context;
        // debug
        SmackConfiguration.DEBUG = isDebug;
        // 客户端配置
        clientConfig = clientManager.getConfig();
        // 获取xmpp模块配置
        ModuleConfig moduleConfig = clientManager.getModuleConfig(getModuleName());
        // 如果客户端没有设置
        if (moduleConfig == null || !(moduleConfig instanceof XmppModuleConfig)) {
            // 创建默认配置
            xmppModuleConfig = XmppModuleConfig.builder().build();
        } else {
            xmppModuleConfig = (XmppModuleConfig) moduleConfig;
        }
        // 初始化xmpp
        XmppManager.getInstance().init(xmppModuleConfig);



        // 初始化xmppApi
        CallAPI.getInstance().init();
        CollectionAPI.getInstance().init();
        CommandAPI.getInstance().init();
        ConferenceAPI.getInstance().init();
        ConfigAPI.getInstance().init();
        ContactAPI.getInstance().init();
        FriendAPI.getInstance().init();
        HelperInfoAPI.getInstance().init();
        HttpAPI.getInstance().init();
        InformAPI.getInstance().init();
        InvoiceAPI.getInstance().init();
        MeetingAPI.getInstance().init();
        OrderAPI.getInstance().init();

        OrgAPI.getInstance().init();
        PayAPI.getInstance().init();
        PresenceAPI.getInstance().init();
        ProductAPI.getInstance().init();
        ProfileAPI.getInstance().init();
        PushAPI.getInstance().init();
        LiveAPI.getInstance().init();
        SystemConfigAPI.getInstance().init();
        UpdateAPI.getInstance().init();
        RecordAPI.getInstance().init();
        SysAPI.getInstance().init();
        WorkCircleAPI.getInstance().init();
        DQrLoginAPI.getInstance().init();
        MQrLoginAPI.getInstance().init();

        // Both listeners are registered only after every init call above, so no login or connect
        // callback can reach start before the APIs are initialised.
        LoginManager.getInstance().addLoginStatusListeners(loginStatusListener);
        XmppManager.getInstance().addConnectListener(connectionListener);
    }

    /**
     * 监听xmpp登录
     */
    private LoginManager.LoginStatusListener loginStatusListener = new LoginManager.LoginStatusListener() {
        // Starts the APIs on the current connection, then copies the session values from
        // XmppManager into the shared ClientConfig under profileId, jid, token and fileServerUrl;
        // roomNumber is not used. Because connected also calls start, one connect-then-login
        // sequence can start each API twice with the same connection.
        @Override
        public void onLoginSuccess(int roomNumber) {
            start();
            clientConfig.setParam("profileId", XmppManager.getInstance().getProfileId());
            clientConfig.setParam("jid", XmppManager.getInstance().getUserJid());
            clientConfig.setParam("token", XmppManager.getInstance().getToken());
            clientConfig.setParam("fileServerUrl",XmppManager.getInstance().getFileServer());
        }

        // Ignored here, as are onConnected and onDisconnect; only login success and logout change
        // this module's state.
        @Override
        public void onLoginFailed(LoginManager.LoginError error, String errorMsg) {
        }

        // Runs stop, which disconnects before stopping the APIs; errorCode is not read.
        @Override
        public void onLogout(String errorCode) {
            stop();
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnect(int recycleTime) {
        }
    };

    /**
     * Only connected acts: it starts the APIs as soon as Smack reports the connection up, which
     * can be before authentication; every other event is ignored.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            // 开启服务
            start();
        }

        @Override
        public void authenticated(XMPPConnection connection,boolean resumed) {

        }

        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }

    };

    /**
     * 启动
     */
    @Override
    public void start() {
        // The resource must be non-null, since toLowerCase is called on it below. Any casing of
        // "tv" (for example "TV") selects DQrLoginAPI; every other value selects MQrLoginAPI.
        String terminal = xmppModuleConfig.getResource();
        // The connection is read once and the same object is passed to every API; whatever
        // getConnection returns is passed on unchecked.
        UXMPPTCPConnection connection = XmppManager.getInstance().getConnection();
        // 启动xmppApi
        CallAPI.getInstance().start(connection);
        CollectionAPI.getInstance().start(connection);
        CommandAPI.getInstance().start(connection);
        ConferenceAPI.getInstance().start(connection);
        ConfigAPI.getInstance().start(connection);
        ContactAPI.getInstance().start(connection);
        FriendAPI.getInstance().start(connection);
        HelperInfoAPI.getInstance().start(connection);
        InformAPI.getInstance().start(connection);
        HttpAPI.getInstance().start(connection);
        InvoiceAPI.getInstance().start(connection);
        MeetingAPI.getInstance().start(connection);
        OrderAPI.getInstance().start(connection);

        OrgAPI.getInstance().start(connection);
        PayAPI.getInstance().start(connection);
        PresenceAPI.getInstance().start(connection);
        ProductAPI.getInstance().start(connection);
        ProfileAPI.getInstance().start(connection);
        PushAPI.getInstance().start(connection);
        LiveAPI.getInstance().start(connection);
        SystemConfigAPI.getInstance().start(connection);
        UpdateAPI.getInstance().start(connection);
        if (terminal.toLowerCase().equals("tv")) {
            DQrLoginAPI.getInstance().start(connection);
        } else {
            MQrLoginAPI.getInstance().start(connection);
        }
        ProfileAPI.getInstance().start(connection);

        OrgAPI.getInstance().start(connection);
        ProfileAPI.getInstance().start(connection);
        RecordAPI.getInstance().start(connection);
        SysAPI.getInstance().start(connection);
        WorkCircleAPI.getInstance().start(connection);
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // Disconnects first, so every API is stopped after the connection is already closing; the
        // thread id in the log shows which thread triggered the stop, for example the onLogout
        // callback.
        logger.info("xmmpplogin    stop() 執行disconnect == "+Thread.currentThread().getId());
        XmppManager.getInstance().disconnect(  );
        CallAPI.getInstance().stop(  );
        // The QR-login API stopped below matches the one start chose only while the resource value
        // stays unchanged.
        String terminal = xmppModuleConfig.getResource();
        CollectionAPI.getInstance().stop();
        CommandAPI.getInstance().stop();
        ConferenceAPI.getInstance().stop();
        ConfigAPI.getInstance().stop();
        ContactAPI.getInstance().stop();
        FriendAPI.getInstance().stop();
        HelperInfoAPI.getInstance().stop();
        HttpAPI.getInstance().stop();
        InformAPI.getInstance().stop();
        InvoiceAPI.getInstance().stop();
        MeetingAPI.getInstance().stop();
        OrderAPI.getInstance().stop();

        OrgAPI.getInstance().stop();
        PayAPI.getInstance().stop();
        PresenceAPI.getInstance().stop();
        ProductAPI.getInstance().stop();
        ProfileAPI.getInstance().stop();
        PushAPI.getInstance().stop();
        LiveAPI.getInstance().stop();
        SystemConfigAPI.getInstance().stop();
        UpdateAPI.getInstance().stop();
        if (terminal.toLowerCase().equals("tv")) {
            DQrLoginAPI.getInstance().stop();
        } else {
            MQrLoginAPI.getInstance().stop();
        }
        ProfileAPI.getInstance().stop();

        OrgAPI.getInstance().stop();
        RecordAPI.getInstance().stop();
        SysAPI.getInstance().stop();
        WorkCircleAPI.getInstance().stop();
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Listeners are removed before anything is torn down, so no login or connect callback can
        // restart the APIs while they are being destroyed. destroy neither disconnects nor calls
        // stop.
        LoginManager.getInstance().removeLoginStatusListeners(loginStatusListener);
        XmppManager.getInstance().removeConnectListener(connectionListener);
        String terminal = xmppModuleConfig.getResource();
        CallAPI.getInstance().destory();
        CollectionAPI.getInstance().destory();
        CommandAPI.getInstance().destory();
        ConferenceAPI.getInstance().destory();
        ConfigAPI.getInstance().destory();
        ContactAPI.getInstance().destory();
        FriendAPI.getInstance().destory();
        HelperInfoAPI.getInstance().destory();
        HttpAPI.getInstance().destory();
        InformAPI.getInstance().destory();
        InvoiceAPI.getInstance().destory();
        MeetingAPI.getInstance().destory();
        OrderAPI.getInstance().destory();

        OrgAPI.getInstance().destory();
        PayAPI.getInstance().destory();
        PresenceAPI.getInstance().destory();
        ProductAPI.getInstance().destory();
        ProfileAPI.getInstance().destory();
        PushAPI.getInstance().destory();
        LiveAPI.getInstance().destory();
        SystemConfigAPI.getInstance().destory();
        UpdateAPI.getInstance().destory();
        // Uses the same "tv" test as start and stop to pick which QR-login API is destroyed.
        if (terminal.toLowerCase().equals("tv")) {
            DQrLoginAPI.getInstance().destory();
        } else {
            MQrLoginAPI.getInstance().destory();
        }
        ProfileAPI.getInstance().destory();

        OrgAPI.getInstance().destory();
        RecordAPI.getInstance().destory();
        SysAPI.getInstance().destory();
        WorkCircleAPI.getInstance().destory();
    }

    /**
     * 获取模块名称
     */
    @Override
    public String getModuleName() {
        // The same key initial passes to ClientManager.getModuleConfig to find this module's
        // config.
        return MODULE_NAME;
    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        // Returns null until initial has run.
        return context;
    }

    /**
     * Either the client-supplied config or the built default chosen in initial; null before
     * initial.
     */
    public XmppModuleConfig getXmppModuleConfig() {
        return xmppModuleConfig;
    }

    /**
     * The same ClientConfig into which onLoginSuccess writes the session parameters.
     */
    public ClientConfig getClientConfig() {
        return clientConfig;
    }
}
