/*
 * Base class for protocol modules: it declares the init, start, stop and destory lifecycle and
 * offers helpers that send an IQ and report the reply through OnInteractResult. Each send runs on
 * a shared cached thread pool. Before sending, it registers a one-shot listener filtered by the
 * IQ's stanza id, then sends. The listener removes itself on the first match and passes the reply
 * on. The helpers read the connection field, which subclasses must set before calling them. BaseIQ
 * replies are decoded by processBaseIQ into an error code, a data form or an item list.
 */
package com.torvodex.umtv.simplexmpp.protocol;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.BaseIQ;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import com.torvodex.umtv.simplexmpp.protocol.externsion.packet.ExternsionPacket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.ErrorIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;

public abstract class AbstractModule {
    /**
     * Shared by every module. A cached pool creates threads on demand and reuses idle ones, so
     * each send does not get a dedicated thread.
     */
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    protected static final long OUT_TIME = 5000;
    protected static final String SUCCESS_INFO = "success!";
    protected static final String FAILED_INFO = "falied!";
    /**
     * Read by both interactWithServer helpers; when it is null or disconnected, those helpers fail
     * immediately.
     */
    protected XMPPConnection connection;

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 启动模块
     *
     * @param connection 当前的xmppConnection
     */
    public abstract void start(XMPPConnection connection);

    /**
     * 停止模块
     */
    public abstract void stop();

    /**
     * 注销引用
     */
    public abstract void destory();

    /**
     * 与服务端进行基本的CommonInfoPacket和ExternsionPacket类型的消息交互
     *
     * @param sendIQ
     * @param listener
     */
    protected void interactWithServer(final BaseIQ sendIQ, final OnInteractResult listener) {

        // When there is no live connection, nothing is sent and the listener is called at once on
        // the caller's thread with false, null, null.
        if (connection != null && connection.isConnected()) {
            Runnable read = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener is registered before the send so that a fast reply cannot
                        // arrive unseen. If no stanza with this id ever arrives, the callback is
                        // never invoked.
                        connection.addSyncStanzaListener(new StanzaListener() {
                            @Override
                            public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                                // Removing itself first makes this listener handle exactly one
                                // stanza.
                                connection.removeSyncStanzaListener(this);
                                processBaseIQ(sendIQ, stanza, listener);
                            }
                            // 发送IQ数据包 并收到属于该packetid的返回值
                        }, new StanzaIdFilter(sendIQ));
                        connection.sendStanza(sendIQ);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        listener.onResult(false, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(false, null, null);
                    }
                }
            };
            // Because the send happens on a pool thread, the caller returns at once and the
            // callback comes from another thread.
            cachedThreadPool.execute(read);//使用新的线程来处理数据上传到服务器
        } else {
            listener.onResult(false, null, null);
        }

    }

    protected abstract void handlerPacket(Stanza stanza);

    /**
     * Reports failure for any reply that is not of type result. For an ErrorIQ, the third argument
     * is the code from an ErrorPacket extension named error in the error.star namespace when
     * present, otherwise the condition text. A result reply is decoded according to the extension
     * type of the request that was sent.
     */
    private void processBaseIQ(final BaseIQ baseIQ, Stanza stanza, OnInteractResult listener) {
        final IQ iq = (IQ) stanza;
        if (!iq.getType().equals(IQ.Type.result)) {
            if (stanza instanceof ErrorIQ) {// 返回错误信息
                XMPPError error = ((ErrorIQ) stanza).getError();
                if (error != null) {// 获取自定义类型error
                    ErrorPacket errorPacket = (ErrorPacket) error.getExtension("error", "error.star");
                    if (errorPacket != null) {
                        listener.onResult(false, iq, errorPacket.getCode());
                    } else {
                        listener.onResult(false, iq, error.getConditionText());
                    }
                } else {
                    listener.onResult(false, iq, null);
                }
            } else {
                listener.onResult(false, iq, null);
            }
        } else {
            // For example, a data-form request answered by an ExternsionPacket yields true, the IQ
            // and its DataForm; answered by a plain IQ, it yields true, the IQ and null.
            if (baseIQ.getExternsionType() == BaseIQ.TYPE_EXT_DATAFORM) {// 扩张标签的情况
                if (iq instanceof ExternsionPacket) {
                    listener.onResult(true, iq, ((ExternsionPacket) iq).getDataForm());
                } else {
                    listener.onResult(true, iq, null);
                }
            } else {
                // A result reply that is not a CommonInfoPacket is still reported as a failure.
                if (iq instanceof CommonInfoPacket) {
                    listener.onResult(true, iq, ((CommonInfoPacket) iq).getItems());
                } else {
                    listener.onResult(false, iq, null);
                }
            }
        }
    }

    /**
     * 直接透传IQ类型给服务器
     *
     * @param iq
     * @param listener
     */
    protected void interactWithServer(final IQ iq, final OnInteractResult listener) {
        // Passes any IQ through without decoding; only the reply type decides success.
        if (connection != null && connection.isConnected()) {
            Runnable read = new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.addSyncStanzaListener(new StanzaListener() {
                            @Override
                            public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                                connection.removeSyncStanzaListener(this);
                                IQ iq = (IQ) stanza;
                                if (!iq.getType().equals(IQ.Type.result)) {
                                    // Every non-result reply, including an error, is reported with
                                    // the literal "set" as the third argument rather than any
                                    // error details.
                                    listener.onResult(false, iq, "set");
                                } else {
                                    listener.onResult(true, iq, null);
                                }
                            }
                            // 发送IQ数据包 并收到属于该packetid的返回值
                        }, new StanzaIdFilter(iq));
                        connection.sendStanza(iq);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        listener.onResult(false, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(false, null, null);
                    }
                }
            };
            cachedThreadPool.execute(read);//使用新的线程来处理数据上传到服务器
        } else {
            listener.onResult(false, null, null);
        }

    }

    /**
     * 与服务端交互结果回调接口
     */
    public interface OnInteractResult {
        /**
         * stanza is the reply, or null when nothing was sent or the send threw. obj holds the
         * decoded payload or error detail.
         */
        void onResult(boolean success, Stanza stanza, Object obj);
    }

    /**
     * A two-argument variant of the callback that carries no stanza.
     */
    public interface OnInteractListener {
        void onResult(boolean success, Object obj);
    }
}
