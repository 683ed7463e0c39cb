/*
 * Singleton module for the command service. It registers CommandProvider and four named command
 * parsers, receives command IQs, and sends new commands, sync queries and acknowledgements. An
 * incoming IQ with action notify triggers a sync query, and the query reply supplies the items; an
 * IQ with action add carries its items directly. Either way dispatchEvents gives each item to the
 * part listeners registered under its name, then the whole list to every general listener.
 * Listener collections are concurrent, and their mutators and dispatch are synchronized on the
 * instance.
 */
package com.torvodex.umtv.simplexmpp.protocol.command;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.MsgRecallCommand;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.AckCommandPacket;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.CommandIQ;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.SendCommandPacket;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.SyncCommandPacket;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.CollectLogCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.MeetingInviteCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.MsgRecallCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.paraser.SelectUserCommandParaser;
import com.torvodex.umtv.simplexmpp.protocol.command.provider.CommandParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.command.provider.CommandProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class CommandAPI extends ModuleAPI {

    private static CommandAPI instance;

    public static synchronized CommandAPI getInstance() {
        if (instance == null) {
            instance = new CommandAPI();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void start(XMPPConnection xmppConnection) {
        super.start(xmppConnection);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destory() {
        super.destory();
    }

    /**
     * Maps each listener to the one command name it wants. Registering the same listener again
     * under another name replaces the old name; many listeners may share a name.
     */
    private ConcurrentMap<PartCommandListener, String> partCommandListeners = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so each dispatch iterates a snapshot, and a listener added during a callback
     * is not called in that dispatch.
     */
    private CopyOnWriteArrayList<CommandListener> commandListeners = new CopyOnWriteArrayList<>();

    private CommandAPI() {
    }

    public interface CommandListener {
        void onGetCommand(List<CommandItem> items);
    }

    public interface PartCommandListener {
        void onGetCommand(CommandItem item);
    }

    /**
     * Null is ignored; the same listener added twice is stored twice and receives each list twice.
     */
    public synchronized void addCommandListener(CommandListener commandListener) {
        if (commandListener != null) {
            commandListeners.add(commandListener);
        }
    }

    public synchronized void removeCommandListener(CommandListener commandListener) {
        if (commandListener != null) {
            commandListeners.remove(commandListener);
        }
    }

    /**
     * Does nothing unless both the listener and the name are non-null.
     */
    public synchronized void addPartCommandListener(PartCommandListener commandListener, String name) {
        if (commandListener != null && name != null) {
            partCommandListeners.put(commandListener, name);
        }
    }

    public synchronized void removePartCommandListener(String name) {
        if (name != null) {
            // the map is keyed by listener, so remove every listener registered for this name
            for (PartCommandListener commandListener : partCommandListeners.keySet()) {
                // ConcurrentHashMap's iterator allows removal during this loop without a
                // ConcurrentModificationException.
                if (TextUtils.equals(partCommandListeners.get(commandListener), name)) {
                    partCommandListeners.remove(commandListener);
                }
            }
        }
    }

    @Override
    protected Class getFilter() {
        return CommandIQ.class;
    }

    @Override
    protected void register() {
        // These four parser keys must stay in step with the removals in unregister.
        ProviderManager.addIQProvider("command", "command.star", new CommandProvider());
        CommandParaserManager.addParaser("log-collection", new CollectLogCommandParaser());
        CommandParaserManager.addParaser("message-recall", new MsgRecallCommandParaser());
        CommandParaserManager.addParaser("meeting-invite", new MeetingInviteCommandParaser());
        CommandParaserManager.addParaser("user-select", new SelectUserCommandParaser());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider("command", "command.star");
        CommandParaserManager.removeParaser("log-collection");
        CommandParaserManager.removeParaser("message-recall");
        CommandParaserManager.removeParaser("meeting-invite");
        CommandParaserManager.removeParaser("user-select");
    }

    @Override
    protected void handlerPacket(Stanza packet) {
        // Only CommandIQ stanzas are handled; actions other than notify and add are ignored.
        if (packet != null && packet instanceof CommandIQ) {
            CommandIQ iq = (CommandIQ) packet;
            if (TextUtils.equals(iq.getAction(), "notify")) {
                // The notify's own items are not used here; only a successful CommandIQ reply to a
                // fresh sync query is dispatched.
                sendCommandSync(new AbstractModule.OnInteractListener() {
                    @Override
                    public void onResult(boolean success, Object obj) {
                        if (success && obj != null && obj instanceof CommandIQ) {
                            List<CommandItem> items = ((CommandIQ) obj).getItems();

                            // 分发命令事件
                            dispatchEvents(items);
                        }
                    }
                });
            }else if(TextUtils.equals(iq.getAction(), "add")){
                List<CommandItem> items = iq.getItems();
                dispatchEvents(items);
            }
        }
    }

    private synchronized void dispatchEvents(List<CommandItem> items) {
        // Null or empty lists stop here, so no listener is ever called with nothing.
        if(items == null || items.size() == 0) {
            return;
        }
        // For example, with items A named message-recall and B named user-select and one part
        // listener on message-recall, that listener is called once with A; afterwards each general
        // listener gets both items.
        for (CommandItem item : items) {
            for (PartCommandListener commandListener : partCommandListeners.keySet()) {
                String name = partCommandListeners.get(commandListener);
                if (TextUtils.equals(item.getName(), name)) {
                    commandListener.onGetCommand(item);
                }
            }
        }
        for (CommandListener commandListener : commandListeners) {
            commandListener.onGetCommand(items);
        }
    }

    // 发起消息撤回命令
    public void sendMsgRecallCommand(String key, String toJid, String platform, final AbstractModule.OnInteractListener listener) {
        // Builds the recall command from the key, target JID and platform, and passes the three
        // remaining constructor arguments as empty strings.
        MsgRecallCommand command = new MsgRecallCommand(key, toJid, platform, "", "", "");
        sendNewCommand(command, listener);
    }

    // 发送命令
    public void sendNewCommand(CommandItem item, final AbstractModule.OnInteractListener listener) {
        // A null item fails at once with a message string, and nothing is sent.
        if (item == null) {
            if (listener != null) {
                listener.onResult(false, "command item can't be null");
            }
            return;
        }
        interactWithServer(new SendCommandPacket(XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceCommand(), item), new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean isOK, Stanza iq, Object obj) {
                if (listener == null) {
                    return;
                }
                // Success means the reply is a CommandIQ, passed on as the result object. An error
                // IQ with a readable error element yields false plus its code string; anything
                // else yields false with null.
                if (isOK && iq != null && iq instanceof CommandIQ) {
                    listener.onResult(true, iq);
                } else if (iq != null && iq instanceof IQ) {
                    IQ resultIQ = (IQ) iq;
                    if (resultIQ.getType().equals(IQ.Type.error) && ErrorPacket.from(resultIQ) != null) {
                        ErrorPacket errorPacket = ErrorPacket.from(resultIQ);
                        String code = errorPacket.getCode();
                        listener.onResult(false, code);
                    } else {
                        listener.onResult(false, null);
                    }
                } else {
                    listener.onResult(false, null);
                }
            }
        });
    }

    // 同步命令
    public void sendCommandSync(final AbstractModule.OnInteractListener listener) {
        interactWithServer(new SyncCommandPacket(XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceCommand()), new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean isOK, Stanza iq, Object obj) {
                // Only a CommandIQ whose action is query counts as a sync reply. The listener must
                // be non-null, since every branch calls it without a check.
                if (isOK && iq != null && iq instanceof CommandIQ && "query".equals(((CommandIQ) iq).getAction())) {
                    listener.onResult(true, iq);
                } else if (iq != null && iq instanceof IQ) {
                    IQ resultIQ = (IQ) iq;
                    if (resultIQ.getType().equals(IQ.Type.error) && ErrorPacket.from(resultIQ) != null) {
                        ErrorPacket errorPacket = ErrorPacket.from(resultIQ);
                        String code = errorPacket.getCode();
                        listener.onResult(false, code);
                    } else {
                        listener.onResult(false, null);
                    }
                } else {
                    listener.onResult(false, null);
                }
            }
        });
    }

    // 发送回执
    public void sendCommandAck(List<CommandItem> items, final AbstractModule.OnInteractListener listener) {
        // A null list fails immediately, but an empty list is still sent.
        if (items == null) {
            if (listener != null) {
                listener.onResult(false, "items can't be null");
            }
            return;
        }

        interactWithServer(new AckCommandPacket(XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceCommand(), items), new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean isOK, Stanza iq, Object obj) {
                if (listener == null) {
                    return;
                }
                // Here success requires the reply itself to be an AckCommandPacket, not a
                // CommandIQ as in the other two senders.
                if (isOK &&
                        iq != null &&
                        iq instanceof AckCommandPacket) {
                    listener.onResult(true, iq);
                } else if (iq != null && iq instanceof IQ) {
                    IQ resultIQ = (IQ) iq;
                    if (resultIQ.getType().equals(IQ.Type.error) && ErrorPacket.from(resultIQ) != null) {
                        ErrorPacket errorPacket = ErrorPacket.from(resultIQ);
                        String code = errorPacket.getCode();
                        listener.onResult(false, code);
                    } else {
                        listener.onResult(false, null);
                    }
                } else {
                    listener.onResult(false, null);
                }
            }
        });
    }

    /**
     * Wraps one item in a one-element list and delegates, so a null item fails with its own
     * message before the list overload runs.
     */
    public void sendCommandAck(CommandItem item, final AbstractModule.OnInteractListener listener) {
        if (item == null) {
            if (listener != null) {
                listener.onResult(false, "item can't be null");
            }
            return;
        }
        List<CommandItem> items = new ArrayList<>();
        items.add(item);
        sendCommandAck(items, listener);
    }

    /**
     * Must match the element and namespace passed to ProviderManager in register and unregister.
     */
    @Override
    protected String getElement() {
        return "command";
    }

    @Override
    protected String getNameSpace() {
        return "command.star";
    }
}
