/*
 * Converts between Smack Message stanzas and the app's stored records. Chat messages go both ways,
 * while reliable notices and system messages are built from received XML. Outgoing chat messages
 * carry their at flag, type and notify value in a message.star attributes element beside the body,
 * and assembleChatMsg reads them back through attribute and intAttribute. Incoming XML strings
 * pass through paraseMessage, which yields a Message or null, and then through an assemble method
 * that fills the record; string fragments are first wrapped in a message element. Sender,
 * recipient, source type and conversation ID are derived from the stanza type and the own JID held
 * by XmppManager. An attached jabber:x:data form can then set sequence, date and unread count.
 */
package com.torvodex.umtv.simplexmpp.protocol.msg.packet;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.msg.MessageBody;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;
import com.torvodex.umtv.simplexmpp.utils.Utils;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息实体转换工厂
 */

public class MessageFactory {
    /**
     * Element next to a message's body with the body's at flag, type and notify value, and for a
     * group message the sender's JID ("operator", set by the group).
     */
    public static final String ATTRIBUTES_ELEMENT = "attributes";
    /**
     * Paired with ATTRIBUTES_ELEMENT both when writing and when looking up, so a different
     * namespace on either side means the attributes are not found on receipt.
     */
    public static final String ATTRIBUTES_NAMESPACE = "message.star";

    /** A value of the message's attributes element, or null when it has none. */
    private static String attribute(Message message, String name) {
        // Without the attributes element, every name reads as null.
        DefaultExtensionElement attributes = message.getExtension(ATTRIBUTES_ELEMENT, ATTRIBUTES_NAMESPACE);
        return attributes == null ? null : attributes.getValue(name);
    }

    /**
     * Missing attributes read as 0, so a stanza without the attributes element gets type 0 and
     * notify 0. A non-numeric value throws NumberFormatException.
     */
    private static int intAttribute(Message message, String name) {
        String value = attribute(message, name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * 消息格式化
     *
     * @param chatMsg
     */
    public static Message chatMsgToMessage(ChatMsg chatMsg) {
        if (chatMsg == null)
            return null;
        // Builds an outgoing stanza from a stored chat message, reusing the record's packet ID as
        // the stanza ID.
        Message message = new Message();
        message.setStanzaId(chatMsg.getPacketId());
        message.setFrom(chatMsg.getFromUser());
        message.setTo(chatMsg.getToUser());
        message.setType(Message.Type.fromString(chatMsg.getMsgType()));
        //所有信息
        chatMsg.getMsgObject();
        // The body is the message object serialized with the bean class registered for the message
        // type. When that yields nothing, the plain content is sent instead.
        String msgContext = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), chatMsg.getMsgObject());
        if (TextUtils.isEmpty(msgContext))
            msgContext = chatMsg.getContent();
        // The at flag, type and notify value travel in an element next to the body, so
        // assembleChatMsg can rebuild them on receipt.
        message.setBody(msgContext);
        // Values are written as strings, for example isHasAt false, type 3 and notify 1 become
        // "false", "3" and "1". assembleChatMsg parses them back with Boolean.parseBoolean and
        // Integer.parseInt.
        DefaultExtensionElement attributes = new DefaultExtensionElement(ATTRIBUTES_ELEMENT, ATTRIBUTES_NAMESPACE);
        attributes.setValue("isHasAt", String.valueOf(chatMsg.getIsHasAt()));
        attributes.setValue("type", String.valueOf(chatMsg.getType()));
        attributes.setValue("notify", String.valueOf(chatMsg.getNotify()));
        message.addExtension(attributes);
        return message;
    }

    /**
     * 消息格式化
     *
     * @param xml
     */
    public static ChatMsg messageToChatMsg(String xml) {
        if (TextUtils.isEmpty(xml))
            return null;
        // Returns null when the string does not parse as a message, since paraseMessage then
        // yields null and assembleChatMsg passes null through.
        ChatMsg chatMsg = assembleChatMsg(paraseMessage(xml));
        return chatMsg;
    }

