/*
 * Single shared entry point for XMPP login state. login checks the network, then subscribes to
 * XmppManager.login on the io scheduler. On success it marks the user logged in, requests the
 * user's own profile and person info, notifies listeners with type 0 and sends available presence.
 * A ConnectionListener, registered in init, turns connect, authenticate and close events into
 * listener callbacks, stores the latest connection and keeps isLogin in step. logout clears auth,
 * sends unavailable presence, disconnects, notifies listeners and then starts a fresh connection.
 */
package com.torvodex.umtv.simplexmpp.protocol;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.NetWorkTools;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.protocol.org.OrgService;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileService;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.Subscriber;

public class LoginManager {

    /**
     * getErrorCode returns 1 for ERROR_LOGIN_XMPP and 2 for ERROR_OHTER.
     */
    public enum LoginError {//登陆失败
        ERROR_LOGIN_XMPP(1), ERROR_OHTER(2);
        private int errorCode;

        private LoginError(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * onLoginSuccess gets 0 from an explicit login and 1 from the authenticated event.
     * onDisconnect gets 0 for a normal close, 1 for a stream conflict and 2 for any other error
     * close.
     */
    public interface LoginStatusListener {

        /**
         * 登陆成功
         */
        void onLoginSuccess(int type);

        /**
         * 登陆失败
         *
         * @param loginError
         */
        void onLoginFailed(LoginError loginError, String errStr);

        /**
         * 注销成功
         */
        void onLogout(String userJid);


        /**
         * 与服务器断开连接
         */
        void onDisconnect(int type);

        /**
         * 连接成功
         */
        void onConnected();
    }

    private XmppManager xmppManager;
    private static LoginManager instance;
    /**
     * Set true by a successful login or the authenticated event. Set false by a failed login, any
     * connection close, or notifyNetChange(false).
     */
    private boolean isLogin = false;
    /**
     * Dispatch loops iterate over a snapshot, so listeners can be added or removed from other
     * threads, or from inside a callback, while a dispatch is running.
     */
    private CopyOnWriteArrayList<LoginStatusListener> loginStatusListeners = new CopyOnWriteArrayList<LoginStatusListener>();
    private Logger logger = Logger.getLogger(LoginManager.class);
    /**
     * Null until the first connected event stores the connection.
     */
    private XMPPConnection connection;

    public XMPPConnection getConnection() {
        return connection;
    }

    private LoginManager() {
        // Field initializers run before this constructor body, so connectionListener already
        // exists when init registers it.
        init();
    }

    public synchronized static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init() {
        xmppManager = XmppManager.getInstance();
        xmppManager.addConnectListener(connectionListener);//添加xmpp连接 断开等连接等状态的监听
    }

    private Context context = XmppModuleManager.getContext();


    /**
     * Without a network connection, this returns silently and no listener is told of the failure.
     */
    public void login(Context _context, String userName, String password, XmppManager.LoginType loginType) {
        //无网络连接
        if (!NetWorkTools.isNetworkAvailable(_context)) {
            return;
        }
        loginXmpp(_context, userName, password, loginType);
    }

    private void loginXmpp(final Context context, final String userName, final String password, XmppManager.LoginType loginType) {
        // No observeOn is applied, so these Subscriber callbacks, and the listener dispatches they
        // trigger, run on the emitting thread rather than the caller's thread.
        xmppManager.login(context, userName, password, loginType).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                isLogin = false;
                // The throwable's message may be null, and it is forwarded unchanged.
                dispatchLoginFailed(LoginError.ERROR_LOGIN_XMPP, e.getMessage());
            }

            @Override
            public void onNext(Boolean t) {
                // The emitted Boolean is not checked, so any emission counts as a successful
                // login.
                isLogin = true;
                ProfileService.getInstance().setAccountInfo(context, null);//获取自己的照片信息
                // The jid is read from XmppManager's current connection, not from the connection
                // stored in this class.
                String userJid = XmppManager.getInstance().getConnection().getuAuthentication().getJid();
                OrgService.getInstance().getPersonInfo(context, userJid);
                dispatchLoginSuccess(0);
                xmppManager.sendAvailable(true);
            }

        });

    }

    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            // Stores the new connection so that getConnection returns it.
            instance.connection = connection;
            dispatchConnected();
        }

        @Override
        public void authenticated(XMPPConnection arg0, boolean arg1) {
            logger.info("xmpp登录成功");

            // Because an explicit login can also raise this event, listeners may receive type 1
            // here as well as type 0 from loginXmpp.
            isLogin = true;
            // update login status
            dispatchLoginSuccess(1);
        }

        @Override
        public void connectionClosed() {
            isLogin = false;
            dispatchDisconnect(0);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            isLogin = false;
            if (e instanceof XMPPException.StreamErrorException) {
                XMPPException.StreamErrorException streamException = (XMPPException.StreamErrorException) e;
                // A conflict stream error means another session with the same address took over
                // the stream; it is reported as type 1, and every other error as type 2.
                if (StreamError.Condition.conflict.equals(streamException
                        .getStreamError().getCondition())) {
                    dispatchDisconnect(1);
                    return;
                }
            }
            dispatchDisconnect(2);
        }

        @Override
        public void reconnectingIn(int arg0) {

        }

        @Override
        public void reconnectionFailed(Exception arg0) {

        }

        @Override
        public void reconnectionSuccessful() {

        }

    };

    /**
     * Null is ignored. Adding the same listener twice makes it fire twice, and remove drops only
     * one occurrence.
     */
    public void addLoginStatusListeners(LoginStatusListener loginStatusListener) {
        if (loginStatusListener != null) {
            loginStatusListeners.add(loginStatusListener);
        }
    }

    public void removeLoginStatusListeners(LoginStatusListener loginStatusListener) {
        if (loginStatusListener != null) {
            loginStatusListeners.remove(loginStatusListener);
        }
    }

    private void dispatchLoginSuccess(int type) {
        if (loginStatusListeners != null && loginStatusListeners.size() > 0) {
            for (LoginStatusListener loginStatusListener : loginStatusListeners) {
                loginStatusListener.onLoginSuccess(type);
            }
        }

    }

    private void dispatchLoginFailed(LoginError errorType, String msg) {
        if (loginStatusListeners != null && loginStatusListeners.size() > 0) {
            for (LoginStatusListener loginStatusListener : loginStatusListeners) {
                loginStatusListener.onLoginFailed(errorType, msg);
            }
        }
    }

    private void dispatchLogout(String userJid) {
        if (loginStatusListeners != null && loginStatusListeners.size() > 0) {
            for (LoginStatusListener loginStatusListener : loginStatusListeners) {
                loginStatusListener.onLogout(userJid);
            }
        }
    }

    private void dispatchDisconnect(int type) {
        if (loginStatusListeners != null && loginStatusListeners.size() > 0) {
            for (LoginStatusListener loginStatusListener : loginStatusListeners) {
                loginStatusListener.onDisconnect(type);
            }
        }
    }

    private void dispatchConnected() {
        if (loginStatusListeners != null && loginStatusListeners.size() > 0) {
            for (LoginStatusListener loginStatusListener : loginStatusListeners) {
                loginStatusListener.onConnected();
            }
        }
    }

    /**
     * true asks XmppManager to check the login. false only clears the flag and notifies no
     * listener.
     */
    public void notifyNetChange(boolean isNetChanged) {
        if (isNetChanged) {
            logger.info("网络变更，checkLogin()");
            xmppManager.checkLogin();
        } else {
            isLogin = false;
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void logout() {
        // disconnect xmpp
        String userJid = xmppManager.getUserJid();

        xmppManager.clearAuthInfo();
        // Unavailable presence is sent while the connection is still open, before disconnect.
        xmppManager.sendUnAvailable(true);
        logger.info("xmmpplogin    logout() 執行disconnect == " + Thread.currentThread().getId());
        xmppManager.disconnect();
        xmppManager.setFakeLogin(false);//注销的时候取消假登录
        // Listeners hear of the logout only after disconnect, so a close event from the disconnect
        // can reach them first.
        dispatchLogout(userJid);
        // 重新建立连接
        logger.info("xmmpplogin logout /重新建连 进入 xmppManager.connect()Thread ==" + Thread.currentThread().getId() + ")(connection  == " + connection);
        // Reconnects without credentials on the io scheduler; both the result and any error are
        // ignored.
        xmppManager.connect().subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean x) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {

            }
        });
    }


}
