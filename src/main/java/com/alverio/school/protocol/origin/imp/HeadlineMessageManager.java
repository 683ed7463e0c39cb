/*
 * Receives and sends XMPP messages of type headline. The singleton's constructor registers one
 * static asynchronous stanza listener for Message stanzas, but only when the connection is
 * connected and authenticated. removeListener detaches the listener and clears the instance.
 * Incoming headlines are converted to ChatMsg and passed to ChatMsgUtil. sendHeadline sets the
 * type and addresses, then sends through GeneralManager.
 */
package com.alverio.school.protocol.origin.imp;

import android.content.Context;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.LogUtils;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 利用smack 实现的 HEADLINE 消息管理器
 */
public class HeadlineMessageManager {

    private Context context;
    private static HeadlineMessageManager sInstance;

    /**
     * If the first call sees a connection that is not ready, no listener is added but the instance
     * is still kept. Later calls with a ready connection then register nothing until
     * removeListener clears the instance.
     */
    public static synchronized HeadlineMessageManager getInstance(XMPPConnection connection, Context context) {
        if (sInstance == null) {
            sInstance = new HeadlineMessageManager(connection, context);
        }
        return sInstance;
    }

    /**
     * Clears the instance even when connection is null, so the next getInstance tries to register
     * again.
     */
    public static void removeListener(XMPPConnection connection) {
        if (connection != null) {
            connection.removeAsyncStanzaListener(headlineListener);
        }
        LogUtils.logInfo(HeadlineMessageManager.class.getName(), "移除事件监听:" + connection + "," + headlineListener.toString());
        sInstance = null;
    }

    private static StanzaListener headlineListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
            if (stanza != null && stanza instanceof Message) {
                final Message msg = (Message) stanza;
                // The stanza filter passes every Message, so this check is what drops chat and
                // other non-headline types.
                if (Message.Type.headline.equals(msg.getType())) {
                    ChatMsg chatMsg = MessageFactory.messageToChatMsg(msg);
                    if (chatMsg != null) {
                        if (chatMsg.getUnReadCount() == 0) {
                            // 未读数为0时标记为已读
                            chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
                            chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
                        }
                        // Uses the application context rather than the context field, because the
                        // listener is static and has no instance to read from.
                        ChatMsgUtil.sendNewMsg(chatMsg, MainApplication.getContext());
                    }
                }
            }
        }
    };

    private HeadlineMessageManager(XMPPConnection connection, Context context) {
        this.context = context;
        if (connection != null && connection.isAuthenticated() && connection.isConnected()) {
            LogUtils.logInfo(HeadlineMessageManager.class.getName(), "添加事件监听:" + connection.toString() + "," + this.toString() + "," + headlineListener.toString());
            connection.addAsyncStanzaListener(headlineListener, new StanzaTypeFilter(Message.class));
        }
    }


    public void sendHeadline(String account, String to, Message msg, final HeadlineSendCallback callback) {

        // On invalid input the callback is called directly on the caller's thread.
        if (TextUtils.isEmpty(to) || msg == null) {
            callback.onResult(false, "");
            return;
        }
        // The type, recipient and sender are overwritten on the caller's message before it is
        // sent.
        msg.setType(Message.Type.headline);
        msg.setTo(to);
        msg.setFrom(account);
        GeneralManager.getInstance().sendPacketWithListener(msg, new GeneralManager.SendPacketListener() {
            @Override
            public void onSendResult(boolean isSuccess, String errorMsg) {
                // GeneralManager's errorMsg is dropped, so the callback always gets an empty
                // string and only isSuccess is passed on.
                if (callback != null) {
                    callback.onResult(isSuccess, "");
                }
            }
        });
    }


    public interface HeadlineSendCallback {
        public void onResult(boolean success, String errorMsg);
    }

}
