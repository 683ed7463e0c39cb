/*
 * Keeps the app's group chats in step with an XMPP group service: it sends custom conference IQs
 * to create groups, add or remove members, hand over ownership and dissolve rooms, and it writes
 * the server's answers into the local DAOs. Most operations queue a task on ThreadUtil.executor,
 * which registers a reply listener filtered by IQReplyFilter on the outgoing packet and then sends
 * it. The listener posts an android.os.Message to a Handler, and the Handler turns its what value
 * into a caller callback. syncGroupList and syncGroupMembers apply etag-keyed deltas, sorted by
 * per-item flags, to the database and announce the changes through AppUtils. Static fields hold
 * the room cache, the MultiUserChatManager and the Context, which the singleton and the static
 * listeners share. getInstance must run before cacheRoom or any listener uses them.
 */
package com.alverio.school.protocol.origin.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.MembGroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceIQ;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateMultiGroupPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.DeleteConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetConferenceMembsPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetSelfConferencesPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ManageMemberPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.MembConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.SetManagerPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.TransferownerPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupMembReponse;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.IQReplyFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.pubsub.Affiliation;

public class GroupChatManager {

    /**
     * Singleton created by the first getInstance call and reset to null by release, so the next
     * getInstance builds a new one and registers listeners again.
     */
    private static GroupChatManager instance;

    private Logger logger = Logger.getLogger(GroupChatManager.class);

    /**
     * Set only in registerListeners, from the connection given to the first getInstance. cacheRoom
     * reads it to build room objects, so cacheRoom throws if it runs with an uncached JID before
     * the singleton exists; release does not reset it.
     */
    private static MultiUserChatManager chatManager;

    /**
     * Static, although the constructor assigns it through this; it is null until the first
     * getInstance. The static listeners, the sync callbacks and AsyncOperation all read it.
     */
    private static Context context;

    /**
     * Maps a room JID to its MultiUserChat object. The synchronized wrapper makes each single call
     * atomic, and cacheRoom is also synchronized on the class, so its check followed by put
     * creates at most one object per JID.
     */
    private static Map<String, MultiUserChat> chatRooms = Collections.synchronizedMap(new HashMap<String, MultiUserChat>());

    /**
     * One shared instance for all registrations, so release can remove the same object that
     * registerListeners added.
     */
    private static ConferencePacketListener conferenceListener = new ConferencePacketListener();

    /**
     * Shared for the same reason as conferenceListener; it receives every Message stanza on the
     * connection.
     */
    private static GroupMessageListener groupMessageListener = new GroupMessageListener();

