package com.torvodex.umtv.simplexmpp.protocol;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.XmppModuleConfig;
import com.torvodex.umtv.simplexmpp.connection.CRConnectManager;
import com.torvodex.umtv.simplexmpp.connection.UAuthentication;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.connection.entity.LoadBalanceInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Owns the XMPP connection of the module config: connects it, logs in with the token login,
 * keeps the session values the login handed out and pings the server while logged in. After a
 * failed ping the connection is dropped and the manager is in the fake-login state (the app
 * still counts as logged in) until checkLogin has logged in again.
 */
public class XmppManager {

    public enum LoginType {
        phone_password("phone_password"), phone_code("phone_code"), phone_vertify_code("phone_vertify_code");

        private final String vaule;

        LoginType(String vaule) {
            this.vaule = vaule;
        }

        public String getVaule() {
            return vaule;
        }
    }

    /**
     * The message of a login error when the server can't be reached.
     */
    public static final String NET_EXCEPTION = "net_exception";

    private static XmppManager instance;

    private final Logger logger = Logger.getLogger(XmppManager.class);
    private final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private XmppModuleConfig config;
    private volatile UXMPPTCPConnection connection;
    private XMPPTCPConnectionConfiguration.Builder builder;
    private CRConnectManager connectManager;
    private CRConnectManager.PingStatusListener pingStatusListener;
    private volatile boolean fakeLogin;
    private String userName;
    private String authInfo;
    private LoginType loginType = LoginType.phone_password;
    private String loadBalanceIp = "";
    private int loadBalancePort;

    public static synchronized XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    private XmppManager() {
    }

    /**
     * Builds the connection for the config and opens it in the background; a connection of an
     * earlier config is closed and its listeners move to the new one.
     */
    public synchronized void init(XmppModuleConfig config) {
        this.config = config;
        String host = config.getIp();
        int port = config.getPort();
        if (!config.getLoadBalanceServers().isEmpty()) {
            LoadBalanceInfo.ServerInfo server = config.getLoadBalanceServers().get(0);
            loadBalanceIp = server.getIp();
            loadBalancePort = server.getPort();
            host = loadBalanceIp;
            port = loadBalancePort;
        }
        builder = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(config.getDomain())
                .setHost(host)
                .setPort(port)
                .setResource(config.getResource())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCompressionEnabled(false)
                .setSendPresence(false);
        UXMPPTCPConnection old = connection;
        connection = new UXMPPTCPConnection(builder);
        for (ConnectionListener listener : connectionListeners) {
            if (old != null) {
                old.removeConnectionListener(listener);
            }
            connection.addConnectionListener(listener);
        }
        if (old != null && old.isConnected()) {
            old.disconnect();
        }
        // The stream is opened at once: registration, verification codes and password resets
        // are sent to collection.y before any login.
        connect().subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.info("xmmpplogin connect at start failed: " + e.getMessage());
            }