    /**
     * 消息格式化
     *
     * @param reliableNotice
     */
    public static Message NoticeToMessage(ReliableNotice reliableNotice, DestUser destUser, Set<String> users) {
        // Because && binds tighter than ||, this returns null only when the notice is null or when
        // both destUser and users are null; either target alone is enough.
        if (reliableNotice == null || destUser == null && users == null)
            return null;
        Message message = new Message();
        message.setStanzaId(reliableNotice.getPacketId());
        // The sender is the own full JID from XmppManager, not a field of the notice, and the
        // stanza type is always headline.
        message.setFrom(XmppManager.getInstance().getUserFullJid());
        message.setTo(reliableNotice.getToUser());
        message.setType(Message.Type.headline);
        //所有信息
        RelNoticeExtensionPacket relNoticeExtensionPacket = new RelNoticeExtensionPacket();
        relNoticeExtensionPacket.setOrgid(reliableNotice.getOrgid());
        Notice notice = new Notice();
        // Each entry of users is appended to the DestUser's department ID list, so a DestUser
        // passed in by the caller is changed in place. With no DestUser, a new empty one is
        // created first.
        if (users != null) {
            if (destUser == null) {
                destUser = new DestUser();
            }
            Iterator<String> iterator = users.iterator();
            while (iterator.hasNext()) {
                String user = iterator.next();
                destUser.getDepartmentIds().add(user);
            }
        }
        notice.setDestUser(destUser);
        notice.setDetails(reliableNotice.getContent());
        notice.setSubject(reliableNotice.getSubject());
        // Sequence and status of -1 are not positive, so Notice.toXml leaves both attributes out
        // of the outgoing notice.
        notice.setSequence(-1);
        notice.setStatus(-1);
        // The packet carries just this one notice, marked as type notice, with the notice's orgid
        // set at packet level.
        relNoticeExtensionPacket.getNotices().add(notice);
        relNoticeExtensionPacket.setNoticeType(Notice.NoticeType.notice);
        message.addExtension(relNoticeExtensionPacket);
        return message;
    }

    /**
     * 消息格式化
     *
     * @param xml
     */
    public static List<ReliableNotice> messageToNotice(String xml, Notice.NoticeType type) {
        if (TextUtils.isEmpty(xml))
            return null;
        NoticeList list;
        // Only the result type arrives as a bare fragment, so it is wrapped into a message holding
        // a relnotice.star element whose type attribute is "result". Any other type must already
        // be a complete message stanza.
        if (type.equals(Notice.NoticeType.fromString("result")))
            list = assembleReliableNotice(paraseMessage("<message><relnotice xmlns='relnotice.star' type='" + type.toString() + "'>" + xml + "</relnotice></message>"));
        else
            list = assembleReliableNotice(paraseMessage(xml));

        // A parsed message without a relnotice element gives an empty list, not null.
        return list.getReliableNotices();
    }

    /**
     * 消息格式化
     *
     * @param xml
     */
    public static SystemMsg messageToSysMsg(String xml) {
        if (TextUtils.isEmpty(xml))
            return null;
        // The fragment is wrapped in a bare message element, so it should hold the sys.star sys
        // element. The result is null when no such element is parsed.
        SystemMsg systemMsg = assembleSystemMsg(paraseMessage("<message>" + xml + "</message>"));
        return systemMsg;
    }

    /**
     * 消息格式化
     *
     * @param message
     */
    public static ChatMsg messageToChatMsg(Message message) {
        if (message == null)
            return null;
        // Can also return null for a headline to or from a service.y address, when assembleChatMsg
        // drops it.
        ChatMsg chatMsg = assembleChatMsg(message);
        return chatMsg;
    }