    /**
     * Runs when the MUC manager reports an invitation: it caches the invited room at once and then
     * pulls the whole group list, so the new group also gets a local database row.
     */
    private static InvitationListener invitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(final XMPPConnection connection, final MultiUserChat room, String inviter, String reason, String password, Message message) {
            // cacheRoom reads only the room JID; the connection and user JID arguments are not
            // used by it.
            cacheRoom(connection, room.getRoom(), GeneralManager.getUserJid2());
            // The result is ignored because syncGroupList writes the database and sends the change
            // notification itself.
            syncGroupList(GeneralManager.getInstance().ensureConnection(), GeneralManager.getServiceGroupName(), GeneralManager.getUserJid2(), MainApplication.getContext(), new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean success, Object obj) {
                }
            });
        }
    };

    /**
     * Stores the context in the shared static field and hooks the listeners onto this connection;
     * userJid is accepted but not read.
     */
    private GroupChatManager(XMPPConnection connection, String userJid, Context mcontext) {
        this.context = mcontext;
        registerListeners(connection);
    }

    /**
     * Only the first call's connection and context take effect. Later calls return the existing
     * instance and ignore their arguments until release resets it.
     */
    public synchronized static GroupChatManager getInstance(XMPPConnection connection, Context mcontext, String userJid) {
        if (instance == null) {
            instance = new GroupChatManager(connection, userJid, mcontext);
        }
        return instance;
    }

    /**
     * The removals only match if this is the connection the listeners were added to. release
     * empties the room cache and drops the singleton, but chatManager and context keep their
     * values.
     */
    public static void release(XMPPConnection connection) {
        if (chatManager != null) {
            chatManager.removeInvitationListener(invitationListener);
        }

        if (connection != null) {
            connection.removeAsyncStanzaListener(conferenceListener);
            connection.removeAsyncStanzaListener(groupMessageListener);
        }
        instance = null;
        if (chatRooms != null) {
            chatRooms.clear();
        }
    }

    /**
     * The conference listener is filtered to ConferenceIQ stanzas. The message listener gets every
     * Message and does its own filtering for groupchat type.
     */
    private void registerListeners(XMPPConnection connection) {
        chatManager = MultiUserChatManager.getInstanceFor(connection);
        chatManager.addInvitationListener(invitationListener);
        connection.addAsyncStanzaListener(conferenceListener, new StanzaTypeFilter(ConferenceIQ.class));
        connection.addAsyncStanzaListener(groupMessageListener, new StanzaTypeFilter(Message.class));
    }

    /**
     * Builds a MultiUserChat only for JIDs not yet cached; repeated calls for the same JID are
     * no-ops, which lets syncGroupList call it twice for one item.
     */
    public static synchronized void cacheRoom(XMPPConnection connection, String roomJid, String userJid) {
        if (chatRooms.get(roomJid) == null) {
            MultiUserChat room = chatManager.getMultiUserChat(roomJid);
            chatRooms.put(roomJid, room);
        }
    }

    /**
     * Removing a JID that is not cached changes nothing.
     */
    public static void removeCachedRoom(String roomJid) {
        chatRooms.remove(roomJid);

    }

    /**
     * Creates a room with the listed people as members, then reports the room's name and JID. An
     * empty or null list fails at once on the caller's thread. Otherwise a worker sends a
     * CreateConferencePacket. A successful reply triggers a group-list sync, a database lookup of
     * the new room's name and a member sync, in that order, before success is posted. The Handler
     * uses the calling thread's Looper, so that thread must have one, and the callback runs there.
     */
    public void createGroup(final String subject, final XMPPConnection connection, final List<PersonInfo> members, final GroupCreateCallback callback) {
        if (members == null || members.size() == 0) {
            callback.onGroupResult(false, "", "", "");
            return;
        }

        // Turns the worker's messages into a callback: what 0 carries a Bundle with roomName and
        // roomJid, what 1 carries an optional description string in obj. Any other what value is
        // ignored.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg != null && callback != null) {
                    if (msg.what == 0) {
                        Bundle bundle = msg.getData();

                        if (bundle != null) {
                            String roomName = bundle.getString("roomName");
                            String roomJid = bundle.getString("roomJid");
                            callback.onGroupResult(true, roomName, roomJid, "");
                        }else {
                            callback.onGroupResult(true, "", "", "");
                        }
                    } else if (msg.what == 1) {
                        // msg.obj is set to the server's description only on the ErrorPacket path;
                        // every other failure path leaves it null, and the callback then gets "".
                        callback.onGroupResult(false, "", "", msg.obj == null ? "" : (String) msg.obj);
                    }
                }
                // Returning true marks the message as handled, so Handler.handleMessage is not
                // called as well.
                return true;
            }
        });

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each person becomes an Item with member affiliation; the creator is not
                    // added to this list.
                    List<Item> items = new ArrayList<Item>();
                    for (PersonInfo mb : members) {
                        Item item = new Item();
                        item.setAffiliation(Affiliation.Type.member.toString());
                        item.setMemberJid(mb.getJid());
                        items.add(item);
                    }
                    final CreateConferencePacket createPacket = new CreateConferencePacket(subject, GeneralManager.getServiceGroupName(), items);
                    // The listener is registered before sendStanza, so a reply that arrives
                    // quickly cannot be missed; IQReplyFilter passes only the reply to this
                    // packet's id.
                    connection.addSyncStanzaListener(new StanzaListener() {
                                @Override
                                public void processPacket(Stanza packet)
                                        throws SmackException.NotConnectedException {
                                    IQ reply = (IQ) packet;
                                    // An error reply carries the server's description when its
                                    // error is an ErrorPacket. Any other error is reported as a
                                    // failure without a description.
                                    if (reply.getType().equals(IQ.Type.error)) {
                                        if (ErrorPacket.from(reply) != null) {
                                            String desc = ErrorPacket.from(reply).getDesp();
                                            android.os.Message msg = new android.os.Message();
                                            msg.what = 1;
                                            msg.obj = desc;
                                            handler.sendMessage(msg);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                        return;
                                    }
                                    // This one Message object is filled in by whichever nested
                                    // callback finishes the chain, and each path sends it exactly
                                    // once.
                                    final android.os.Message msg = new android.os.Message();
                                    // Only a CreateConferencePacket reply carries the new room
                                    // JID; any other result-type reply is reported as a failure.
                                    if (reply instanceof CreateConferencePacket) {
                                        final CreateConferencePacket createReply = (CreateConferencePacket) reply;
                                        // The group list is synced first so the new room's row
                                        // exists locally before its name is read below.
                                        syncGroupList(GeneralManager.getInstance().ensureConnection(), GeneralManager.getServiceGroupName(), GeneralManager.getUserJid2(), context, new ServerRequests.ResultCallback() {

                                            @Override
                                            public void onResult(final boolean success, Object obj) {
                                                if (success) {
                                                    final String roomJid = createReply.getRoomJid();
                                                    String groupName = "";//群名称
                                                    try {
                                                        // The name comes from the synced row. It stays ""
                                                        // when no row exists or when the DAO throws a login
                                                        // or account exception, and the flow still continues
                                                        // to the member sync.
                                                        GroupInfo info = GroupInfoDaoImp.getInstance(context).getGroupInfoByJid(roomJid);
                                                        if (info != null) {
                                                            groupName = info.getName();
                                                        }
                                                    } catch (UnloginException e) {
                                                        e.printStackTrace();
                                                    } catch (AccountException e) {
                                                        e.printStackTrace();
                                                    }
                                                    final String finalGroupName = groupName;
                                                    // The member sync fills the local member table for
                                                    // the new room; only when it succeeds does the
                                                    // caller get success with the name and JID.
                                                    syncGroupMembers(GeneralManager.getInstance().ensureConnection(), roomJid, context, true, new ServerRequests.ResultCallback() {

                                                        @Override
                                                        public void onResult(boolean success, Object obj) {
                                                            if (success) {
                                                                msg.what = 0;
                                                                Bundle bundle = new Bundle();
                                                                // Null values become "" so the Handler can always
                                                                // read both keys from the Bundle.
                                                                bundle.putString("roomName", finalGroupName == null ? "" : finalGroupName);
                                                                bundle.putString("roomJid", roomJid == null ? "" : roomJid);
                                                                msg.setData(bundle);
                                                            } else {
                                                                msg.what = 1;
                                                            }
                                                            handler.sendMessage(msg);
                                                        }
                                                    });
                                                } else {
                                                    msg.what = 1;
                                                    handler.sendMessage(msg);
                                                }
                                            }
                                        });

                                    } else {
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            },
                            new IQReplyFilter(createPacket, connection));
                    connection.sendStanza(createPacket);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };

        // The packet work runs on the shared executor, so createGroup returns at once and the
        // caller's thread only receives the Handler callback.
        ThreadUtil.executor.execute(task);
    }
    /**
     * Works like createGroup but sends a CreateMultiGroupPacket that also carries groupType and
     * isPublic. The reply is still recognised by the CreateConferencePacket check further down,
     * and the same sync chain follows.
     */
    public void createMultiGroup(final String subject, final XMPPConnection connection, final List<PersonInfo> members, final String groupType, final boolean isPublic, final GroupCreateCallback callback) {
        if (members == null || members.size() == 0) {
            callback.onGroupResult(false, "", "", "");
            return;
        }
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg != null && callback != null) {
                    if (msg.what == 0) {
                        Bundle bundle = msg.getData();

                        if (bundle != null) {
                            String roomName = bundle.getString("roomName");
                            String roomJid = bundle.getString("roomJid");
                            callback.onGroupResult(true, roomName, roomJid, "");
                        } else {
                            callback.onGroupResult(true, "", "", "");
                        }
                    } else if (msg.what == 1) {
                        callback.onGroupResult(false, "", "", msg.obj == null ? "" : (String) msg.obj);
                    }
                }
                return true;
            }
        });
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Item> items = new ArrayList<Item>();
                    for (PersonInfo mb : members) {
                        Item item = new Item();
                        item.setAffiliation(Affiliation.Type.member.toString());
                        item.setMemberJid(mb.getJid());
                        items.add(item);
                    }
                    // The same member Items as in createGroup; groupType and isPublic go into the
                    // packet unchanged.
                    final CreateMultiGroupPacket createPacket = new CreateMultiGroupPacket(subject, GeneralManager.getServiceGroupName(), items, groupType, isPublic);
                    connection.addSyncStanzaListener(new StanzaListener() {
                                @Override
                                public void processPacket(Stanza packet)
                                        throws SmackException.NotConnectedException {
                                    IQ reply = (IQ) packet;
                                    if (reply.getType().equals(IQ.Type.error)) {
                                        if (ErrorPacket.from(reply) != null) {
                                            String desc = ErrorPacket.from(reply).getDesp();
                                            android.os.Message msg = new android.os.Message();
                                            msg.what = 1;
                                            msg.obj = desc;
                                            handler.sendMessage(msg);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                        return;
                                    }
                                    final android.os.Message msg = new android.os.Message();
                                    // Success requires the reply to be a CreateConferencePacket,
                                    // the same check that createGroup uses.
                                    if (reply instanceof CreateConferencePacket) {
                                        final CreateConferencePacket createReply = (CreateConferencePacket) reply;
                                        syncGroupList(GeneralManager.getInstance().ensureConnection(), GeneralManager.getServiceGroupName(), GeneralManager.getUserJid2(), context, new ServerRequests.ResultCallback() {

                                            @Override
                                            public void onResult(final boolean success, Object obj) {
                                                if (success) {
                                                    final String roomJid = createReply.getRoomJid();
                                                    String lname = "";//群名称
                                                    try {
                                                        GroupInfo info = GroupInfoDaoImp.getInstance(context).getGroupInfoByJid(roomJid);
                                                        if (info != null) {
                                                            lname = info.getName();
                                                        }
                                                    } catch (UnloginException e) {
                                                        e.printStackTrace();
                                                    } catch (AccountException e) {
                                                        e.printStackTrace();
                                                    }
                                                    final String groupName = lname;
                                                    syncGroupMembers(GeneralManager.getInstance().ensureConnection(), roomJid, context, true, new ServerRequests.ResultCallback() {

                                                        @Override
                                                        public void onResult(boolean success, Object obj) {
                                                            if (success) {
                                                                msg.what = 0;
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("roomName", groupName == null ? "" : groupName);
                                                                bundle.putString("roomJid", roomJid == null ? "" : roomJid);
                                                                msg.setData(bundle);
                                                            } else {
                                                                msg.what = 1;
                                                            }
                                                            handler.sendMessage(msg);
                                                        }
                                                    });
                                                } else {
                                                    msg.what = 1;
                                                    handler.sendMessage(msg);
                                                }
                                            }
                                        });

                                    } else {
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            },
                            new IQReplyFilter(createPacket, connection));
                    connection.sendStanza(createPacket);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        ThreadUtil.executor.execute(task);
    }
    /**
     * Sends a ManageMemberPacket with affiliation "none", which takes memberJid out of the room.
     * The return value is always false. A successful outcome only reaches the handler as what 0
     * with obj true, and only when the reply is a result ManageMemberPacket that carries both an
     * operator and a room JID. An error reply, or a failed send, posts what 1; any other reply
     * posts nothing.
     */
    private boolean removeMember(final XMPPConnection connection, final String roomJid, final String memberJid, final Handler handler) {
        // With an empty room JID nothing is sent and no message is posted, so the handler receives
        // nothing for this call.
        if (TextUtils.isEmpty(roomJid)) {
            return false;
        }

        // Affiliation "none" is the value that marks memberJid for removal from the room.
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        item.setAffiliation(Affiliation.Type.none.toString());
        item.setMemberJid(memberJid);
        items.add(item);

        final ManageMemberPacket packet = new ManageMemberPacket(GeneralManager.getServiceGroupName(), roomJid, null, items);

        connection.addSyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        IQ reply = (IQ) packet;
                        // Any reply type other than result, error included, posts what 1 with no
                        // obj.
                        if (!reply.getType().equals(IQ.Type.result)) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        if (reply instanceof ManageMemberPacket) {
                            ManageMemberPacket packetReply = (ManageMemberPacket) reply;
                            String operator = packetReply.getOperator();
                            String roomJid = packetReply.getRoomJid();
                            // A result reply that lacks an operator or a room JID posts nothing,
                            // so the handler's callback does not fire for it.
                            if (!AppUtil.isBlank(operator) && !AppUtil.isBlank(roomJid)) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 0;
                                msg.obj = true;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                },
                new IQReplyFilter(packet, connection));
        try {
            connection.sendStanza(packet);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
        return false;
    }

    /**
     * Picks one of three server actions from asOwner and groupJid. The owner with an empty
     * groupJid, or with groupJid equal to their own JID, dissolves the room. The owner naming
     * another JID first hands ownership to that JID, and the handler then removes the current
     * user. A non-owner removes only themself. Example: owner A calls with groupJid B, so
     * addOwner(room, B) runs; its reply posts 2323, and the handler calls removeMember for A. An
     * empty roomJid fails at once on the caller's thread.
     */
    public void joinGroup(final String roomJid, final String groupJid, final boolean asOwner, final ResultCallback callback) {
        if (TextUtils.isEmpty(roomJid)) {
            callback.onResult(false, "");
            return;
        }

        // The constructor's parameters are (callback, roomJid, groupJid), and this call passes
        // groupJid then roomJid. The operation's groupJid field therefore holds this method's
        // roomJid, and its handler uses that value both for the 2323 removal and for the local
        // cleanup.
        AsyncOperation operation = new AsyncOperation(callback, groupJid, roomJid) {
            @Override
            public void execute() {
                // TextUtils.isEmpty treats both null and "" as empty, so either value with asOwner
                // leads to dissolving the room.
                if (TextUtils.isEmpty(groupJid) && asOwner) { //群主解散群组
                    setSuccess(dissolveGroup(GeneralManager.getInstance().ensureConnection(), roomJid, handler));
                } else if (asOwner) {
                    // Compares against the bare user JID; if groupJid is the owner's own JID, the
                    // room is dissolved rather than handed over.
                    if (!TextUtils.equals(GeneralManager.getUserJid2(), groupJid)) {
                        // 授权其他人为群主
                        setSuccess(addOwner(GeneralManager.getInstance().ensureConnection(), roomJid, groupJid, handler));
                    } else {
                        // 群主解散群组
                        setSuccess(dissolveGroup(GeneralManager.getInstance().ensureConnection(), roomJid, handler));
                    }
                } else { //普通群成员退出群组
                    // getUserJid2 supplies the current user's JID, so a non-owner can only take
                    // themself out.
                    setSuccess(removeMember(GeneralManager.getInstance().ensureConnection(), roomJid, GeneralManager.getUserJid2(), handler));
                }
            }

            // The reply listeners post the outcome to the handler, so nothing is posted here.
            @Override
            public void run() {
                execute();
            }
        };

        // The AsyncOperation's Handler was created on this calling thread, so the callback fires
        // on this thread once a reply listener posts to it.
        ThreadUtil.executor.execute(operation);
    }
    /**
     * Fetches the user's rooms as a delta against a stored etag and applies each item to the local
     * group table by its flag. It then sends one change notification and calls back with a
     * GroupInfoResponse. A DAO login or account exception, or a failed send, calls back with false
     * and null right away on the caller's thread. Reply processing runs on Smack's thread, not on
     * the caller's.
     */
    public static void syncGroupList(final XMPPConnection connection, final String serviceGroupName, final String userJid, final Context mcontext, final ServerRequests.ResultCallback callback) {
        try {
            final GroupInfoDaoImp groupInfoDao = GroupInfoDaoImp.getInstance(mcontext);
            final EtagDaoImp etagDao = EtagDaoImp.getInstance(mcontext);
            // The key joins the QUERYMUCS prefix with the user JID, so each account keeps its own
            // group-list etag.
            final String etag = etagDao.getEtagValue(etagDao.QUERYMUCS + userJid);
            GetSelfConferencesPacket grosterpacket = new GetSelfConferencesPacket("", serviceGroupName, etag);
            connection.addSyncStanzaListener(new StanzaListener() {

                        @Override
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            IQ reply = (IQ) packet;
                            // The listener removes itself on its first matching reply, so each
                            // call handles exactly one answer.
                            connection.removeSyncStanzaListener(this);
                            // Any non-result reply is passed back unchanged as the callback object
                            // so the caller can inspect it.
                            if (!reply.getType().equals(IQ.Type.result)) {// 响应类型不是result?
                                callback.onResult(false, reply);
                                return;
                            }
                            if (reply instanceof GetSelfConferencesPacket) {
                                GetSelfConferencesPacket getSelfConferenceReply = (GetSelfConferencesPacket) reply;
                                // The stored etag is replaced only when the reply has a non-blank
                                // etag that differs from the value sent.
                                if (!AppUtil.isBlank(getSelfConferenceReply.getEtag())) {
                                    if (!etag.equals(getSelfConferenceReply.getEtag())) {
                                        etagDao.updateEtag(etagDao.QUERYMUCS + userJid, getSelfConferenceReply.getEtag());// 更新本地的Etag
                                    }
                                }
                                GroupInfoResponse groupInfoResponse = new GroupInfoResponse();

                                List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
                                List<GroupInfo> deleteGroups= new ArrayList<GroupInfo>();
                                ArrayList<GroupInfo> modifyGroups= new ArrayList<GroupInfo>();
                                boolean isNewMessage=false;
                                // Items flagged add, modify or delete become changes in the local
                                // table and the response lists. Unflagged items are stored too,
                                // and an item with any other flag is skipped.
                                for (GetSelfConferencesPacket.Item item : getSelfConferenceReply.getItems()) {
                                    GroupInfo groupInfo = new GroupInfo();
                                    groupInfo.setJid(item.getJid());
                                    // The item's type is turned into a String by concatenation
                                    // with "".
                                    groupInfo.setType(item.getType() + "");
                                    groupInfo.setName(item.getSubject());
                                    groupInfo.setMemberCount(item.getNumbers());
                                    // Only a notice value of 1 turns message notification on;
                                    // every other value turns it off.
                                    groupInfo.setIsMsgNotice(item.getNotice() == 1);
                                    groupInfo.setIconUrl(item.getAvatar());
                                    groupInfo.setOrgId(item.getOrgId()); // 设置群组的orgid
                                    // Items without a flag are stored, as new or over the row of the same room
                                    // (another sync begun with the same empty etag may have stored it), and they
                                    // make isNewMessage true, so the change notification raises a
                                    // new-message alert.
                                    if (TextUtils.isEmpty(item.getFlag())) {
                                        groupInfoDao.updateGroupWithJid(groupInfo, groupInfos, modifyGroups);//只要有新的群组加入，就要让新消息提醒
                                        cacheRoom(connection, groupInfo.getJid(), userJid);
                                        isNewMessage=true;
                                    } else if (TextUtils.equals(item.getFlag(), "add")) {
                                        groupInfoResponse.getNewGroupInfos().add(groupInfo);
                                        GroupChatManager.cacheRoom(GeneralManager.getInstance().ensureConnection(), groupInfo.getJid(), GeneralManager.getUserJid2());
                                        // 更新本地的数据库
                                        groupInfoDao.updateGroupWithJid(groupInfo, groupInfos, modifyGroups);
                                        cacheRoom(connection, groupInfo.getJid(), userJid);
                                    } else if (TextUtils.equals(item.getFlag(), "modify")) {
                                        groupInfoResponse.getModifyGroupInfos().add(groupInfo);
                                        // 更新本地的数据库
                                        groupInfoDao.updateGroupWithJid(groupInfo,groupInfos,modifyGroups);
                                        cacheRoom(connection, groupInfo.getJid(), userJid);
                                    } else if (TextUtils.equals(item.getFlag(), "delete")) {
                                        groupInfoResponse.getDeleteGroupInfos().add(groupInfo);
                                        removeCachedRoom(groupInfo.getJid());
                                        try {
                                            // Chat records use the id user JID + "/" + room JID,
                                            // for example user@host/room@service, and the same
                                            // format appears wherever a group chat is cleared.
                                            ChatMsgDaoImp.getInstance(mcontext).deleteChatMsgById(GeneralManager.getUserJid2() + "/" + groupInfo.getJid());//删除群聊时,删除该群聊消息记录
                                            ChatInfoDaoImp chatInfoDao = ChatInfoDaoImp.getInstance(mcontext);
                                            chatInfoDao.deleteChatInfo(chatInfoDao.getChatInfoById(GeneralManager.getUserJid2() + "/" + groupInfo.getJid()));//删除群聊时,删除该群聊
                                            // 删除群成员及其etag
                                            GroupMemberDaoImp groupMemberDao = GroupMemberDaoImp.getInstance(mcontext);
                                            groupMemberDao.deleteByGroupJid(groupInfo.getJid());//删除群组的成员信息
                                            // Only the key is meaningful here: the member-list
                                            // etag for this group, built the same way
                                            // syncGroupMembers builds it.
                                            Etag grouptag = new Etag();
                                            grouptag.setKey(etagDao.QUERYMUCS_GROUPMEMBERS + groupInfo.getJid());
                                            grouptag.setValue("");
                                            etagDao.deleteEtag(grouptag);//删除数据库中该群组的etag
                                        } catch (UnloginException e) {
                                            e.printStackTrace();
                                        }catch (AccountException e) {
                                            e.printStackTrace();
                                        }
                                        // This runs after the try block, so the group row is
                                        // deleted even if one of the cleanup steps above threw a
                                        // login or account exception.
                                        groupInfoDao.deleteGroupInfoByJid(groupInfo.getJid());
                                        deleteGroups.add(groupInfo);

                                    }
                                }
                                // notifyGroupChanged gets the lists that the DAO calls filled,
                                // plus isNewMessage, and runs before the caller's callback.
                                groupInfoResponse.setRespState(true);
                                AppUtils.notifyGroupChanged(groupInfos,deleteGroups,modifyGroups,isNewMessage,mcontext);
                                callback.onResult(true, groupInfoResponse);
                            } else {
                                callback.onResult(false, reply);
                            }
                        }
                    },
                    new IQReplyFilter(grosterpacket, connection));

            connection.sendStanza(grosterpacket);
        } catch (UnloginException e) {
            e.printStackTrace();
            callback.onResult(false, null);
        } catch (AccountException e) {
            e.printStackTrace();
            callback.onResult(false, null);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            callback.onResult(false, null);
        }
    }

    /**
     * 请求某个群的成员列表
     */
    public static void syncGroupMembers(final XMPPConnection connection, final String groupJid, final Context mcontext, final boolean lIsSyncLocalMember, final ServerRequests.ResultCallback callback) {
        try {
            final GroupMemberDaoImp groupMemberDaoImp = GroupMemberDaoImp.getInstance(mcontext);
            final ChatMsgDaoImp chatMsgDaoImp = ChatMsgDaoImp.getInstance(mcontext);
            final ChatInfoDaoImp chatInfoDaoImp = ChatInfoDaoImp.getInstance(mcontext);
           final GroupInfoDaoImp groupInfoDaoImp = GroupInfoDaoImp.getInstance(mcontext);
            final EtagDaoImp etagDaoImp = EtagDaoImp.getInstance(mcontext);
            // The etag key is per group (the QUERYMUCS_GROUPMEMBERS prefix plus the group JID), so
            // every room tracks its member list on its own.
            final String etag = etagDaoImp.getEtagValue(etagDaoImp.QUERYMUCS_GROUPMEMBERS + groupJid);
            GetConferenceMembsPacket grosterpacket = new GetConferenceMembsPacket(GeneralManager.getServiceGroupName(), groupJid, "", etag);
            // Unlike syncGroupList, this uses an async listener. It removes itself on its first
            // matching reply.
            connection.addAsyncStanzaListener(new StanzaListener() {
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            IQ reply = (IQ) packet;
                            connection.removeAsyncStanzaListener(this);
                            if (!reply.getType().equals(IQ.Type.result)) {// 响应类型不是result?
                                callback.onResult(false, reply);
                                return;
                            }
                            if (reply instanceof GetConferenceMembsPacket) {
                                GetConferenceMembsPacket groupMembResultPacket = (GetConferenceMembsPacket) reply;
                                if (!AppUtil.isBlank(groupMembResultPacket.getEtag())) {
                                    // Concatenating with "" turns a null stored etag into the text
                                    // "null", so equals cannot throw; any non-blank server etag
                                    // then differs and is stored.
                                    if (!(etag + "").equals(groupMembResultPacket.getEtag())) {
                                        etagDaoImp.updateEtag(etagDaoImp.QUERYMUCS_GROUPMEMBERS + groupJid, groupMembResultPacket.getEtag());// 更新本地的Etag
                                    }
                                }
                                GroupMembReponse response = new GroupMembReponse();
                                List<GroupMember> groupMembs = new ArrayList<GroupMember>();//要加入的群成员
                                List<GroupMember> deleteGroupMembs= new ArrayList<GroupMember>();
                                ArrayList<GroupMember> modifyGroupMembs= new ArrayList<GroupMember>();
                                boolean isknew=false;
                                // Flag handling mirrors syncGroupList: unflagged and add items are
                                // collected for a batch insert, modify items are written at once,
                                // and delete items are collected for removal.
                                for (Item item : groupMembResultPacket.getItems()) {
                                    GroupMember groupMember = new GroupMember();
                                    groupMember.setAffiliation(item.getAffiliation());
                                    groupMember.setGroupJid(groupJid);
                                    String meUserJid = item.getMemberJid();//群成员的userjid
                                    groupMember.setMemberJid(meUserJid);
                                    // The member's key and nickname come from the local part of
                                    // its JID. For group room@svc and member alice@host, the key
                                    // is room@svc/alice and the nickname is alice. A JID without
                                    // "@" is used whole.
                                    groupMember.setGroupMembJid(groupJid + "/" + meUserJid.split("@")[0]);
                                    groupMember.setNickName(meUserJid.split("@")[0]);

                                    // An unflagged item counts as a new member and sets isknew,
                                    // which is passed to the member-change notification.
                                    if (TextUtils.isEmpty(item.getFlag())) {
                                        groupMembs.add(groupMember);//无标记时视为新的群成员
                                        isknew=true;
                                    } else if (TextUtils.equals(item.getFlag(), "add")) {
                                        groupMembs.add(groupMember);
                                    } else if (TextUtils.equals(item.getFlag(), "modify")) {
                                        response.getModifyGroupMembers().add(groupMember);
                                        //更新本地的数据库
                                        groupMemberDaoImp.updateGroupWithJid(groupMember,groupMembs,modifyGroupMembs);
                                    } else if (TextUtils.equals(item.getFlag(), "delete")) {
                                        response.getDeleteGroupMembers().add(groupMember);
                                        deleteGroupMembs.add(groupMember);
                                        // When the server deletes the current user from this
                                        // group, the group row, its chat messages and chat entry,
                                        // all its member rows and its member etag are removed. A
                                        // group-change notification is then sent at once.
                                        if (TextUtils.equals(groupMember.getMemberJid(), GeneralManager.getUserJid2())) {
                                            //群成员删除了自己
                                            List<GroupInfo> deleteGroups= new ArrayList<GroupInfo>();
                                            GroupInfo groupInfo = groupInfoDaoImp.getGroupInfoByJid(groupJid);
                                            if (groupInfo != null) {
                                                groupInfoDaoImp.deleteGroupInfo(groupInfo);
                                                deleteGroups.add(groupInfo);

                                                chatMsgDaoImp.deleteChatMsgById(GeneralManager.getUserJid2() + "/" + groupJid);
                                                chatInfoDaoImp.deleteChatInfo(chatInfoDaoImp.getChatInfoById(GeneralManager.getUserJid2() + "/" + groupJid));
                                                // 删除该群组的成员及Etag
                                                groupMemberDaoImp.deleteByGroupJid(groupJid);
                                                Etag grouptag = new Etag();
                                                grouptag.setKey(etagDaoImp.QUERYMUCS_GROUPMEMBERS + groupInfo.getJid());
                                                grouptag.setValue("");
                                                etagDaoImp.deleteEtag(grouptag);//删除数据库中该群组的etag

                                                AppUtils.notifyGroupChanged(null,deleteGroups,null,false,mcontext);


                                            }
                                        }
                                    }
                                }
                                // New and unflagged members are written in one batch after the
                                // loop.
                                if (groupMembs.size() > 0)
                                    groupMemberDaoImp.addGroupMembers(groupMembs);
                                if (deleteGroupMembs != null && deleteGroupMembs.size() > 0) {
                                    // The list reported from here on is the one the DAO returns,
                                    // not the one built in the loop.
                                    deleteGroupMembs= groupMemberDaoImp.deleteRealGroupMembers(deleteGroupMembs);//删除
                                }
                                groupInfoDaoImp.getGroupInfoByJid(groupJid);
                                response.setNewGroupMembers(groupMembs);
                                response.setModifyGroupMembers(modifyGroupMembs);
                                response.setDeleteGroupMembers(deleteGroupMembs);
                                response.setRespState(true);
                                // The notification runs before the callback, and the callback
                                // receives the same three lists inside the response.
                                AppUtils.notifyMemberChanged(groupMembs,deleteGroupMembs,modifyGroupMembs,isknew,mcontext);

                                callback.onResult(true, response);
                            } else {
                                callback.onResult(false, reply);
                            }
                        }
                    },
                    new IQReplyFilter(grosterpacket, connection));

            connection.sendStanza(grosterpacket);
        } catch (UnloginException e1) {
            e1.printStackTrace();
            callback.onResult(false, null);
        } catch (AccountException e1) {
            e1.printStackTrace();
            callback.onResult(false, null);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            callback.onResult(false, null);
        }
    }

   /**
    * Asks the group service to destroy the room. The return value is always false. The outcome
    * comes from the reply: a result DeleteConferencePacket posts what 0 with obj true, and
    * any other result-type reply posts what 1 with obj false. An error reply, or a failed send,
    * posts what 1.
    */
   public boolean dissolveGroup(final XMPPConnection connection, String roomJid, final Handler handler) {
        // An empty room JID returns without sending or posting, so the handler receives nothing.
        if(TextUtils.isEmpty(roomJid)) {
            return false;
        }
        // The packet carries the room JID, an empty second argument and the group service name.
        final DeleteConferencePacket dePacket = new DeleteConferencePacket(roomJid, "", GeneralManager.getServiceGroupName());
        connection.addSyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        IQ reply = (IQ) packet;
                        if (!reply.getType().equals(IQ.Type.result)) {
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        if (reply instanceof DeleteConferencePacket) {
                            DeleteConferencePacket deleteConferenceReply = (DeleteConferencePacket) reply;
                            android.os.Message msg = new android.os.Message();
                            msg.what = 0;
                            msg.obj = true;
                            handler.sendMessage(msg);
                        } else {
                            android.os.Message msg = new android.os.Message();
                            msg.what = 1;
                            msg.obj = false;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new IQReplyFilter(dePacket, connection));
        try {
            connection.sendStanza(dePacket);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
        return false;
    }

    /**
     * Removes memberJid from roomJid on the server by sending a ManageMemberPacket with
     * affiliation none. A result reply of any shape counts as success; any other reply type, or a
     * failed send, counts as failure. The callback's message is always "". The Handler is bound to
     * the calling thread's Looper, and an empty JID fails at once on that thread.
     */
    public void kickMember(final ResultCallback callback,final String memberJid, final String roomJid, final UXMPPTCPConnection connection) {
        if (TextUtils.isEmpty(memberJid) || TextUtils.isEmpty(roomJid)) {
            callback.onResult(false, "");
            return;
        }
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg != null && callback != null) {
                    if (msg.what == 0) {
                        callback.onResult(true, "");
                    } else if (msg.what == 1) {
                        callback.onResult(false, "");
                    }
                }
                return true;
            }
        });


        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Item> items = new ArrayList<Item>();
                    Item item = new Item();
                    item.setAffiliation(Affiliation.Type.none.toString());
                    item.setMemberJid(memberJid);
                    items.add(item);

                    // Unlike removeMember, the operator argument here is "" instead of null.
                    final ManageMemberPacket packet = new ManageMemberPacket(GeneralManager.getServiceGroupName(), roomJid, "", items);

                    connection.addSyncStanzaListener(new StanzaListener() {
                                @Override
                                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                                    IQ reply = (IQ) packet;
                                    // Success needs only the result type; the reply's content is
                                    // not checked.
                                    if (reply.getType().equals(IQ.Type.result)) {
                                        android.os.Message msg = new android.os.Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    } else {
                                        android.os.Message msg = new android.os.Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            },
                            new IQReplyFilter(packet, connection));

                    connection.sendStanza(packet);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };

        ThreadUtil.executor.execute(task);
    }

    /**
     * Adds every listed person to room gid as a member. An error reply with an ErrorPacket posts
     * its code as the failure text. An error reply without one posts nothing, so the callback does
     * not fire. Every other reply type counts as success. An empty or null list fails at once on
     * the caller's thread.
     */
    public void addMembers(final XMPPConnection connection, final List<PersonInfo> mbs, final String gid, final ResultCallback callback) {
        if (mbs == null || mbs.size() == 0) {
            callback.onResult(false, "");
            return;
        }
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg != null && callback != null) {
                    if (msg.what == 0) {
                        callback.onResult(true, "");
                    } else if (msg.what == 1) {
                        // When no text came with the failure, the callback gets the fixed fallback
                        // string instead of null.
                        callback.onResult(false, msg.obj == null ? "加入失败" : (String) msg.obj);
                    }
                }
                return true;
            }
        });


        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Item> items = new ArrayList<Item>();
                    for (PersonInfo mb : mbs) {
                        Item item = new Item();
                        item.setAffiliation(Affiliation.Type.member.toString());
                        item.setMemberJid(mb.getJid());
                        items.add(item);
                    }
                    final ManageMemberPacket packet = new ManageMemberPacket(GeneralManager.getServiceGroupName(), gid, "", items);

                    connection.addSyncStanzaListener(new StanzaListener() {
                                @Override
                                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                                    IQ reply = (IQ) packet;
                                    android.os.Message msg = new android.os.Message();
                                    if (reply.getType().equals(IQ.Type.error)) {
                                        if (ErrorPacket.from(reply) != null) {
                                            // This uses the error code, not the description that
                                            // createGroup passes on; the code becomes the callback
                                            // message.
                                            String error = ErrorPacket.from(reply).getCode();
                                            msg.what = 1;
                                            msg.obj = error;
                                            handler.sendMessage(msg);

                                        }
                                        return;
                                    }
                                    // Reached for every non-error reply type, so a reply of any
                                    // other type counts as success.
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            },
                            new IQReplyFilter(packet, connection));
                    connection.sendStanza(packet);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    // The failed-send path puts the same fixed fallback text into obj explicitly.
                    msg.obj = "加入失败";
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };

        ThreadUtil.executor.execute(task);
    }
    /**
     * Same flow and outcomes as addMembers. The only difference is the extra
     * ManageMemberPacket.OPERBYQRCODE argument, which passes an operation marker to the server.
     */
    public void addMembersByQrCode(final XMPPConnection connection, final List<PersonInfo> mbs, final String gid, final ResultCallback callback) {
        if (mbs == null || mbs.size() == 0) {
            callback.onResult(false, "");
            return;
        }
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (msg != null && callback != null) {
                    if (msg.what == 0) {
                        callback.onResult(true, "");
                    } else if (msg.what == 1) {
                        callback.onResult(false, msg.obj == null ? "加入失败" : (String) msg.obj);
                    }
                }
                return true;
            }
        });
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Item> items = new ArrayList<Item>();
                    for (PersonInfo mb : mbs) {
                        Item item = new Item();
                        item.setAffiliation(Affiliation.Type.member.toString());
                        item.setMemberJid(mb.getJid());
                        items.add(item);
                    }
                    // The extra fifth argument is the only thing that separates this request from
                    // addMembers.
                    final ManageMemberPacket packet = new ManageMemberPacket(GeneralManager.getServiceGroupName(), gid, "", items,ManageMemberPacket.OPERBYQRCODE);
                    connection.addSyncStanzaListener(new StanzaListener() {
                                @Override
                                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                                    IQ reply = (IQ) packet;
                                    android.os.Message msg = new android.os.Message();
                                    if (reply.getType().equals(IQ.Type.error)) {
                                        if (ErrorPacket.from(reply) != null) {
                                            String error = ErrorPacket.from(reply).getCode();
                                            msg.what = 1;
                                            msg.obj = error;
                                            handler.sendMessage(msg);

                                        }
                                        return;
                                    }
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            },
                            new IQReplyFilter(packet, connection));
                    connection.sendStanza(packet);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    android.os.Message msg = new android.os.Message();
                    msg.obj = "加入失败";
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };

        ThreadUtil.executor.execute(task);
    }
    /**
     * Renames a group through ServerRequests.setGroupConfig with an entity that carries only the
     * subject. The success flag is passed through, and the message is always "". An empty toJid
     * fails at once without a request.
     */
    public void updateGroupSubject(final ResultCallback callback,String subject,String toJid){
        if(TextUtils.isEmpty(toJid)){
            callback.onResult(false,"");
        }
        else{
            GroupConfigEntity groupConfigEntity=new GroupConfigEntity();
            groupConfigEntity.setSubject(subject);
            ServerRequests.setGroupConfig(toJid, groupConfigEntity, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean success, Object obj) {
                    callback.onResult(success,"");
                }
            });
        }
    }
    /**
     * Sends a ManageMemberPacket that gives memberJid the owner affiliation in roomJid. A result
     * reply with a non-blank operator and room JID posts what 2323 with that room JID in obj. An
     * error reply or a failed send posts what 1. The return value is always false, so only the
     * reply decides the outcome.
     */
    private boolean addOwner(final XMPPConnection connection, final String roomJid, final String memberJid, final Handler handler) {
        if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(memberJid)) {
            return false;
        }

        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        item.setAffiliation(Affiliation.Type.owner.toString());
        item.setMemberJid(memberJid);
        items.add(item);

        final ManageMemberPacket packet = new ManageMemberPacket(GeneralManager.getServiceGroupName(), roomJid, "", items);

        connection.addSyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        IQ reply = (IQ) packet;
                        if (!reply.getType().equals(IQ.Type.result)) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        if (reply instanceof ManageMemberPacket) {
                            ManageMemberPacket packetReply = (ManageMemberPacket) reply;
                            String operator = packetReply.getOperator();
                            String roomJid = packetReply.getRoomJid();
                            if (!AppUtil.isBlank(operator) && !AppUtil.isBlank(roomJid)) {
                                android.os.Message msg = new android.os.Message();
                                // AsyncOperation's handler answers 2323 by calling removeMember
                                // for the current user, which takes the former owner out after the
                                // handover.
                                msg.what = 2323;
                                msg.obj = roomJid;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                },
                new IQReplyFilter(packet, connection));

        try {
            connection.sendStanza(packet);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
        return false;
    }

    /**
     * Sends chatMsg into roomJid and returns true only if no send threw. A cached room is used
     * directly. Otherwise the room must have a local group row; it is then cached and used.
     * Example: for a JID not in chatRooms but in the group table, the object is created, stored
     * and sent through. A JID with neither returns false.
     */
    final boolean deliverMessage(String roomJid, Message chatMsg) {
        if (TextUtils.isEmpty(roomJid)) {
            return false;
        }

        // A null here means either a room never cached or one dropped by release or by a delete in
        // syncGroupList.
        MultiUserChat chat = chatRooms.get(roomJid);

        if (chat != null) {
            try {
                chat.sendMessage(chatMsg);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                return false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                GroupInfo gInfo = GroupInfoDaoImp.getInstance(MainApplication.appContext).getGroupInfoByJid(roomJid);

                // Without a local group row the room is not cached, so an unknown JID fails
                // without touching chatRooms.
                if (gInfo == null) {
                    return false;
                }

                // After this call the next get is expected to find the entry, since cacheRoom
                // stores a new object for any uncached JID.
                GroupChatManager.cacheRoom(GeneralManager.getInstance().ensureConnection(), roomJid, GeneralManager.getUserJid2());

                MultiUserChat tempChat = chatRooms.get(roomJid);

                if (tempChat == null) {
                    return false;
                }

                try {
                    tempChat.sendMessage(chatMsg);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    return false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return false;
                }
            } catch (UnloginException e) {
                e.printStackTrace();
                return false;
            } catch (AccountException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a message on the executor and reports deliverMessage's boolean through
     * AsyncOperation's default run, which posts what 0 or 1. A null message or an empty room JID
     * fails at once on the caller's thread.
     */
    public void sendGroupMessage(final String roomJid, final Message chatMsg, final ResultCallback callback) {
        if (TextUtils.isEmpty(roomJid) || chatMsg == null) {
            callback.onResult(false, "");
            return;
        }

        AsyncOperation operation = new AsyncOperation(callback) {
            @Override
            public void execute() {
                setSuccess(deliverMessage(roomJid, chatMsg));
            }
        };
        ThreadUtil.executor.execute(operation);
    }

    /**
     * Handles conference IQs pushed by the server, one class at a time. Creations, membership
     * changes, manager and owner changes trigger resyncs. Group and per-member config pushes patch
     * the local row. Destroy pushes delete the local group. It runs on Smack's async listener
     * threads and uses only static state and the DAOs.
     */
    private static class ConferencePacketListener implements StanzaListener {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        	if (packet == null){
        		return;
        	}
            if (packet instanceof CreateConferencePacket){
                /// 如果是自己产生的Xmpp包,就丢弃
                final CreateConferencePacket createPacket = (CreateConferencePacket) packet;
                // Only set-type pushes are handled; results and errors for this packet class are
                // ignored here.
                if (createPacket.getType() != IQ.Type.set){
                    return;
                }
                String operator = createPacket.getOperator();
                // Compares against the full JID (with resource), so a create done from another
                // device of the same user is still handled.
                if(TextUtils.equals(operator, GeneralManager.getUserFullJid2()))
                {
                    return;
                }
                final String roomJid = createPacket.getRoomJid();

                // 本地没有该群时去服务器同步群信息
                if (chatRooms == null) {
                    return ; 
                   
                } else if (chatRooms.get(roomJid) == null) {
                    syncGroupList(GeneralManager.getInstance().ensureConnection(), GeneralManager.getServiceGroupName(), GeneralManager.getUserJid2(), MainApplication.getContext(), new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean success, Object obj) {//同步服务器群组信息后同步群成员
                            final String rejectGroupJid = createPacket.getRoomJid();
                            syncGroupMembers(GeneralManager.getInstance().ensureConnection(), rejectGroupJid, context, true, new ServerRequests.ResultCallback() {

                                @Override
                                public void onResult(boolean success, Object obj) {
                                }
                            });
                        }
                    });
                }

             }else
            if (packet instanceof ConferenceConfigPacket){
                ConferenceConfigPacket configPacket = (ConferenceConfigPacket) packet;
                if (configPacket.getType() != IQ.Type.set){
                    return;
                }
                final GroupConfigEntity entity = configPacket.getGroupConfigEntity();
                if (entity == null){
                    return;
                }
                try {
                    GroupInfoDaoImp groupInfoDao = GroupInfoDaoImp.getInstance(MainApplication
                            .getContext());
                    // Pushes for groups with no local row are dropped.
                    GroupInfo groupInfo = groupInfoDao.getGroupInfoByJid(entity.getGroupJId());
                    if(groupInfo == null){
                        return;
                    }
                    // When the push carries an avatar, isDbChanged becomes false, so the update
                    // below runs only if the push also carries a subject. When the push has no
                    // avatar, the stored avatar is copied back into the entity.
                    boolean isDbChanged=true;
                    // For example, stored icon a.png and pushed avatar b.png write b.png at once
                    // and notify. A blank pushed avatar never replaces the stored one.
                    if((!TextUtils.equals(groupInfo.getIconUrl() ,entity.getAvatar()) )&& !AppUtil.isBlank(entity.getAvatar())){
                        // 更新群头像
                        groupInfo.setIconUrl(entity.getAvatar());
                        ArrayList<GroupInfo> groupInfos= new ArrayList<GroupInfo>();
                        ArrayList<GroupInfo> modifyGroups= new ArrayList<GroupInfo>();
                        groupInfoDao.updateGroupWithJid(groupInfo,groupInfos,modifyGroups);

                        AppUtils.notifyGroupChanged(groupInfos,null,modifyGroups,false,MainApplication.getContext());
                    }
                    if (AppUtil.isBlank(entity.getAvatar())) {
                        entity.setAvatar(groupInfo.getIconUrl());
                    }else{
                        isDbChanged=false;
                    }
                    
                    // With no pushed avatar this always writes, even with a blank subject, and the
                    // name changes only when a subject is present. With a new avatar and a blank
                    // subject, the first block is the only write.
                    if(isDbChanged || !AppUtil.isBlank(entity.getSubject()))
                    {
                        if (!AppUtil.isBlank(entity.getSubject())) {
                            groupInfo.setName(entity.getSubject());
                        }
                        ArrayList<GroupInfo> groupInfos= new ArrayList<GroupInfo>();
                        ArrayList<GroupInfo> modifyGroups= new ArrayList<GroupInfo>();
                        groupInfoDao.updateGroupWithJid(groupInfo,groupInfos,modifyGroups);
                        AppUtils.notifyGroupChanged(groupInfos,null,modifyGroups,false,MainApplication.getContext());
                    }

                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
           }
            else if (packet instanceof ManageMemberPacket) {
                ManageMemberPacket managePacket = (ManageMemberPacket) packet;
                MultiUserChat chat;
                // Only set-type member pushes are handled.
                if (!IQ.Type.set.equals(managePacket.getType())) {
                    return;
                }
                final String roomJid = managePacket.getRoomJid();
                if (TextUtils.isEmpty(roomJid)) {
                    return;
                }
                // The cache is read before the list sync, so the flag passed to syncGroupMembers
                // below shows whether the room was already known when the push arrived.
                chat = chatRooms.get(roomJid);

                final MultiUserChat finalChat = chat;
                // The member sync runs only if the list sync succeeded, so the group row exists
                // before member rows are written.
                syncGroupList(GeneralManager.getInstance().ensureConnection(), GeneralManager.getServiceGroupName(), GeneralManager.getUserJid2(), MainApplication.getContext(), new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object obj) {
                        if (success) {
                            if (finalChat == null) {
                                syncGroupMembers(GeneralManager.getInstance().ensureConnection(), roomJid, context, false, new ServerRequests.ResultCallback() {

                                    @Override
                                    public void onResult(boolean success, Object obj) {            }
                                });
                            } else {
                                syncGroupMembers(GeneralManager.getInstance().ensureConnection(), roomJid, context, true, new ServerRequests.ResultCallback() {

                                    @Override
                                    public void onResult(boolean success, Object obj) {            }
                                });
                            }
                        }
                    }
                });
            }else if (packet instanceof SetManagerPacket) {
                // No type check is made here: any packet of this class resyncs the room's members.
                Log.i("GroupChat","---监听到了------群管理员配置信息发生变化了-----");
                SetManagerPacket setConferencePacket=((SetManagerPacket)packet);
                String roomJid=setConferencePacket.getRoomJid();
                syncGroupMembers(GeneralManager.getInstance().ensureConnection(), roomJid, context, true, new ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean success, Object obj) {            }
                });
            }else if (packet instanceof TransferownerPacket) {
                // Like the manager push, an ownership-transfer push only refreshes the member
                // list, which carries the new affiliations.
                Log.i("GroupChat","---监听到了转让群主信息发生变化-----");
                TransferownerPacket setConferencePacket=((TransferownerPacket)packet);
                String roomJid=setConferencePacket.getRoomJid();
                syncGroupMembers(GeneralManager.getInstance().ensureConnection(), roomJid, context, true, new ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean success, Object obj) {            }
                });
            }else if (packet instanceof MembConferenceConfigPacket) {
                MembConferenceConfigPacket configPacket = (MembConferenceConfigPacket) packet;
                if (configPacket.getType() != IQ.Type.set){
                    return;
                }
                final MembGroupConfigEntity entity = configPacket.getMembGroupConfigEntity();
                if (entity == null){
                    return;
                }
                try {
                    GroupInfoDaoImp groupInfoDao = GroupInfoDaoImp.getInstance(MainApplication
                            .getContext());
                    GroupInfo groupInfo = groupInfoDao.getGroupInfoByJid(entity.getGroupJId());
                    if(groupInfo == null){
                        return;
                    }
                    // A notice of -1 leaves the setting unchanged; 0 turns notification off and
                    // any other value turns it on.
                    if(entity.getNotice() != -1){// 更新消息提醒设置
                        groupInfo.setIsMsgNotice(entity.getNotice()==0 ?false :true );
                        ArrayList<GroupInfo> groupInfos= new ArrayList<GroupInfo>();
                        ArrayList<GroupInfo> modifyGroups= new ArrayList<GroupInfo>();
                        groupInfoDao.updateGroupWithJid(groupInfo,groupInfos,modifyGroups);

                        AppUtils.notifyGroupChanged(groupInfos,null,modifyGroups,false,MainApplication.getContext());
                    }


                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }

            }else if (packet instanceof DeleteConferencePacket) {
                DeleteConferencePacket deleteConferencePacket = (DeleteConferencePacket) packet;
                // The type is compared as text with set's string form; any other type is ignored.
                if(!TextUtils.equals(IQ.Type.set.toString(), deleteConferencePacket.getType().toString())){
                    return;
                }
                // Only the action "destroy" removes the group locally; other actions on this
                // packet do nothing.
                if(!TextUtils.equals(deleteConferencePacket.getAction(),"destroy")){
                    return;
                }
                final String roomJid = deleteConferencePacket.getRoomJid();

                GroupInfoDaoImp groupInfoDao = null;
                try {
                    groupInfoDao = GroupInfoDaoImp.getInstance(MainApplication
                            .getContext());
                    List<GroupInfo> deleteGroups= new ArrayList<GroupInfo>();
                    ChatMsgDaoImp chatMsgDao= ChatMsgDaoImp.getInstance(MainApplication.getContext());
                    GroupMemberDaoImp groupMemberDao=GroupMemberDaoImp.getInstance(MainApplication.getContext());
                    GroupInfo groupInfo=groupInfoDao.getGroupInfoByJid(roomJid);
                    if(groupInfo==null)
                    {
                        return;
                    }
                    // The row is deleted and the change announced first; the chat messages and
                    // member rows are cleared afterwards.
                    groupInfoDao.deleteGroupInfo(groupInfo);
                    deleteGroups.add(groupInfo);
                    AppUtils.notifyGroupChanged(null,deleteGroups,null,false,MainApplication.getContext());
                    chatMsgDao.deleteChatMsgById(GeneralManager.getUserJid2()+ "/" + roomJid);//删除群聊时,删除该群聊消息记录
                    groupMemberDao.deleteGroupMembByJid(GeneralManager.getUserJid2(),roomJid);//删除该群的群成员
                    
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * groupId receives the room JID, and msg holds the server's error text or "".
     */
    public interface GroupCreateCallback {
        void onGroupResult(boolean success, String groupName, String groupId, String msg);
    }

    /**
     * The msg text is "" on most paths; addMembers and addMembersByQrCode put an error code or
     * fallback text here on failure.
     */
    public interface ResultCallback{
        void onResult(boolean success, String msg);
    }

    /**
     * Non-static inner class, so its handler can call the enclosing removeMember. The Handler is
     * created when the operation is constructed, so it uses that thread's Looper, and every
     * callback runs there. The worker thread runs execute and possibly run's own post. Reply
     * listeners post to the same handler later.
     */
    public abstract class AsyncOperation implements Runnable {

        private boolean started = false;
        /**
         * Null is tolerated; the handler then skips both the callback and the local cleanup.
         */
        private ResultCallback callback;
        /**
         * The four-argument constructor stores these in declared order; joinGroup passes its
         * arguments in the opposite order, so groupJid ends up holding the room JID.
         */
        private String roomJid;
        private String groupJid;

        /**
         * Written by setSuccess on the worker thread and overwritten in case 0 when the message
         * carries a Boolean.
         */
        private boolean success = false;

        public AsyncOperation(ResultCallback callback) {
            this.callback = callback;
        }

        public AsyncOperation(ResultCallback callback, String roomJid, String groupJid) {
            this.callback = callback;
            this.roomJid = roomJid;
            this.groupJid = groupJid;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Routes replies for every AsyncOperation: 0 reports success and may clear the group
         * locally, 1 reports failure, and 2323 follows an ownership handover with removing the
         * current user.
         */
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                switch (msg.what){
                    case 0:
                        // removeMember and dissolveGroup put Boolean true in obj. The default run
                        // sends no obj, so success keeps the value set by execute.
                        if (msg.obj != null) {
                            success = (boolean)msg.obj;
                        }
                        // 群组解散或本人退群
                        if (callback != null) {
                            // The caller hears success before the local cleanup, so for a short
                            // time the group may still appear in the database.
                            callback.onResult(true, "");
                            // Example: dissolveGroup posts obj true, so the row for groupJid is
                            // deleted, the change is announced, and that room's messages and
                            // member rows are cleared. Without a local row, nothing is removed.
                            if (success) {//是自己
                                 try {
                                     GroupInfoDaoImp groupInfoDao= GroupInfoDaoImp.getInstance(context);
                                     GroupMemberDaoImp groupMemberDao= GroupMemberDaoImp.getInstance(context);
                                     ChatMsgDaoImp chatMsgDao= ChatMsgDaoImp.getInstance(context);
                                     // 清除本地缓存
                                     GroupInfo groupInfo=groupInfoDao.getGroupInfoByJid(groupJid);
                                     if(groupInfo!=null)
                                     {
                                         List<GroupInfo> deleteGroups= new ArrayList<GroupInfo>();
                                         deleteGroups.add(groupInfo);
                                         groupInfoDao.deleteGroupInfo(groupInfo);
                                         AppUtils.notifyGroupChanged(null,deleteGroups,null,false,context);
                                         chatMsgDao.deleteChatMsgById(GeneralManager.getUserJid2() + "/" + groupJid);//删除群聊时,删除该群聊消息记录
                                         groupMemberDao.deleteGroupMembByJid(GeneralManager.getUserJid2(),groupJid);

                                     }
                                } catch (UnloginException e) {
                                     e.printStackTrace();
                                } catch (AccountException e) {
                                     e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 1:
                        if (callback != null) {
                            callback.onResult(false, "");
                        }
                        break;
                    // Sent only by addOwner. removeMember reuses this handler, so its what 0 or 1
                    // later reaches the same callback and, on success, the same cleanup.
                    case 2323:
                        removeMember(GeneralManager.getInstance().ensureConnection(), groupJid,
                                GeneralManager.getUserJid2(), handler);
                        break;
                }
                return true;
            }
        });

        /**
         * Runs on the executor thread. It should call setSuccess, or start a request whose reply
         * listener posts to handler.
         */
        public abstract void execute();

        /**
         * The result posted here comes from the synchronous return of execute(). joinGroup
         * overrides this for removeMember, dissolveGroup and addOwner, whose reply listeners
         * post the server outcome to the same handler.
         */
        @Override
        public void run() {
            // Posts exactly one message after execute returns: what 0 when success is true, what 1
            // otherwise.
            execute();
            android.os.Message msg = new android.os.Message();
            if (success) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
        }

    }

    /**
     * Converts incoming groupchat messages into the app's chat records and passes them to
     * ChatMsgUtil.sendNewMsg with the shared context. It is registered for every Message, so other
     * types are ignored here.
     */
    private static class GroupMessageListener implements StanzaListener {

        @Override
        public void processPacket(Stanza mpacket) throws SmackException.NotConnectedException {
            Log.i("textt","GroupChatsManager1634");
            if (mpacket == null)
                return;
            if (mpacket instanceof Message) {
                Message msg = (Message) mpacket;
                if (msg == null)
                    return;
                // Messages without a stanza id are dropped before the type check, as are all
                // non-groupchat types.
                if (!TextUtils.isEmpty(msg.getStanzaId())) {
                    if (Message.Type.groupchat.equals(msg.getType())) {
                        ChatMsgUtil.sendNewMsg(MessageFactory.messageToChatMsg(msg),context);

                    }
                }
            }
        }
    }
}
