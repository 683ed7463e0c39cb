/*
 * Keeps an XMPP session alive by pinging the server from a task that resubmits itself, and forces
 * a disconnect and a login check when a ping fails. The constructor attaches a listener that tunes
 * the shared wait interval on authentication, reconnection and errors, and sets isDone when the
 * connection closes or is taken over by another login. start submits pingServerRunnable to a
 * shared thread pool. Each run waits on lock for the interval, or until an error close notifies
 * it, then pings the service of XmppManager's current connection, reports to the optional
 * PingStatusListener, and submits itself again unless isDone is set. Pings go through
 * XmppManager's connection, not the one given to the constructor.
 */
package com.torvodex.umtv.simplexmpp.connection;

import com.torvodex.umtv.simplexmpp.Constants;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;

import rx.schedulers.Schedulers;
import rx.functions.Action1;

/**
 * Performs a regular ping to the server to avoid disconnection due to network
 * inactivity. If the pings fail, manage for reconnection.
 */
public  class CRConnectManager {

    /**
     * Logs under Smack's PingManager class name, so these messages fall in that logger's category;
     * the instance logger below uses this class's name.
     */
    private static final Logger LOGGER = Logger.getLogger(
            PingManager.class.getName());

    /**
     * Milliseconds the ping task waits before each ping, static and so shared by every instance.
     * It starts at 10000, becomes 120000 after authentication, reconnection or a good ping, 8000
     * after a failed ping or reconnection, and 0 after an error close, where 0 makes the next run
     * skip the wait.
     */
    private static volatile int                      CHECK_INTERAL_TIME      = 10000;
    private              PingStatusListener          listener;
    /**
     * Once true, the run in flight completes but does not resubmit itself; nothing in this class
     * sets it back to false.
     */
    private              boolean                     isDone                  = false;
    /**
     * Receives each ping result, then whether the connection is authenticated after that ping.
     */
    public interface PingStatusListener{
        void onPingStatus(boolean isSuccess);
        void onAuthenticated(boolean isAuthenticated);
    }