            @Override
            public void onNext(Boolean connected) {
            }
        });
    }

    public UXMPPTCPConnection getConnection() {
        return connection;
    }

    public void addConnectListener(ConnectionListener listener) {
        if (listener != null && connectionListeners.addIfAbsent(listener) && connection != null) {
            connection.addConnectionListener(listener);
        }
    }

    public void removeConnectListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
        if (connection != null) {
            connection.removeConnectionListener(listener);
        }
    }

    public void setPingStatusListener(CRConnectManager.PingStatusListener listener) {
        pingStatusListener = listener;
        if (connectManager != null) {
            connectManager.setListener(listener);
        }
    }

    /**
     * Opens the stream if it isn't open; emits whether the connection is connected.
     */
    public Observable<Boolean> connect() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    connectIfNeeded();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private void connectIfNeeded() throws Exception {
        UXMPPTCPConnection con = connection;
        // Smack's connect holds the same lock, so the start's connect and a login's don't both
        // open the stream.
        synchronized (con) {
            if (!con.isConnected()) {
                try {
                    con.connect();
                } catch (IOException | SmackException e) {
                    logger.warn("xmpp connect failed", e);
                    throw new Exception(NET_EXCEPTION, e);
                }
            }
        }
    }

    /**
     * Connects and runs the token login; the error's message is the server's result code, or
     * {@link #NET_EXCEPTION}. With a context, the account becomes the current one in the common
     * database (the next start logs in with it, and its own database opens by it).
     */
    public Observable<Boolean> login(final Context context, final String userName, final String password, final LoginType type) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    doLogin(userName, password, type);
                    if (context != null) {
                        AccountInfo account = new AccountInfo();
                        account.setUserName(userName);
                        account.setAuthInfo(password);
                        account.setLoginType(type.getVaule());
                        account.setJid(getUserJid());
                        account.setProfileId(getProfileId());
                        account.setIsCurrentAccount(true);
                        account.setIsRecent(true);
                        AccountInfoDaoImpl.getInstance(context).setCurrentAccount(account);
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private synchronized void doLogin(String userName, String password, LoginType type) throws Exception {
        UXMPPTCPConnection con = connection;
        if (con.isAuthenticated()) {
            con.disconnect();
        }
        con.setTokenLogin(type.getVaule(), null, config.getAppVersion(), config.getChannelId());
        connectIfNeeded();
        // Smack's connect logs in again by itself after a session that was logged in, with that
        // session's account: when it is this account, that login stands; another one is dropped.
        boolean sameAccount = userName.equals(this.userName) && password.equals(authInfo);
        if (con.isAuthenticated() && !sameAccount) {
            con.disconnect();
            con.setTokenLogin(type.getVaule(), null, config.getAppVersion(), config.getChannelId());
            connectIfNeeded();
        }
        if (!con.isAuthenticated()) {
            con.getuAuthentication().clear();
            con.login(userName, password, config.getResource());
        }
        this.userName = userName;
        this.authInfo = password;
        this.loginType = type;
        fakeLogin = false;
        startPing(con);
    }

    private void startPing(UXMPPTCPConnection con) {
        connectManager = new CRConnectManager(con);
        connectManager.setListener(pingStatusListener);
        connectManager.start();
    }

    /**
     * Logs in again with the last account when the connection is no longer logged in (after a
     * dropped connection or in the fake-login state).
     */
    public void checkLogin() {
        final UXMPPTCPConnection con = connection;
        if (con == null || userName == null || authInfo == null || con.isAuthenticated()) {
            return;
        }
        login(null, userName, authInfo, loginType).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.info("xmmpplogin checkLogin failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean ok) {
                        logger.info("xmmpplogin checkLogin logged in again");
                    }
                });
    }

    /**
     * Closes the connection and puts an unconnected new one of the config, with the connection
     * listeners, in its place: GeneralManager registers its listeners once on each new connection.
     */
    public synchronized void disconnect() {
        UXMPPTCPConnection con = connection;
        if (con != null && con.isConnected()) {
            con.disconnect();
        }
        connection = new UXMPPTCPConnection(builder);
        for (ConnectionListener listener : connectionListeners) {
            connection.addConnectionListener(listener);
        }
    }

    /**
     * Drops a connection that no longer answers, without the closing exchange.
     */
    public Observable<Boolean> disDiedconnect() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                UXMPPTCPConnection con = connection;
                if (con != null && con.isConnected()) {
                    con.instantShutdown();
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Forgets the account, so that checkLogin no longer logs in again.
     */
    public void clearAuthInfo() {
        userName = null;
        authInfo = null;
        if (connection != null) {
            connection.getuAuthentication().clear();
            connection.forgetLogin();
        }
    }

    public void sendAvailable(boolean markRestart) {
        sendPresence(new Presence(Presence.Type.available));
    }

    public void sendUnAvailable(boolean markRestart) {
        sendPresence(new Presence(Presence.Type.unavailable));
    }

    private void sendPresence(Presence presence) {
        UXMPPTCPConnection con = connection;
        if (con != null && con.isAuthenticated()) {
            try {
                con.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                logger.warn("presence not sent", e);
            }
        }
    }

    /**
     * Sends the stanza; emits its id.
     */
    public Observable<String> sendPacket(final Stanza packet) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    connection.sendStanza(packet);
                    subscriber.onNext(packet.getStanzaId());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public boolean isFakeLogin() {
        return fakeLogin;
    }

    public void setFakeLogin(boolean fakeLogin) {
        this.fakeLogin = fakeLogin;
    }

    private UAuthentication authentication() {
        return connection == null ? null : connection.getuAuthentication();
    }

    /**
     * The bare jid of the logged-in account (profile id @ domain), or "".
     */
    public String getUserJid() {
        UAuthentication auth = authentication();
        return auth == null || auth.getJid() == null ? "" : auth.getJid();
    }

    public String getUserFullJid() {
        String jid = getUserJid();
        return jid.isEmpty() ? "" : jid + "/" + config.getResource();
    }

    public String getProfileId() {
        String jid = getUserJid();
        return jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getToken() {
        UAuthentication auth = authentication();
        return auth == null ? null : auth.getToken();
    }

    public String getFileServer() {
        UAuthentication auth = authentication();
        return auth == null ? null : auth.getFileServer();
    }

    public String getLoadBalanceIp() {
        return loadBalanceIp;
    }

    public int getLoadBalancePort() {
        return loadBalancePort;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
