/*
 * Sends XMPP chat messages through the Smack chat manager and forwards received chat-type messages
 * to ChatMsgUtil. getInstance creates one sender, which registers a static chat listener on the
 * connection's ChatManager. release removes that listener and clears the instance, so the next
 * getInstance binds to a new connection. sendChatAsync runs sendChat on ThreadUtil.threadPool, and
 * an AsyncSendTask passes the boolean result to the callback through a Handler. The chat manager
 * and context are static fields shared by the listener and every send.
 */
package com.alverio.school.protocol.origin.imp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

public class ChatMessageSender {
    private static ChatMessageSender sInstance;

    /**
     * The connection and context are used only on the first call. Later calls return the existing
     * instance until release runs, even if they pass a different connection.
     */
    public static synchronized ChatMessageSender getInstance(XMPPConnection connection, Context context) {
        if (sInstance == null) {
            sInstance = new ChatMessageSender(connection, context);
        }
        return sInstance;
    }


    /**
     * Detaches the shared listener from the current manager so it stops receiving chats, then
     * clears both statics so getInstance builds a fresh sender.
     */
    public static void release() {
        if(chatManager != null){
            chatManager.removeChatListener(chatListener);
        }

        chatManager = null;
        sInstance = null;
    }

    private static ChatManager chatManager;
    private static Context context;

    private ChatMessageSender(XMPPConnection connection, Context context) {
        // Writes the static context, so the static listener reads whatever context the latest
        // instance was built with.
        this.context = context;
        chatManager = ChatManager.getInstanceFor(connection);
        chatManager.addChatListener(chatListener);
    }

    /**
     * Every chat created on the manager, incoming or outgoing, gets its own message listener, and
     * is closed once it has handled a message (a received one carries the sender's new thread).
     */
    private static ChatManagerListener chatListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean arg1) {
            chat.addMessageListener(new ChatMessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    // Only chat-type messages with a non-empty stanza id are converted and
                    // forwarded; anything else is dropped. The chat is closed in both cases.
                    if (message != null && Message.Type.chat.equals(message.getType())
                            && !TextUtils.isEmpty(message.getStanzaId())) {

                        ChatMsg chatMsg = MessageFactory.messageToChatMsg(message);

                        ChatMsgUtil.sendNewMsg(chatMsg, context);
                    }
                    chat.close();
                }
            });
        }
    };

    /**
     * Returns true only when sendMessage completes without NotConnectedException. An empty account
     * or recipient, or a null message, returns false without touching the manager. Each call
     * creates a new Chat and closes it in finally, so no chat is kept between sends.
     */
    final boolean sendChat(String account, String to, Message msg) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(to) || msg == null) {
            return false;
        }
        Chat chat = chatManager.createChat(to, null, null);
        // setTo and setFrom overwrite any addressing already set on msg.
        msg.setTo(to);
        msg.setFrom(account);
        try {
            chat.sendMessage(msg);
            return true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } finally {
            chat.close();
        }
        return false;
    }

    public void sendChatAsync(final String account, final String to, final Message msg, final ChatSendCallback callback) {

        // Only the recipient and message are checked here, and a failure calls the callback at
        // once on the caller's thread. An empty account passes this check, is rejected by
        // sendChat, and reaches the callback as a failure through the handler.
        if (TextUtils.isEmpty(to) || msg == null) {
            callback.onResult(false, "");
            return;
        }
        // The task is built on the calling thread, so its Handler binds to that thread's Looper.
        // sendChatAsync must be called from a thread with a Looper, and the callback runs on that
        // thread.
        AsyncSendTask asyncSendTask = new AsyncSendTask(callback) {
            @Override
            public void doWork() {
                boolean result = sendChat(account, to, msg);
                setSuccess(result);
            }
        };

        ThreadUtil.threadPool.execute(asyncSendTask);

    }

    public interface ChatSendCallback {
        public void onResult(boolean success, String errorMsg);
    }

    /**
     * Subclasses do their blocking work in doWork and record the outcome with setSuccess. run then
     * posts that outcome to the handler, so the callback does not run on the pool thread.
     */
    public abstract class AsyncSendTask implements Runnable {
        private ChatSendCallback callback;
        /**
         * Defaults to false, so a doWork that never calls setSuccess reports failure.
         */
        private boolean success = false;

        public AsyncSendTask(ChatSendCallback callback) {
            this.callback = callback;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * 继承此类需实现的的工作代码区
         */
        public abstract void doWork();

        /**
         * 结果回调接口
         */
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg != null) {
                    // what 0 means success and 1 means failure, matching the codes run sets.
                    // errorMsg is always empty.
                    if (msg.what == 0) {
                        if (callback != null) {
                            callback.onResult(true, "");
                        }
                    } else if (msg.what == 1) {
                        if (callback != null) {
                            callback.onResult(false, "");
                        }
                    }
                }
                return true;
            }
        });

        @Override
        public void run() {

            doWork();

            // Example: sendChat returns true, so success is true, what becomes 0, and the handler
            // calls onResult(true, "").
            android.os.Message msg = new android.os.Message();
            if (success == true) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
        }
    }
}