    private final WeakReference<UXMPPTCPConnection> weakRefConnection;
    /**
     * Monitor the ping task waits on; connectionClosedOnError notifies it to cut the wait short.
     */
    private Object lock = new Object();
    private       Logger  logger = Logger.getLogger(CRConnectManager.class);
    /**
     * Registers a connection listener that adjusts the ping interval and stops pinging when needed.
     */
    public CRConnectManager(final UXMPPTCPConnection connection) {

        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void authenticated(org.jivesoftware.smack.XMPPConnection connection,boolean resumed) {
                // 1000 * 60 * 2 = 120000 ms, so after login the task pings every two minutes.
                CHECK_INTERAL_TIME = 1000 * 60 * 2;
                LOGGER.info("登录成功："+ CHECK_INTERAL_TIME );
            }

            @Override
            public void connected(org.jivesoftware.smack.XMPPConnection connection) {

            }

            @Override
            public void connectionClosed() {
                LOGGER.info("连接被关闭："+ CHECK_INTERAL_TIME );
                // The task in flight still finishes its wait and ping but then ends instead of
                // resubmitting.
                isDone = true;

            }

            @Override
            public void connectionClosedOnError(Exception e) {

                // 当连接由于流错误被关闭时，若原因是因其他人登录此账号时
                // 此处不再进行重连
                if (e instanceof XMPPException.StreamErrorException) {
                    // A conflict condition means another login took over the account: pinging
                    // stops, and the waiter is not woken, so the current run finishes its full
                    // wait and then ends.
                    StreamError streamError = ((XMPPException.StreamErrorException) e).getStreamError();
                    if (StreamError.Condition.conflict == streamError.getCondition()) {
                        isDone = true;
                        return;
                    }
                }

                // For any other error the interval drops to 0 and notify wakes a waiting task at
                // once, so the next ping runs immediately; a run that starts later also skips the
                // wait. notify wakes only one waiter.
                CHECK_INTERAL_TIME = 0;

                synchronized (lock) {
                    lock.notify();
                }

                LOGGER.info("xmmpplogin 连接出错关闭："+ CHECK_INTERAL_TIME );

            }

            @Override
            public void reconnectionSuccessful() {
                CHECK_INTERAL_TIME = 1000 * 60 * 2;
                LOGGER.info("重连登录成功："+ CHECK_INTERAL_TIME );
            }

            @Override
            public void reconnectionFailed(Exception e) {
                // After a failed reconnection the next ping comes 8000 ms later.
                CHECK_INTERAL_TIME = 8000;
                LOGGER.info("重连登录失败："+ CHECK_INTERAL_TIME );
            }

            @Override
            public void reconnectingIn(int seconds) {

            }
        });

        weakRefConnection = new WeakReference<>(connection);

    }

    /**
     * 将ping任务提交到线程池
     */
    public void start() {
        // Each call submits one run, and each run calls start again to schedule the next, so
        // calling start twice leaves two ping loops running side by side.
        Constants.cachedThreadPool.execute(pingServerRunnable);
    }

    /**
     * Pings the specified target and waits for the reply. If an XMPP error is returned,
     * the result is true only when the target is the service itself.
     *
     * @param jid id of the packet recipient
     * @param pingTimeout the time to wait for a reply
     * @return whether the ping counts as successful.
     * @throws SmackException.NotConnectedException 
     * @throws SmackException.NoResponseException if there was no response from the ping packet. 
     */
    public boolean ping(String jid, long pingTimeout) throws SmackException.NotConnectedException, SmackException.NoResponseException {
        // StanzaIdFilter matches on this Ping's stanza id, so only the reply to this ping is
        // collected.
        final Ping ping = new Ping(jid);
        try {
            XMPPConnection connection = XmppManager.getInstance().getConnection();
            // Blocks up to pingTimeout ms. No reply throws NoResponseException, which propagates;
            // an error reply throws an XMPPException, caught below.
            connection.createPacketCollectorAndSend(new StanzaIdFilter(ping), ping).nextResultOrThrow(pingTimeout);
            return true;
        }
        catch (XMPPException e) {
            // An error reply from the server itself still proves it answered, so it counts as
            // success; an error from any other jid counts as failure.
            return jid.equals(XmppManager.getInstance().getConnection().getServiceName());
        }
    }

    /**
     * Pings the specified entity using the connection's reply timeout.
     *
     * @param jid id of the packet recipient.
     * @return whether the ping counts as successful.
     * @throws SmackException.NoResponseException if there was no response from the ping packet.
     * @throws SmackException.NotConnectedException 
     */
    public boolean ping(String jid) throws SmackException.NotConnectedException, SmackException.NoResponseException {
        XMPPConnection connection = XmppManager.getInstance().getConnection();
        // Uses the connection's packet reply timeout as the wait limit.
        return ping(jid, connection.getPacketReplyTimeout());
    }

    /**
     * Pings the server.
     *
     * @return true if the ping succeeded, false otherwise.
     * @throws SmackException.NotConnectedException 
     */
    public boolean pingMyServer() throws SmackException.NotConnectedException {
        // Delegates with notifyListeners set to true.
        return pingMyServer(true);
    }

    /**
     * Pings the connection's service name. A missing reply is caught and reported as false, while
     * NotConnectedException still reaches the caller.
     */
    public boolean pingMyServer(boolean notifyListeners) throws SmackException.NotConnectedException {
        boolean res = false;
        try {
            res = ping(XmppManager.getInstance().getConnection().getServiceName());
        } catch (SmackException.NoResponseException e) {

        }
        return res;
    }

    private final Runnable pingServerRunnable = new Runnable() {
        // Delay between ping retries in milliseconds
        private static final int DELTA = 1000;

        // The number of ping retries in the case of connection failure
        private static final int TRIES = 1;

        @Override
        public void run() {

            // Wait for the check interval or until notified
            synchronized (lock) {
                try {
                    // The shared interval is read once; a value of 0 or less skips waiting, and a
                    // notify from an error close ends the wait early.
                    int interval = CHECK_INTERAL_TIME;
                    if (interval > 0) lock.wait(interval);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            UXMPPTCPConnection connection = XmppManager.getInstance().getConnection();

            logger.info("xmmpplogin ServerPingTask run():" + connection + "Thread == "+Thread.currentThread().getId());
            // With no connection the run returns before rescheduling, so the loop ends until start
            // is called again.
            if (connection == null) return;

            boolean res = false;
            // TRIES is 1, so the loop pings once and the DELTA sleep is never reached.
            for (int i = 0; i < TRIES; i++) {
                if (i != 0) {
                    // Sleep before the next retry
                    try {
                        Thread.sleep(DELTA);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }

                // Ping
                try {
                    // Pings only over a connected, authenticated connection; otherwise res stays
                    // false and the run is handled as a failed ping.
                    if (connection.isConnected() && connection.isAuthenticated())
                        res = pingMyServer(false);
                } catch (SmackException ex) {
                    logger.warn("SmackError while pinging server", ex);
                    res = false;
                }

                if (res) break;
            }

            LOGGER.info("xmmpplogin ServerPingTask res="+res);

            if (!res) {

                // Only a connection that still reports connected and authenticated is dropped on
                // purpose; a failure on a connection that is already down just shortens the
                // interval.
                if (connection.isConnected() && connection.isAuthenticated()) {
                    logger.info("xmmpplogin ping失败，断开连接");
                    // Once the disconnect completes on an io thread, the subscriber sets isDone,
                    // marks a fake login and runs checkLogin. isDone is set asynchronously, so it
                    // may arrive after this run has already passed its own reschedule check below.
                    XmppManager.getInstance().disDiedconnect()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())

                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                isDone = true;
                                XmppManager.getInstance().setFakeLogin(true);
                                logger.info("xmmpplogin   XmppManager.getInstance()isFakeLogin == "+XmppManager.getInstance().isFakeLogin()+")(Thread == "+Thread.currentThread().getId());
                                XmppManager.getInstance().checkLogin();
                                logger.info("xmmpplogin   XmppManager.getInstance()isFakeLogin == "+XmppManager.getInstance().isFakeLogin()+")(Thread == "+Thread.currentThread().getId());
                                logger.info("xmmpplogin   XmppManager.getInstance()isFakeLogin == "+XmppManager.getInstance().isFakeLogin()+")(Thread == "+Thread.currentThread().getId());
                            }
                        },new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        logger.info("xmmpplogin   throwable == "+throwable);
                                    }
                                });

                }
                // A failed ping retries after 8000 ms; a good one waits 120000 ms.
                CHECK_INTERAL_TIME = 1000 * 8;

                LOGGER.info("xmmpplogin ping失败："+ CHECK_INTERAL_TIME );
            } else {
                CHECK_INTERAL_TIME = 1000 * 120;
                LOGGER.info("xmmpplogin ping通："+ CHECK_INTERAL_TIME );

            }

            // The connection is known to be non-null here because of the early return above; the
            // listener gets the ping result first, then the authentication state.
            if (listener != null) {
                listener.onPingStatus(res);
                logger.info("xmmpplogin onAuthenticated connection == "+connection);
                if (connection != null) {
                    boolean isAuthenticated = connection.isAuthenticated();
                    listener.onAuthenticated(isAuthenticated);
                }
            }

            // Rescheduling submits a fresh run to the pool, so each wait happens on whichever pool
            // thread picks it up.
            if (!isDone) start();
        }
    };

    /**
     * Holds one listener only: a new one replaces the old, and null turns reporting off.
     */
    public void setListener(PingStatusListener l) {
        logger.info("xmmpplogin 设置ping监听器 listener == "+l);
        listener = l;
    }
}