    /**
     * 消息 解析
     *
     * @param message
     */
    private static ChatMsg assembleChatMsg(Message message) {
        if (message == null)
            return null;
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setPacketId(message.getStanzaId());
        Message.Body messageBody = null;
        // Only the first body is read; any further bodies are ignored.
        Iterator<Message.Body> iter = message.getBodies().iterator();
        if (iter.hasNext()) {
            messageBody = iter.next();
        }
        // Without a body, the at flag, content, type and notify keep the defaults of a new
        // ChatMsg, even if the attributes element is present.
        if (messageBody != null) {
            // A missing isHasAt attribute parses as false.
            chatMsg.setIsHasAt(Boolean.parseBoolean(attribute(message, "isHasAt")));
            String content = messageBody.getMessage();
            // Content of type 15 has Utils.DeleteCDATA applied unless the sender address ends with
            // schnotice.y; in that case the content is kept as received.
            if (intAttribute(message, "type") == 15 && !message.getFrom().endsWith("schnotice.y"))
                content = Utils.DeleteCDATA(content);
            chatMsg.setContent(content);
            chatMsg.setType(intAttribute(message, "type"));
            chatMsg.setNotify(intAttribute(message, "notify"));
        }
        // The message object is derived from the content and type set above, so this step must
        // come after them.
        chatMsg.setMsgObject(Utils.getChatMsgContent(chatMsg));
        chatMsg.setMsgType(message.getType().toString());
        // Group chat: the sender is the bare part of the operator attribute, and the recipient is
        // the room address from the stanza, resource included.
        if (Message.Type.groupchat.equals(message.getType())) {//组聊
            if (attribute(message, "operator") != null) {
                chatMsg.setFromUser(attribute(message, "operator").split("/")[0]);
            }
            chatMsg.setToUser(message.getFrom());
            // Example: own JID a@x and from room@conf/nick give the conversation ID
            // a@x/room@conf/nick.
            chatMsg.setConversationId(XmppManager.getInstance().getUserJid() + "/" + chatMsg.getToUser());
            try {
                // Without an operator attribute, the sender stays unset and is compared as null.
                if (TextUtils.equals(XmppManager.getInstance().getUserJid(), chatMsg.getFromUser())) {
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);//我发出去的消息
                } else {
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_OTHER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Message.Type.chat.equals(message.getType())) {//聊天
            // One-to-one chat compares bare JIDs, so any resource of the own account counts as
            // self.
            if (TextUtils.equals(XmppManager.getInstance().getUserJid(), message.getFrom().split("/")[0])) {//我发出去的消息
                chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
            } else {
                chatMsg.setSrcType(ChatMsg.SRC_TYPE_OTHER);
            }
            chatMsg.setFromUser(message.getFrom().split("/")[0]);
            chatMsg.setToUser(message.getTo().split("/")[0]);
            // The conversation ID always puts the own side first: a@x sending to b@x and a@x
            // receiving from b@x both give a@x/b@x.
            if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF)
                chatMsg.setConversationId(chatMsg.getFromUser() + "/" + chatMsg.getToUser());
            else
                chatMsg.setConversationId(chatMsg.getToUser() + "/" + chatMsg.getFromUser());
        } else if (Message.Type.headline.equals(message.getType())) {//headline 消息
            // Branch order matters: an exact sec.y address is checked first, then any address
            // containing service.y, then one ending with schnotice.y. A headline matching none
            // keeps sender, recipient, source type and conversation ID unset.
            if (TextUtils.equals("sec.y", message.getFrom()) || TextUtils.equals("sec.y", message.getTo())) {
                // A feedback message is always treated as sent by the own user, with sender and
                // recipient taken from the stanza's to and from respectively.
                if (chatMsg.getType() == ChatMsg.MSG_TYPE_FEEDBACK) {
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
                    chatMsg.setPacketId(message.getStanzaId());
                    chatMsg.setFromUser(message.getTo().split("/")[0]);
                    chatMsg.setToUser(message.getFrom().split("/")[0]);
                    if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF)
                        chatMsg.setConversationId(chatMsg.getFromUser() + "/" + chatMsg.getToUser());
                    else
                        chatMsg.setConversationId(chatMsg.getToUser() + "/" + chatMsg.getFromUser());
                } else {
                    if (TextUtils.equals(XmppManager.getInstance().getUserJid(), message.getFrom().split("/")[0])) {//我发出去的消息
                        chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
                    } else {
                        chatMsg.setSrcType(ChatMsg.SRC_TYPE_OTHER);
                    }
                    chatMsg.setFromUser(message.getFrom().split("/")[0]);
                    chatMsg.setToUser(message.getTo().split("/")[0]);
                    if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF)
                        chatMsg.setConversationId(chatMsg.getFromUser() + "/" + chatMsg.getToUser());
                    else
                        chatMsg.setConversationId(chatMsg.getToUser() + "/" + chatMsg.getFromUser());
                }
            } else if (message.getFrom().contains("service.y") || message.getTo().contains("service.y")) {//服务号消息
                // When Utils.isShowServiceByOrg is false, the whole message is dropped and the
                // caller receives null.
                if (!Utils.isShowServiceByOrg(XmppModuleManager.getContext())) {
                    return null;
                }
                chatMsg.setFromUser(message.getFrom().split("/")[0]);
                chatMsg.setToUser(message.getTo().split("/")[0]);
                if (TextUtils.equals(XmppManager.getInstance().getUserJid(), message.getFrom().split("/")[0])) {//我发出去的消息
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
                } else {
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_OTHER);
                }
                if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF)
                    chatMsg.setConversationId(chatMsg.getFromUser() + "/" + chatMsg.getToUser());
                else
                    chatMsg.setConversationId(chatMsg.getToUser() + "/" + chatMsg.getFromUser());
            } else if (message.getFrom().endsWith("schnotice.y") || message.getTo().endsWith("schnotice.y")) {
                chatMsg.setFromUser(message.getFrom().split("/")[0]);
                chatMsg.setToUser(message.getTo().split("/")[0]);
                if (TextUtils.equals(XmppManager.getInstance().getUserJid(), message.getFrom().split("/")[0])) {//我发出去的消息
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
                } else {
                    chatMsg.setSrcType(ChatMsg.SRC_TYPE_OTHER);
                }
                if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF)
                    chatMsg.setConversationId(chatMsg.getFromUser() + "/" + chatMsg.getToUser());
                else
                    chatMsg.setConversationId(chatMsg.getToUser() + "/" + chatMsg.getFromUser());
            }
        }

        // Runs for every stanza type that reaches this point. The cast assumes the element under
        // this name and namespace was parsed into a DataForm.
        ExtensionElement ex = message.getExtension("x", "jabber:x:data");
        if (ex != null) {
            paraseXData((DataForm) ex, chatMsg);
        }
        return chatMsg;
    }

    /**
     * 解析XData
     */
    private static void paraseXData(DataForm dataForm, ChatMsg chatMsg) {
        if (dataForm == null || chatMsg == null)
            return;
        List<FormField> items = dataForm.getFields();
        if (items == null || items.size() == 0)
            return;
        // Only sequence, date and status are read, each from the field's first value, and status
        // becomes the unread count. Fields without values or with other names are skipped.
        for (FormField field : items) {
            String var = field.getVariable();
            List<String> fieldValues = field.getValues();
            if (fieldValues == null || fieldValues.size() == 0)
                continue;
            if (TextUtils.equals("sequence", var)) {
                chatMsg.setSequence(DataParseUtil.parseLong(fieldValues.get(0)));
            } else if (TextUtils.equals("date", var)) {
                chatMsg.setDate(DataParseUtil.parseDate(fieldValues.get(0)));
            } else if (TextUtils.equals("status", var)) {
                chatMsg.setUnReadCount(DataParseUtil.parseInt(fieldValues.get(0)));
            }
        }
    }

    /**
     * 解析XData
     */
    private static void paraseXDataToNotice(DataForm dataForm, ReliableNotice reliableNotice) {
        if (dataForm == null || reliableNotice == null)
            return;
        // The unread count is reset to 0 before the fields are read. So a form with no fields, or
        // without a status field, replaces the count taken from the notice with 0.
        reliableNotice.setUnReadCount(0);
        List<FormField> items = dataForm.getFields();
        if (items == null || items.size() == 0)
            return;
        for (FormField field : items) {
            String var = field.getVariable();
            List<String> fieldValues = field.getValues();
            if (fieldValues == null || fieldValues.size() == 0)
                continue;
            if (TextUtils.equals("sequence", var)) {
                reliableNotice.setSequence(DataParseUtil.parseLong(fieldValues.get(0)));
            } else if (TextUtils.equals("date", var)) {
                reliableNotice.setDate(DataParseUtil.parseDate(fieldValues.get(0)));
            } else if (TextUtils.equals("status", var)) {
                reliableNotice.setUnReadCount(DataParseUtil.parseInt(fieldValues.get(0)));
            }
        }
    }

    /**
     * @param message
     * @return
     */
    public static synchronized NoticeList assembleReliableNotice(Message message) {
        // Produces one ReliableNotice per notice in the relnotice.star element and one
        // ReliableNoticeInfo per user of each notice. Both lists are set even when empty, and
        // because the method is static synchronized, calls run one at a time on the class lock.
        NoticeList list = new NoticeList();
        List<ReliableNotice> noticeList = new ArrayList<ReliableNotice>();
        List<ReliableNoticeInfo> infoList = new ArrayList<ReliableNoticeInfo>();
        // A single x-data form belongs to the whole stanza, so every notice of type notice in it
        // takes the same sequence, date and unread count from it.
        ExtensionElement ex = message.getExtension("x", "jabber:x:data");
        // The cast assumes the relnotice element was parsed into a RelNoticeExtensionPacket.
        RelNoticeExtensionPacket relNoticeExtensionPacket = (RelNoticeExtensionPacket) message.getExtension("relnotice", "relnotice.star");
        if (relNoticeExtensionPacket != null) {
            List<Notice> noticesList = relNoticeExtensionPacket.getNotices();
            for (Notice notice : noticesList) {
                ReliableNotice reliableNotice = new ReliableNotice();
                String noticeType = relNoticeExtensionPacket.getNoticeType().toString();
                reliableNotice.setPacketId(message.getStanzaId());
                reliableNotice.setNotificationType(noticeType);
                reliableNotice.setNoticeId(notice.getId());
                // A notice's own orgid wins and an empty one falls back to the packet's orgid. The
                // conversation ID is then own JID/notice center/orgid.
                reliableNotice.setOrgid(TextUtils.isEmpty(notice.getOrgId()) ? relNoticeExtensionPacket.getOrgid() : notice.getOrgId());
                reliableNotice.setConversationId(XmppManager.getInstance().getUserJid() + "/" + ServiceDomain.getServiceNoticeCenter() + "/" + reliableNotice.getOrgid());
                reliableNotice.setSequence(notice.getSequence());
                reliableNotice.setSubject(notice.getSubject());
                reliableNotice.setContent(notice.getDetails());
                // The status attribute becomes the unread count, which paraseXDataToNotice may
                // later overwrite for notices of type notice.
                reliableNotice.setUnReadCount(notice.getStatus());
                reliableNotice.setDate(DataParseUtil.parseDate(notice.getDate()));
                reliableNotice.setUsers(notice.getUsers());
                // Results are recorded as sent by the own user to the notice center (source type
                // 1). Notices are recorded as received from the named sender on the service domain
                // (source type 0). Query, ack and relcount get no sender, recipient or source type
                // here.
                if (Notice.NoticeType.result.toString().equals(noticeType)) {
                    reliableNotice.setSrcType(1);
                    reliableNotice.setFromUser(XmppManager.getInstance().getUserJid());
                    reliableNotice.setToUser(ServiceDomain.getServiceNoticeCenter());
                } else if (Notice.NoticeType.notice.toString().equals(noticeType)) {
                    reliableNotice.setSrcType(0);
                    // Example: from u1 with service name x gives the sender u1@x.
                    reliableNotice.setFromUser(notice.getFrom() + "@" + ServiceDomain.getServiceName());
                    reliableNotice.setToUser(XmppManager.getInstance().getUserJid());
                    if (ex != null) {
                        paraseXDataToNotice((DataForm) ex, reliableNotice);
                    }
                }
                noticeList.add(reliableNotice);
            }
            // A second pass builds one read-status entry per user of each notice, with the JID
            // formed as user@service name and status false.
            for (Notice notice : noticesList) {
                List<String> users = notice.getUsers();
                for (String u : users) {
                    ReliableNoticeInfo reliableNoticeInfo = new ReliableNoticeInfo();
                    if (notice.getEtag() != null) {
                        Utils.getDate(notice.getEtag());
                    }
                    reliableNoticeInfo.setNoticeId(notice.getId());
                    reliableNoticeInfo.setJid(u + "@" + ServiceDomain.getServiceName());
                    reliableNoticeInfo.setStatus(false);
                    infoList.add(reliableNoticeInfo);
                }
            }
        }
        list.setReliableNoticeInfos(infoList);
        list.setReliableNotices(noticeList);
        return list;
    }

    /**
     * 系统消息
     *
     * @param message
     * @return
     */
    public static SystemMsg assembleSystemMsg(Message message) {
        SystemMsg systemMsg = null;
        // Returns null unless the stanza has a sys.star sys element. The cast assumes that element
        // was parsed into a SysMsgExtensionPacket.
        SysMsgExtensionPacket sysMsgExtensionPacket = (SysMsgExtensionPacket) message.getExtension("sys", "sys.star");
        if (sysMsgExtensionPacket != null) {
            systemMsg = new SystemMsg();
            systemMsg.setDate(DataParseUtil.parseDate(sysMsgExtensionPacket.getDate()));
            systemMsg.setFromUser(sysMsgExtensionPacket.getOperator());
            systemMsg.setMsgId(sysMsgExtensionPacket.getId());
            // The conversation ID is own JID/system service/orgid, and the packet's status becomes
            // the unread count.
            systemMsg.setConversationId(XmppManager.getInstance().getUserJid() + "/" + ServiceDomain.getServiceSystem() + "/" + sysMsgExtensionPacket.getOrgid());
            systemMsg.setSequence(sysMsgExtensionPacket.getSequence());
            systemMsg.setToUser(XmppManager.getInstance().getUserJid());
            systemMsg.setUnReadCount(sysMsgExtensionPacket.getStatus());
            systemMsg.setOrgid(sysMsgExtensionPacket.getOrgid());
            MessageBody body = sysMsgExtensionPacket.getBody();
            // Without a body, the content and content type stay unset.
            if (body != null) {
                systemMsg.setContent(body.getContent());
                systemMsg.setContentType(body.getContentType());
            }
        }
        return systemMsg;
    }

    public static Message paraseMessage(String msgXml) {
        if (TextUtils.isEmpty(msgXml))
            return null;
        Message multiChatMessage = null;
        try {
            XmlPullParser parser = PacketParserUtils.newXmppParser();
            parser.setInput(new StringReader(msgXml));
            // Only a document whose first parser event opens a message element is parsed; any
            // other start yields null. Every exception is printed and also yields null.
            if (parser.next() == XmlPullParser.START_TAG && TextUtils.equals(parser.getName(), "message")) {
                multiChatMessage = PacketParserUtils.parseMessage(parser);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiChatMessage;
    }
}
