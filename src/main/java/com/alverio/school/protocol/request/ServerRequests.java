/*
 * Wraps the app's server requests as static methods. Each one builds an XMPP IQ packet, sends it
 * over the shared connection from GeneralManager and turns the reply into a boolean plus a result
 * object for a ResultCallback. Most methods go through one of the two sendPacketWithListener
 * overloads: these register a one-shot listener keyed to the request's stanza id, send on
 * ThreadUtil.executor and pass the reply to a PacketCallback, which parses the items. Sync methods
 * send a stored etag from EtagDaoImp, apply the returned additions, changes and deletions to local
 * DAOs and announce them through BroadcastNoticeUtil. Because of this, callbacks may run on
 * background threads.
 */
package com.alverio.school.protocol.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.utils.BroadcastNoticeUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.FileSelectionUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.common.httpmodule.SignValueManager;
import com.torvodex.common.httpmodule.entity.response.ValidCode;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.account.ValidCodeEntity;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CircleMessageDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.InvoiceDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineCommentDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineLikeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.LoginQRCode;
import com.torvodex.umtv.simplexmpp.protocol.bean.PayInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.CallPacket;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.CancelCallPacket;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.ClickToCallPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatFileReplyPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatHelperMsgGroupPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryServiceRemindPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.paraser.HistoryMsgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.chat.paraser.HistoryNoticeRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.chat.paraser.HistoryServiceParaser;
import com.torvodex.umtv.simplexmpp.protocol.chat.paraser.HistorySysRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryMsgResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryNoticeResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryServiceResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistorySysResponse;
import com.torvodex.umtv.simplexmpp.protocol.collection.packet.ReportInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.BaseIQ;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.FeedBackPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.MembGroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceInvitePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.MembConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.RemindAllConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyContentUpdatedPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.PhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.SyncPhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.externsion.packet.ExternsionPacket;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.FriendIQ;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.HelperOperatePacket;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.InviteBuddyPacket;
import com.torvodex.umtv.simplexmpp.protocol.helpermsg.packet.HelperInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.http.packet.AuthLoginPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCancelPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceEditMapPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceListPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceQryMapPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.response.InvoiceListResponse;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticePacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCancelPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCountPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderListPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCancelResponse;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCountResponse;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderCreateResponse;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderDetailResponse;
import com.torvodex.umtv.simplexmpp.protocol.order.response.OrderListResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.CreateOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.ExitOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetApplyListPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetDeptOrgMembPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetLoginStatusPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetOrgDeptRootPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetOrgInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetOrgMembPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetOrgSumPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetPersonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetProfilePacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.IsSameOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.JoinOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.ModifyPhoneAccountPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.SearchOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.SearchProfilePacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.SetOrgMembPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.CreateOrgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.DeptOrgMembRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.DeptRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.GetApplyListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.GetLoginStatusRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.GetProfileParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.IsSameOrgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.OrgMembRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.OrgMembSumRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.OrgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.OrgSumRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.SearchProfileParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.ApplyListResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.CreateOrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.DeptOrgMembResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.DeptResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.IsSameOrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.LoginStatusResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgMembResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.CallPayPacket;
import com.torvodex.umtv.simplexmpp.protocol.pay.response.CallPayResponse;
import com.torvodex.umtv.simplexmpp.protocol.presence.packet.PresencePacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductListPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ViewProductPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductDetailResponse;
import com.torvodex.umtv.simplexmpp.protocol.product.response.ProductListResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.GetAccountPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.GetPersonInfoProfileMobilePacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.GetPersonInfoProfilePacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.GetUserInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.ModifyPwdPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.PerfectPersonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.RegisterPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.SetBindPhonePacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.AccountRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.PersonInfoProfileMobileRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.PersonInfoProfileRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.UserInfoRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.AccountResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.AccountConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.DialRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryAccountPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;
import com.torvodex.umtv.simplexmpp.protocol.record.response.DialResponse;
import com.torvodex.umtv.simplexmpp.protocol.sys.packet.GetCaptchaPacket;
import com.torvodex.umtv.simplexmpp.protocol.sys.packet.GetVertificationPacket;
import com.torvodex.umtv.simplexmpp.protocol.sys.packet.SetVertificationPacket;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.PubWorklinMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentDelPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentReleasePacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineDelPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineLikePacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineListPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineNewMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineReadPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineCommentResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineDelResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineDetailResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkMsgResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.IQReplyFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.ErrorIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * Has only static members and no instance state apart from the logger. Each request reads the user
 * JID, profile id and service addresses from GeneralManager at the moment its packet is built, so
 * two calls made at different times may address different values.
 */
public class ServerRequests {

	/**
	 * 同步会话窗口列表
	 */
	public static void sendChatList(String type,String myjid, String msgId,Context mContext) {
		// The caller's message id is the sync anchor unless the local chat table is empty, in
		// which case an empty anchor is sent. For example, msgId "123" with no stored messages
		// becomes "". If the DAO throws for a missing login or account, the exception is only
		// printed and the caller's id is kept.
		String _msgId = msgId;
		try {
			ChatMsgDaoImp chatdao = ChatMsgDaoImp.getInstance(MainApplication.appContext);
			if (chatdao.getChatMsgCount(MainApplication.appContext) == 0) {
				_msgId = "";
			}
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		// Sent through GeneralManager.sendPacket2 with no reply listener, so this method gives its
		// caller neither a result nor a failure signal. A maintainer who needs the outcome must
		// look for the reply where incoming packets are handled.
		ChatListEntityPacket entity = new ChatListEntityPacket(
				GeneralManager.getUserJid(), GeneralManager.getServiceSession(), type, myjid, _msgId);
		GeneralManager.getInstance().sendPacket2(entity);
	}

	/**
	 * 同步手机联系人列表
	 */
	public static void syncPhoneContacts(boolean isSyncAll,String myjid,
			List<PhoneContact> phoneContacts) {

		// The last contact anchor is read from the "star_prefsname" preferences, with "0" as the
		// default. A device that never stored one therefore sends "0".
		String etag =PrefsUtil.getString2(MainApplication.getContext(), "jkey_contact_lastanchor", "0", "star_prefsname");
		// The operation is "syn" for a normal call and "synAlert" when isSyncAll is true. Both
		// send the same anchor, JID and contact list.
		String sync = "syn";
		if (isSyncAll) {
			sync = "synAlert";
		}

		// Built with IQ.Type.result rather than get or set, and sent through sendPacket2 like
		// sendChatList, so no reply is awaited here and the contact list is handed over as it
		// stands.
		SyncPhoneContactListPacket entity = new SyncPhoneContactListPacket(
				IQ.Type.result, "0001", sync, myjid, etag, phoneContacts, "2.0");
		GeneralManager.getInstance().sendPacket2(entity);
	}

	/**
	 * Requests the phone contact list with the anchor stored under "jkey_phone_contact_lastanchor"
	 * ("0" if none) and returns at once. The reply is not awaited here, so this method reports
	 * nothing to its caller.
	 */
	public static void requestPhoneContacts() {
		String etag =PrefsUtil.getString2(MainApplication.getContext(), "jkey_phone_contact_lastanchor", "0", "star_prefsname");
		PhoneContactListPacket entity = new PhoneContactListPacket(
				IQ.Type.get, "0002", etag, "2.0");
		GeneralManager.getInstance().sendPacket2(entity);
	}

	/**
	 * Uses the same PhoneContactListPacket as requestPhoneContacts, but with its own anchor key
	 * and an empty last argument where that method passes "2.0". Like it, it is sent without
	 * waiting for a reply.
	 */
	public static void requestFriendBeans() {
		String etag =PrefsUtil.getString2(MainApplication.getContext(), "jkey_friendbean_lastanchor", "0", "star_prefsname");
		PhoneContactListPacket entity = new PhoneContactListPacket(
				IQ.Type.get, "0003", etag, "");
		GeneralManager.getInstance().sendPacket2(entity);
	}

	/**
	 * Asks the history service for up to count messages exchanged with toJid, starting from
	 * lastMsgId, with role all. myProfileId and context are not read by the body. The callback
	 * gets a HistoryMsgResponse on success and (false, null) otherwise.
	 */
	public static void queryHistoryMsgByRole(String myProfileId, String toJid,
			long lastMsgId, int count, Context context, final ResultCallback callback) {
		QueryHistoryMsgPacket.RequestItem item = new QueryHistoryMsgPacket.RequestItem(toJid,
				QueryHistoryMsgPacket.Role.all, lastMsgId, count);
		List<QueryHistoryMsgPacket.RequestItem> requestItems = new ArrayList<QueryHistoryMsgPacket.RequestItem>();
		requestItems.add(item);
		QueryHistoryMsgPacket msgPacket = new QueryHistoryMsgPacket(
				GeneralManager.getServiceHistory(), requestItems);
		sendPacketWithListener(msgPacket, new PacketCallback() {
			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// A null reply, a reply of another class, a reply the parser returns null for and
				// one whose response state is false all end in (false, null). The caller therefore
				// cannot tell a transport failure from an empty or refused answer.
				if (success && result != null) {
					if (!(result instanceof QueryHistoryMsgPacket)) {
						callback.onResult(false, null);
						return;
					}
					QueryHistoryMsgPacket queryResult = (QueryHistoryMsgPacket) result;

					// The parser reads the items of the reply packet itself rather than the data
					// argument, so the result does not depend on which sendPacketWithListener
					// overload extracted data.
					HistoryMsgRespParaser parser = new HistoryMsgRespParaser();
					HistoryMsgResponse res = (HistoryMsgResponse) parser
							.paraseResponseData(queryResult.getItems());
					if (res != null && res.isRespState()) {
						callback.onResult(true, res);
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}
			}

		});

	}

	/**
	 * Same request and reply handling as queryHistoryMsgByRole, but the request item names a list
	 * of message ids instead of a start id and count, so only those messages are asked for.
	 */
	public static void queryHistoryMsgByIds(String myProfileId, String toJid,
			List<String> msgIds, Context context, final ResultCallback callback) {
		QueryHistoryMsgPacket.RequestItem item = new QueryHistoryMsgPacket.RequestItem(toJid,
				QueryHistoryMsgPacket.Role.all, msgIds);
		List<QueryHistoryMsgPacket.RequestItem> requestItems = new ArrayList<QueryHistoryMsgPacket.RequestItem>();
		requestItems.add(item);
		QueryHistoryMsgPacket msgPacket = new QueryHistoryMsgPacket(
				GeneralManager.getServiceHistory(), requestItems);
		sendPacketWithListener(msgPacket, new PacketCallback() {
			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof QueryHistoryMsgPacket)) {
						callback.onResult(false, null);
						return;
					}
					QueryHistoryMsgPacket queryResult = (QueryHistoryMsgPacket) result;

					HistoryMsgRespParaser parser = new HistoryMsgRespParaser();
					HistoryMsgResponse res = (HistoryMsgResponse) parser
							.paraseResponseData(queryResult.getItems());
					if (res != null && res.isRespState()) {
						callback.onResult(true, res);
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}
			}

		});
	}

	/**
	 * Sends request items built by the caller, so several items can go in one history packet and
	 * one round trip. The reply is parsed and reported exactly as in queryHistoryMsgByRole, and a
	 * failure gives (false, null).
	 */
	public static void queryHistoryMsgItems(List<QueryHistoryMsgPacket.RequestItem> historyItems,
			Context context, final ResultCallback callback) {
		QueryHistoryMsgPacket msgPacket = new QueryHistoryMsgPacket(
				GeneralManager.getServiceHistory(), historyItems);
		sendPacketWithListener(msgPacket, new PacketCallback() {
			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof QueryHistoryMsgPacket)) {
						callback.onResult(false, null);
						return;
					}
					QueryHistoryMsgPacket queryResult = (QueryHistoryMsgPacket) result;

					HistoryMsgRespParaser parser = new HistoryMsgRespParaser();
					HistoryMsgResponse res = (HistoryMsgResponse) parser
							.paraseResponseData(queryResult.getItems());
					if (res != null && res.isRespState()) {
						callback.onResult(true, res);
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}
			}

		});
	}

	/**
	 * 
	 * @param config
	 *            设置msgnotice字段
	 */
	public static void setGroupNotice(MembGroupConfigEntity config,
			final String jid, final boolean check,final ResultCallback callback) {

		// The member config is sent as an IQ of type set to the group service, with an empty
		// string as the second constructor argument. The entity is passed unchanged.
		MembConferenceConfigPacket packet = new MembConferenceConfigPacket(
				IQ.Type.set, "", config, GeneralManager.getServiceGroupName());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				// On success, the local GroupInfo for jid takes the caller's check value. The
				// stored flag thus follows what was requested, not anything read back from the
				// reply. A group missing from the local table is skipped, and a DAO error is only
				// printed; either way the callback still reports success.
				if (success) {
					try {
						GroupInfoDaoImp groupdao = GroupInfoDaoImp
								.getInstance(MainApplication.getContext());
						GroupInfo updateGroup = groupdao.getGroupInfoByJid(jid);
						if (updateGroup != null) {
							LogUtils.logInfo("groupnotice", "groupnotice==="
									+ check);

							updateGroup.setIsMsgNotice(check);
							groupdao.updateGroupInfo(updateGroup);
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}

					callback.onResult(true, "success!");
				} else {
					// On failure the IQ overload passes the reply stanza, or null when nothing was
					// received or the send failed. A null reply or one whose type is not set gives
					// (false, "falied!").
					IQ mobileIq = (IQ) arg1;
					if (mobileIq == null || !mobileIq.getType().equals(IQ.Type.set)) {
						callback.onResult(false, "falied!");
						return;
					}
					if (mobileIq.getType().equals(IQ.Type.set)) {

					}
				}

			}

		});
	}

	/**
	 * 获取手机验证码
	 */
	public static void requestVerificationCode(String randomNumber,
			String mobile, final ResultCallback callback) {
		// Asks the collection service to send a verification code to mobile. randomNumber is not
		// used by the body. The callback gets only the outcome with a fixed text, never the code
		// itself.
		GetVertificationPacket packet = new GetVertificationPacket(
				GeneralManager.getServiceCollection(), mobile);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// The only texts passed are "success!" and "falied!", and the same two strings
				// recur across this class. Callers that compare the text must use exactly this
				// spelling.
				String info = "";
				if (success) {
					info = "success!";
				} else {
					info = "falied!";
				}
				callback.onResult(success, info);
			}
		});
	}

	/**
	 * 获取手机验证码
	 */
	public static void requestVerificationCodeByType(String randomNumber,
			boolean isLogin, String mobile, String ser,
			final ResultCallback callback) {
		// The service tag given to the constructor is set again right after from isLogin: true
		// gives "login" and false gives "register", so the ser argument does not decide the sent
		// tag.
		GetVertificationPacket packet = new GetVertificationPacket(
				GeneralManager.getServiceCollection(), mobile, ser);
		if (isLogin) {
			packet.setSer("login");
		} else {
			packet.setSer("register");
		}
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				String info = "";
				if (success) {
					info = "success!";
				} else {
					info = "falied!";
				}
				callback.onResult(success, info);
			}
		});
	}

	/**
	 * 请求获取验证图
	 */
	public static void requestCaptcha(String randomNumber, boolean isLogin,
			final ResultCallback callback) {
		// The service tag is chosen from isLogin as in requestVerificationCodeByType and given to
		// the captcha packet together with randomNumber and the collection service address.
		String ser = "";
		if (isLogin) {
			ser = "login";
		} else {
			ser = "register";
		}
		GetCaptchaPacket packet = new GetCaptchaPacket(randomNumber, ser,
				GeneralManager.getServiceCollection());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// data is the item list the BaseIQ overload takes from a CommonInfoPacket reply.
				// The reply must hold exactly one item with status "200", or the call fails with
				// null.
				List<Item> items = (List<Item>) data;
				if (success) {
					if (items == null || items.size() != 1
							|| !TextUtils.equals(items.get(0).getStatus(), "200")) {
						callback.onResult(false, null);
						return;
					}
					// The parsed rows are cut to the row count of the first item's first table.
					// The loop then copies each row into a fresh map, so only the last row
					// survives: with two rows, the callback gets a map of the second. With no
					// rows, res stays null and success is still reported.
					List<Map<String, String>> maplist = CommonRespParaser
							.parseToMaps(items);
					int realSize = items.get(0).getTables().get(0).getR()
							.size();
					maplist = maplist.subList(0, realSize);
					Map<String, String> res = null;
					for (Map<String, String> map : maplist) {
						res = new HashMap<String, String>();
						res.putAll(map);
					}
					callback.onResult(true, res);
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * Sends the mobile, phone number and code typed by the user for checking. The reply body is
	 * ignored, and only the transport outcome chooses between "success!" and "falied!".
	 */
	public static void setVerificationCode(String mobile, String phoneNumber,
			String authCode, final ResultCallback callback) {
		SetVertificationPacket packet = new SetVertificationPacket(mobile,
				phoneNumber, authCode);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				String info = "";
				if (success) {
					info = "success!";
				} else {
					info = "falied!";
				}
				callback.onResult(success, info);
			}
		});
	}

	/**
	 * Same as setVerificationCode, but the service tag is set to "login" or "register" from
	 * isLogin before sending, matching requestVerificationCodeByType.
	 */
	public static void setVerificationCodeByType(String mobile,
			boolean isLogin, String phoneNumber, String authCode,
			final ResultCallback callback) {
		SetVertificationPacket packet = new SetVertificationPacket(mobile,
				phoneNumber, authCode);
		if (isLogin) {
			packet.setSer("login");
		} else {
			packet.setSer("register");
		}
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				String info = "";
				if (success) {
					info = "success!";
				} else {
					info = "falied!";
				}
				callback.onResult(success, info);
			}
		});
	}

	/**
	 * Sends the type, the new password, its hash and the captcha together. Only the IQ result
	 * state decides the outcome, and the reply content is not read.
	 */
	public static void modifyPassword(int type, String password,
			String hashPwd, String captcha, final ResultCallback callback) {
		ModifyPwdPacket packet = new ModifyPwdPacket(type, password, hashPwd,
				captcha);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				String info = "";
				if (success) {
					info = "success!";
				} else {
					info = "falied!";
				}
				callback.onResult(success, info);
			}
		});
	}

	/**
	 * Reports the app version and device text. An empty or null version is refused locally before
	 * any packet is built. callback may be null here, so every call to it is guarded.
	 */
	public static void reportAppInfo(String version, String deviceInfo,
			final ResultCallback callback) {
		// 上传app版本
		if (TextUtils.isEmpty(version)) {
			if (callback != null) {
				callback.onResult(false, "app version can't be null or empty!");
			}
			return;
		}
		ReportInfoPacket packet = new ReportInfoPacket(version, deviceInfo,
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// On success the raw reply stanza is passed through without parsing. A success
				// with no stanza is turned into a failure with null.
				if (success) {
					if (result == null) {
						if (callback != null) {
							callback.onResult(false, null);
						}
						return;
					}
					if (callback != null) {
						callback.onResult(true, result);
					}
				} else {
					if (callback != null) {
						callback.onResult(false, null);
					}
				}
			}

		});
	}

	/**
	 * Sends a BaseIQ and delivers one reply. A missing or closed connection fails at once on the
	 * calling thread. Otherwise the listener is added and the stanza sent on ThreadUtil.executor.
	 * What data holds depends on the reply: a DataForm for ExternsionPacket replies when
	 * getExternsionType() is 1, the item list for CommonInfoPacket replies, an error code or
	 * condition text for error IQs, else null.
	 */
	public static void sendPacketWithListener(final BaseIQ request,
			final PacketCallback callback) {
		final XMPPConnection connection = GeneralManager.getInstance()
				.ensureConnection();
		if (connection == null || !connection.isConnected()) {
			callback.onPacket(false, null, null);
			return;
		}
		BackgroundTask task = new BackgroundTask() {

			@Override
			public void run() {
				try {
					// The listener is registered before sendStanza so that a fast reply cannot
					// arrive while no one is listening. StanzaIdFilter limits it to stanzas that
					// carry this request's stanza id.
					connection.addSyncStanzaListener(new StanzaListener() {

						@Override
						public void processPacket(Stanza stanza)
								throws SmackException.NotConnectedException {
							// The listener removes itself first, so it is one-shot and a later
							// stanza with the same id is not delivered again. With no timeout set
							// in this method, the callback runs only when a matching stanza
							// arrives or sending fails.
							connection.removeSyncStanzaListener(this);
							IQ iqResponse = (IQ) stanza;
							if (iqResponse.getType().equals(IQ.Type.result)) {
								// Extension-type requests expect an ExternsionPacket and receive
								// its DataForm as data. A result of any other class still counts
								// as success, with null data.
								if (request.getExternsionType() == 1) {
									if (iqResponse instanceof ExternsionPacket) {
										ExternsionPacket response = (ExternsionPacket) iqResponse;
										DataForm form = response
												.getDataForm();
										callback.onPacket(true, iqResponse,
												form);
									} else {
										callback.onPacket(true, iqResponse,
												null);
									}
								} else {
									// For all other requests a result counts as success only if it
									// is a CommonInfoPacket. A result IQ of another class is
									// reported as a failure even though the server returned type
									// result.
									if (iqResponse instanceof CommonInfoPacket) {
										CommonInfoPacket response = (CommonInfoPacket) iqResponse;
										List<Item> items = response.getItems();
										callback.onPacket(true, iqResponse,
												items);
									} else {
										callback.onPacket(false, iqResponse,
												null);
									}
								}
							} else {
								// Error replies yield the code from an ErrorPacket extension with
								// element "error" and namespace "error.star" when present,
								// otherwise the standard XMPP condition text. data is a String on
								// this path, or null when the error element is missing.
								if (stanza instanceof ErrorIQ) {
									ErrorIQ errorpacket = (ErrorIQ) stanza;
									XMPPError error = errorpacket
											.getError();
									if (error != null) {
										ErrorPacket extension = (ErrorPacket) error
												.getExtension(
														"error",
														"error.star");
										if (extension != null) {
											String code = extension
													.getCode();
											callback.onPacket(false,
													iqResponse, code);
										} else {
											callback.onPacket(false,
													iqResponse,
													error.getConditionText());
										}
									} else {
										callback.onPacket(false, iqResponse,
												null);
									}
								} else {
									callback.onPacket(false, iqResponse,
											null);
								}

							}
						}
					}, new StanzaIdFilter(request));
					connection.sendStanza(request);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					callback.onPacket(false, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onPacket(false, null, null);
				}
			}
		};
		// The work runs on the shared executor, so this method returns before any reply. Callers
		// must not assume the callback arrives on the UI thread.
		ThreadUtil.executor.execute(task);
	}

	/**
	 * Plain-IQ variant. It extracts no items, so data is null on success and the string "set" on
	 * any reply that is not type result. setGroupConfig compares data against that "set" marker.
	 */
	public static void sendPacketWithListener(final IQ request,
			final PacketCallback callback) {
		final XMPPConnection connection = GeneralManager.getInstance()
				.ensureConnection();
		if (connection == null || !connection.isConnected()) {
			callback.onPacket(false, null, null);
			return;
		}
		BackgroundTask task = new BackgroundTask() {

			@Override
			public void run() {
				try {
					connection.addSyncStanzaListener(new StanzaListener() {

						@Override
						public void processPacket(Stanza stanza)
								throws SmackException.NotConnectedException {
							// Removed on the first matching stanza, so each request yields exactly
							// one callback once a reply arrives.
							connection.removeSyncStanzaListener(this);
							IQ iqResponse = (IQ) stanza;
							if (!iqResponse.getType().equals(IQ.Type.result)) {
								callback.onPacket(false, iqResponse,
										"set");
							} else {
								callback.onPacket(true, iqResponse, null);
							}
						}
					}, new StanzaIdFilter(request));
					connection.sendStanza(request);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					callback.onPacket(false, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onPacket(false, null, null);
				}
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 获取组织信息
	 */
	public static void getOrgDepartInfoRoot(String serviceName, String orgId,
			String myProfileId, final ResultCallback callback, final Context context) {
		// Logs who called this method. Index 3 is used as the caller's frame because on Android
		// frames 0 and 1 belong to the stack-trace calls themselves and frame 2 is this method.
		StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
		LogUtils.logInfo("BlueOrg", "getOrgDepartInfoRoot => " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getLineNumber() + ")");
		final DepartmentInfoDaoImp dao;
		final EtagDaoImp etagDao;
		// Without a usable login or account the DAOs cannot be opened. The method then returns
		// without sending and without calling the callback.
		try {
			dao = DepartmentInfoDaoImp.getInstance(context);
			etagDao = EtagDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		// The root etag is read with GET_DEPTINFO_ROOT and "01" plus the user's profile id. The
		// 301 branch below deletes the key built from the same parts, so the next call no longer
		// finds the old value.
		String deptRootKey = etagDao.GET_DEPTINFO_ROOT;
		String value = etagDao.getEtagValue(deptRootKey, "01" + GeneralManager.getProfileId2());
		GetOrgDeptRootPacket orgPacket = new GetOrgDeptRootPacket(serviceName,
				orgId, value, myProfileId);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					DeptRespParaser parser = new DeptRespParaser();
					DeptResponse response = parser.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}

					// The status picks how the department list is applied. "200" replaces the
					// whole local table; "204" changes nothing; "206" applies new, modified and
					// deleted entries; "301" clears the local data and announces an org change.
					// Any other status skips all local work but still reports success.
					String deptStatus = response.getDeptStatus();
					if (TextUtils.equals(deptStatus, "200")) {
						List<DepartmentInfo> addInfos = response
								.getNewDeptInfos();
						List<DepartmentInfo> all = dao.getAll();
						List<Etag> updateEtags = new ArrayList<Etag>();
						// Before the table is cleared, each stored department yields one
						// member-list etag key to drop. It uses "02" when the department is also
						// in the new list and "01" when it is not. Department 7 kept in the list
						// drops GET_DEPT_ALL_ORGMEMBINFO+"027"; a removed department 8 drops the
						// key ending "018". contains relies on DepartmentInfo.equals.
						if (all != null && all.size() > 0) {
							for (DepartmentInfo departmentInfo : all) {
								Etag info = new Etag();
								info.setKey(etagDao.GET_DEPT_ALL_ORGMEMBINFO
										+ "02"
										+ departmentInfo.getDepartmentId());
								info.setValue("");
								if (!addInfos.contains(departmentInfo)) {
									info = new Etag();
									info.setKey(etagDao.GET_DEPT_ALL_ORGMEMBINFO
											+ "01"
											+ departmentInfo.getDepartmentId());
									info.setValue("");
								}
								updateEtags.add(info);
							}
							dao.deleteAll();
						}
						// deleteByEtagKey receives Etag objects built only with a key and an empty
						// value. The deletions run even when the local table was empty, in which
						// case the list is empty too.
						for (Etag etag : updateEtags) {
							etagDao.deleteByEtagKey(etag);
						}
						// New departments are written after the old table and etags are cleared.
						// The broadcast passes null lists with the flag true, unlike the 206
						// branch, which passes changed lists with false.
						dao.addDepartMentInfos(addInfos);
						BroadcastNoticeUtil.noticeOrgDeptChange(null, null, null, true,context);
					} else if (TextUtils.equals(deptStatus, "204")) {

					} else if (TextUtils.equals(deptStatus, "206")) {
						// The two empty lists are given to both updateWithProfileId calls and then
						// to the broadcast, so whatever the DAO puts in them is what listeners
						// receive. New entries are applied before modified ones, and deletions
						// last.
						List<DepartmentInfo> addDeptInfos = new ArrayList<DepartmentInfo>();
						List<DepartmentInfo> updateDeptInfos = new ArrayList<DepartmentInfo>();
						List<DepartmentInfo> deleteDeptInfos = response
								.getDeleteDeptInfos();
						List<DepartmentInfo> updates = response
								.getNewDeptInfos();
						dao.updateWithProfileId(updates, addDeptInfos,
								updateDeptInfos);
						updates = response.getModifyDeptInfos();
						dao.updateWithProfileId(updates, addDeptInfos,
								updateDeptInfos);
						dao.deleteWithProfileId(deleteDeptInfos);
						BroadcastNoticeUtil.noticeOrgDeptChange(addDeptInfos, deleteDeptInfos,
								updateDeptInfos, false,context);
					} else if(TextUtils.equals(deptStatus, "301")){
						// Unlike the 200 branch, both the "02" and the "01" member-list keys of
						// every stored department are dropped, and the root etag as well. None of
						// this tree's cached anchors are sent on the next request.
						List<DepartmentInfo> all = dao.getAll();
						List<Etag> updateEtags = new ArrayList<Etag>();
						if (all != null && all.size() > 0) {
							for (DepartmentInfo departmentInfo : all) {
								Etag info = new Etag();
								info.setKey(etagDao.GET_DEPT_ALL_ORGMEMBINFO
										+ "02"
										+ departmentInfo.getDepartmentId());
								info.setValue("");
								updateEtags.add(info);
								info = new Etag();
								info.setKey(etagDao.GET_DEPT_ALL_ORGMEMBINFO
										+ "01"
										+ departmentInfo.getDepartmentId());
								info.setValue("");
								updateEtags.add(info);
							}
							dao.deleteAll();
						}
						Etag info = new Etag();
						info.setKey(deptRootKey 
								+ "01"
								+ GeneralManager.getProfileId2());
						info.setValue("");
						updateEtags.add(info);
						for (Etag etag : updateEtags) {
							etagDao.deleteByEtagKey(etag);
						}
						// The org change is announced with a plain broadcast Intent sent on the
						// given context rather than through BroadcastNoticeUtil. No department is
						// stored again in this branch.
						Intent changeOrg = new Intent("com.alverio.torvodex.org_rechange");
						context.sendBroadcast(changeOrg);
					}

					// Once the response parsed with a true state, success is reported for every
					// status, including "204" and values no branch handles.
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 获取人员信息
	 */
	public static void updateUserInfos(String serviceName, String myProfileId,
			List<UserInfo> userInfos, final Context context,
			final ResultCallback callback) {
		// A null or empty list returns before any packet is sent and without calling the callback.
		// Callers waiting on it should skip the call for empty input.
		if (userInfos == null || userInfos.size() == 0) {
			return;
		}
		final UserInfoDaoImp dao;
		try {
			dao = UserInfoDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		GetUserInfoPacket orgPacket = new GetUserInfoPacket(serviceName,
				myProfileId, userInfos);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					UserInfoRespParaser parser = new UserInfoRespParaser();
					UserInfoResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}

					// Additions and modifications both go through updateWithProfileId with no
					// output lists, and deletions run between them. Each step is skipped when the
					// server's list is null.
					List<UserInfo> addInfos = response.getNewUserInfos();
					List<UserInfo> modifyInfos = response.getModifyUserInfos();
					List<UserInfo> delInfos = response.getDelUserInfos();

					if (addInfos != null) {
						dao.updateWithProfileId(addInfos, null, null);
					}
					if (delInfos != null) {
						dao.deleteWithProfileId(delInfos);
					}
					if (modifyInfos != null) {
						dao.updateWithProfileId(modifyInfos, null, null);
					}
					// The broadcast gets the server's three lists as they are, null ones included,
					// with the flag false, after the local table has been written.
					BroadcastNoticeUtil.noticeUserInfoChange(addInfos, delInfos,
							modifyInfos, false,context);
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * Same request, parsing and database writes as updateUserInfos, but no change broadcast is
	 * sent, so only the local table and the callback learn of the update.
	 */
	public static void updateUserInfosQuietly(String serviceName,
			String myProfileId, List<UserInfo> userInfos, final Context context,
			final ResultCallback callback) {
		if (userInfos == null || userInfos.size() == 0) {
			return;
		}
		final UserInfoDaoImp dao;
		try {
			dao = UserInfoDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		GetUserInfoPacket orgPacket = new GetUserInfoPacket(serviceName,
				myProfileId, userInfos);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					UserInfoRespParaser parser = new UserInfoRespParaser();
					UserInfoResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}

					List<UserInfo> addInfos = response.getNewUserInfos();
					List<UserInfo> modifyInfos = response.getModifyUserInfos();
					List<UserInfo> delInfos = response.getDelUserInfos();

					if (addInfos != null) {
						dao.updateWithProfileId(addInfos, null, null);
					}
					if (delInfos != null) {
						dao.deleteWithProfileId(delInfos);
					}
					if (modifyInfos != null) {
						dao.updateWithProfileId(modifyInfos, null, null);
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 获取人员信息
	 */
	@SuppressWarnings("unused")
	public static void getPersonInfo(String serviceName, String requestId,
			String myProfileId, final ResultCallback callback, final Context context) {

		final PersonInfoDaoImp dao;
		final OrgMemberDaoImp omd;
		final OrgMembDeptDaoImp omdd;
		final EtagDaoImp etagDao;
		try {
			dao = PersonInfoDaoImp.getInstance(context);
			omd = OrgMemberDaoImp.getInstance(context);
			omdd = OrgMembDeptDaoImp.getInstance(context);
			etagDao = EtagDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		String GET_PERSONINFO = etagDao.GET_PERSONINFO;
		String value01 = "";
		String value02 = "";
		String value03 = "";
		// Stored etags are sent only when the person already exists locally. A person not yet
		// stored is requested with three empty parts, giving ",,". For a stored person the etags
		// under "01", "02" and "03" plus the id are joined by commas, e.g. "a,b,c".
		if (dao.getPersonInfoByprofileId(requestId) != null) {
			value01 = etagDao.getEtagValue(GET_PERSONINFO, "01" + requestId);
			value02 = etagDao.getEtagValue(GET_PERSONINFO, "02" + requestId);
			value03 = etagDao.getEtagValue(GET_PERSONINFO, "03" + requestId);
		}
		String value = value01 + "," + value02 + "," + value03;
		GetPersonInfoPacket orgPacket = new GetPersonInfoPacket(serviceName,
				myProfileId, requestId, value);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					// OrgMembSumRespParaser turns the items into a PersonInfoResponse holding
					// three kinds of records: persons, org members and member-department links.
					// Each kind is applied below in add, modify, delete order.
					OrgMembSumRespParaser parser = new OrgMembSumRespParaser();
					PersonInfoResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}

					List<PersonInfo> addPersonInfos = new ArrayList<PersonInfo>();
					List<PersonInfo> updatePersonInfos = new ArrayList<PersonInfo>();
					List<PersonInfo> delPersonInfos = response
							.getDelPersonInfos();

					List<OrgMember> addOms = new ArrayList<OrgMember>();
					List<OrgMember> updateOms = new ArrayList<OrgMember>();
					List<OrgMember> delOms = response.getDeleteOrgMembers();

					List<OrgMembDept> addOmds = new ArrayList<OrgMembDept>();
					List<OrgMembDept> updateOmds = new ArrayList<OrgMembDept>();
					List<OrgMembDept> delOmds = response.getDelOrgMembDepts();

					// 更新人员表
					logger.info("testpersongetPersonInfo()  进入  updateWithProfileId  ");
					dao.updateWithProfileId(response.getNewOrgPersonInfos(),
							addPersonInfos, updatePersonInfos);
					dao.updateWithProfileId(response.getModifyPersonInfos(),
							addPersonInfos, updatePersonInfos);
					// The deleted persons are first handed to another DAO step and only then
					// removed, so that step still sees their rows.
					dao.initPersonInfoByOnlyMoos(response.getDelPersonInfos());
					dao.deleteWithProfileId(response.getDelPersonInfos());
					// 更新企业人员表
					omd.updateWithMembId(response.getNewOrgMembers(), addOms,
							updateOms);
					omd.updateWithMembId(response.getModifyOrgMembers(), addOms,
							updateOms);
					omd.deleteWithOrgMembers(response.getDeleteOrgMembers());
					// 更新组织人员部门关联表
					omdd.updateWithMembDeptId(response.getNewOrgMembDepts(),
							addOmds, updateOmds);
					omdd.updateWithMembDeptId(response.getModifyOrgMembDepts(),
							addOmds, updateOmds);
					omdd.deleteWithMembDeptId(response.getDelOrgMembDepts());
					// refreshPersonNames runs after all three tables are written and before
					// listeners are notified. The broadcast carries the lists the DAO filled
					// during the person updates and the server's deletions.
					AppUtil.refreshPersonNames(context);
					BroadcastNoticeUtil.noticePersonInfoChange(addPersonInfos,
							delPersonInfos, updatePersonInfos, false,context);

					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 获取profile
	 */
	public static void getPersonInfoProfile(List<String> listProfile,
			String serviceName, final ResultCallback callback,
			final Context context) {
		// Fetches profiles for the given ids and stores the returned persons through
		// updateWithProfileId. No broadcast is sent. The DAO is opened first, so a logged-out
		// state returns before sending and without calling back.
		final PersonInfoDaoImp dao;
		try {
			dao = PersonInfoDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		GetPersonInfoProfilePacket orgPacket = new GetPersonInfoProfilePacket(
				serviceName, listProfile);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					PersonInfoProfileRespParaser parser = new PersonInfoProfileRespParaser();
					PersonInfoResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					logger.info("testperson进入 updateWithProfileId  ");
					dao.updateWithProfileId(response.getNewOrgPersonInfos(),
							null, null);
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 获取profile
	 */
	public static void getPersonInfoProfileMobile(List<String> listProfile,
			String serviceName, final ResultCallback callback,
			final Context context) {
		// The DAO is opened only to check that an account is usable. This variant stores nothing
		// and passes the parsed response straight to the callback.
		try {
			PersonInfoDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		GetPersonInfoProfileMobilePacket orgPacket = new GetPersonInfoProfileMobilePacket(
				serviceName, listProfile);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					PersonInfoProfileMobileRespParaser parser = new PersonInfoProfileMobileRespParaser();
					PersonInfoResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 获取企业部门下的所有人员信息
	 */
	@SuppressWarnings("unused")
	public static void getDeptOrgMembers(String serviceName, String myProfileId,
			final DepartmentInfo department, final boolean update,
			final boolean forced, final ResultCallback callback, final Context context)
			throws UnloginException, AccountException {

		final DepartmentInfoDaoImp deptDao ;
		final PersonInfoDaoImp dao ;
		final OrgMemberDaoImp omd ;
		final OrgMembDeptDaoImp omdd ;
		final EtagDaoImp etagDao;

		// Unlike the other sync methods, a failure to open these DAOs is thrown to the caller
		// rather than printed, so the caller must handle UnloginException and AccountException.
		deptDao = DepartmentInfoDaoImp.getInstance(context);
		dao = PersonInfoDaoImp.getInstance(context);
		omd = OrgMemberDaoImp.getInstance(context);
		omdd = OrgMembDeptDaoImp.getInstance(context);
		etagDao = EtagDaoImp.getInstance(context);

		String value01 = "";
		String value02 = "";
		String value03 = "";
		String value04 = "";
		String value05 = "";

		String GET_PERSONINFO = etagDao.GET_DEPT_ALL_ORGMEMBINFO;
		// Five etags are read under GET_DEPT_ALL_ORGMEMBINFO, with prefixes "01" to "05" and the
		// department id, and sent comma-joined, e.g. "e1,e2,e3,e4,e5". getOrgDepartInfoRoot
		// deletes the "01" and "02" keys of this same scheme when the department tree changes.
		if (!forced) {
			value01 = etagDao.getEtagValue(GET_PERSONINFO,
					"01" + department.getDepartmentId());
			value02 = etagDao.getEtagValue(GET_PERSONINFO,
					"02" + department.getDepartmentId());
			value03 = etagDao.getEtagValue(GET_PERSONINFO,
					"03" + department.getDepartmentId());
			value04 = etagDao.getEtagValue(GET_PERSONINFO,
					"04" + department.getDepartmentId());
			value05 = etagDao.getEtagValue(GET_PERSONINFO,
					"05" + department.getDepartmentId());
		}
		// 强制更新时不带etag
		String value = forced ? "" : value01 + "," + value02 + "," + value03 + "," + value04
				+ "," + value05;
		GetDeptOrgMembPacket orgPacket = new GetDeptOrgMembPacket(serviceName,
				myProfileId, value, department.getDepartmentId() + "",
				department.getCeal());
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					DeptOrgMembRespParaser parser = new DeptOrgMembRespParaser();
					// The parser needs the department id before it parses the items.
					parser.setDeptId(department.getDepartmentId() + "");
					final DeptOrgMembResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					String deptStatu = response.getDeptStatu();// 部门状态
					String deptStatus = response.getDeptStatus();// 子部门状态
					String personStatus = response.getPersonStatus();// 人员状态
					String membDeptStatus = response.getMembDeptStatus();// 人员部门关系状态
					String membStatus = response.getMembStatus();// 人员企业关系状态
					// The five statuses are handled independently, each with its own 200/204/206
					// branches. Local writes happen only when update is true. The broadcasts for
					// status 200 of persons and of org members are sent either way.
					if (TextUtils.equals(deptStatu, "200")) {
						if (update) {
							deptDao.updateDepartmentInfo(response
									.getNewDepartmentInfo());
						}
					} else if (TextUtils.equals(deptStatu, "204")) {

					} else if (TextUtils.equals(deptStatu, "206")) {
						// For "206" the single department record is added, modified and deleted in
						// that order from the three response fields.
						if (update) {
							deptDao.addDepartmentInfo(response
									.getNewDepartmentInfo());
							deptDao.updateDepartmentInfo(response
									.getModifyDepartmentInfo());
							deptDao.deleteWithByDeptId(response
									.getDeleteDepartmentInfo().getDepartmentId());
						}
					}
					if (TextUtils.equals(deptStatus, "200")) {
						if (update) {
							deptDao.updateWithProfileId(
									response.getNewDepartmentInfos(), null,
									null);
						}
					} else if (TextUtils.equals(deptStatus, "204")) {

					} else if (TextUtils.equals(deptStatus, "206")) {
						List<DepartmentInfo> addDeptInfos = new ArrayList<DepartmentInfo>();
						List<DepartmentInfo> updateDeptInfos = new ArrayList<DepartmentInfo>();
						List<DepartmentInfo> deleteDeptInfos = response
								.getDeleteDepartmentInfos();
						if (update) {
							deptDao.updateWithProfileId(
									response.getNewDepartmentInfos(),
									addDeptInfos, updateDeptInfos);
							deptDao.updateWithProfileId(
									response.getModifyDepartmentInfos(),
									addDeptInfos, updateDeptInfos);
							deptDao.deleteWithDeptId(deleteDeptInfos);
						}

					}

					if (TextUtils.equals(personStatus, "200")) {
						// Writing the full person list is handed to the executor. This branch
						// returns before that write finishes, so the callback below may run before
						// those rows are stored.
						BackgroundTask communicate = new BackgroundTask() {

							@Override
							public void run() {
								super.run();
								if (update) {
									logger.info("testperson进入 updateWithProfileId  ");
									dao.updateWithProfileId(
											response.getNewPersonInfos(), null,
											null);
								}
								BroadcastNoticeUtil.noticePersonInfoChange(null, null, null, true,context);
							}
						};
						ThreadUtil.executor.execute(communicate);

					} else if (TextUtils.equals(personStatus, "204")) {

					} else if (TextUtils.equals(personStatus, "206")) {
						List<PersonInfo> addPersonInfos = new ArrayList<PersonInfo>();
						List<PersonInfo> updatePersonInfos = new ArrayList<PersonInfo>();
						List<PersonInfo> deletePersonInfos = response
								.getDeletePersonInfos();
						if (update) {
							logger.info("testperson进入 updateWithProfileId  ");
							dao.updateWithProfileId(
									response.getNewPersonInfos(),
									addPersonInfos, updatePersonInfos);
							dao.updateWithProfileId(
									response.getModifyPersonInfos(),
									addPersonInfos, updatePersonInfos);
							dao.initPersonInfoByOnlyMoos(deletePersonInfos);
							dao.deleteWithProfileId(deletePersonInfos);
						}

					}

					// For status 200 the members are added with addOrgMembers, not merged by
					// member id as in the 206 branch.
					if (TextUtils.equals(membStatus, "200")) {
						if (update) {
							omd.addOrgMembers(response.getNewOrgMembers());
						}
						BroadcastNoticeUtil.noticeOrgMembChange(null, null, null, true,context);
					} else if (TextUtils.equals(membStatus, "204")) {

					} else if (TextUtils.equals(membStatus, "206")) {
						List<OrgMember> addOms = new ArrayList<OrgMember>();
						List<OrgMember> updateOms = new ArrayList<OrgMember>();
						List<OrgMember> delOms = response.getDeleteOrgMembers();
						if (update) {
							omd.updateWithMembId(response.getNewOrgMembers(),
									addOms, updateOms);
							omd.updateWithMembId(
									response.getModifyOrgMembers(), addOms,
									updateOms);
							omd.deleteWithMembId(delOms);
						}
					}

					// For status 200 all stored links of this department are deleted before the
					// new ones are added, so the stored links match the reply.
					if (TextUtils.equals(membDeptStatus, "200")) {
						if (update) {
							omdd.deleteMembDeptByDeptId(department
									.getDepartmentId() + "");
							omdd.addOrgMembDepts(response.getNewOrgMembDepts());
						}
					} else if (TextUtils.equals(membDeptStatus, "204")) {

					} else if (TextUtils.equals(membDeptStatus, "206")) {
						List<OrgMembDept> addOmds = new ArrayList<OrgMembDept>();
						List<OrgMembDept> updateOmds = new ArrayList<OrgMembDept>();
						List<OrgMembDept> delOmds = response
								.getDeleteOrgMembDepts();
						if (update) {
							omdd.updateWithMembDeptId(
									response.getNewOrgMembDepts(), addOmds,
									updateOmds);
							omdd.updateWithMembDeptId(
									response.getModifyOrgMembDepts(), addOmds,
									updateOmds);
							omdd.deleteWithMembDeptId(delOmds);
						}
					}

					// The server's hashes are compared with hashes read from the local link table
					// for this org and department: "member-id" against the member hash,
					// "member-dept-id" against the member-department hash. A blank local hash
					// skips its check, so a mismatch is only found once local data exists.
					Map<String, String> orgHash = response.getOrgHash();
					boolean flag = true;
					if (orgHash != null && orgHash.size() > 0) {
						String deptHashMembId = omdd
								.getDeptHashMembIdByOrgDeptId(
										department.getOrgId(),
										department.getDepartmentId());
						String deptHashMembDeptId = omdd
								.getDeptHashMembDeptIdByOrgDeptId(
										department.getOrgId(),
										department.getDepartmentId());
						Set<Map.Entry<String, String>> entrySet = orgHash
								.entrySet();
						for (Map.Entry<String, String> entry : entrySet) {// 校验取记录与hash值

							if (!AppUtil.isBlank(deptHashMembId)) { // 本地hash有值时才校验
								if (entry.getKey().equals("member-id")) {
									if (!entry.getValue().equals(
											deptHashMembId)) {
										flag = false;
									}
								}
							}

							if (!AppUtil.isBlank(deptHashMembDeptId)) {// 本地hash有值时才校验
								if (entry.getKey().equals("member-dept-id")) {
									if (!entry.getValue().equals(
											deptHashMembDeptId)) {
										flag = false;
									}
								}
							}

						}
					}
					// On a mismatch the same department is fetched again with update and forced
					// both true, so no etags are sent. The original callback is passed on, and the
					// caller hears back only from that second request. update is true on the retry
					// even if the first call had it false.
					if (flag) {
						callback.onResult(true, response);
					} else {
						// hash不一致时强制重新拉取
						try {
							getDeptOrgMembers(serviceName, myProfileId,
									department, true, true, callback,context);
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}
					}
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 设置企业成员信息
	 */
	public static void setOrgMember(String myProfileId, String serviceName,
			final PersonInfo info, final OrgMember member, final String ser,
			final ResultCallback callback) {
		// The reply counts only if it holds exactly one item with status "200". The flag passed on
		// is still the transport outcome, so success can come with the text "falied!"; callers
		// must check the text as well.
		SetOrgMembPacket orgPacket = new SetOrgMembPacket(myProfileId,
				serviceName, info, member, ser);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				List<Item> items = (List<Item>) data;
				String info = "";
				if (success) {
					if (items == null
							|| items.size() != 1
							|| !TextUtils.equals(items.get(0).getStatus(), "200")) {
						info = "falied!";
					} else {
						info = "success!";
					}
				} else {
					info = "falied!";
				}
				callback.onResult(success, info);
			}
		});

	}

	public static void modifyPhoneAccount(String profileId, String phone,
			String captcha, final ResultCallback callback) {

		ModifyPhoneAccountPacket packet = new ModifyPhoneAccountPacket(
				GeneralManager.getUserJid2(), GeneralManager.getServiceName(),
				profileId, phone, captcha);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				String info = "";
				// A failed request, null data or a null reply fails before the cast to CommonInfoPacket.
				if (!success || data == null || result == null) {
					callback.onResult(false, "falied!");
					return;
				}
				List<Item> items = (List<Item>) data;
				CommonInfoPacket resultInfo = (CommonInfoPacket) result;
				if (success) {
					// Success needs one item with status "200" and status "200" on the packet
					// itself. success is reassigned here so that the flag and the text agree.
					if (items.size() == 1
							&& TextUtils.equals(items.get(0).getStatus(), "200")
							&& TextUtils.equals("200", resultInfo.getStatus())) {
						info = "success!";
						success = true;
					} else {
						info = "falied!";
						success = false;
					}
				} else {
					info = "falied!";
					success = false;
				}
				callback.onResult(success, info);

			}

		});
	}

	public static void getAccountByPhone(String phone,
			final ResultCallback callback,final Context context) {
		// An empty phone is refused locally and the reason is passed as the result object.
		if (TextUtils.isEmpty(phone)) {
			callback.onResult(false, "phone can't be null");
			return;
		}
		GetAccountPacket packet = new GetAccountPacket(phone,
				GeneralManager.getServiceCollection());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					AccountRespParaser parser = new AccountRespParaser();
					AccountResponse response = parser.paraseResponseData(items);
					// A parsed response with a false state is still passed to the callback, with
					// false, so the caller can read it. Only a null parse gives the same object,
					// null.
					if (response == null || !response.isRespState()) {
						callback.onResult(false, response);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 创建组织
	 */
	public static void createOrg(OrgInfo orgInfo, final String applyProfileId,
			final ResultCallback callback, final Context context) {
		// orgInfo and applyProfileId are checked before the packet is built, and a missing value
		// is reported with an explanatory text.
		if (orgInfo == null || TextUtils.isEmpty(applyProfileId)) {
			callback.onResult(false,
					"create org failed, orgInfo or profileId can't be null");
			return;
		}
		CreateOrgPacket packet = new CreateOrgPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), orgInfo, applyProfileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					CreateOrgRespParaser parser = new CreateOrgRespParaser();
					CreateOrgResponse response = parser
							.paraseResponseData(items);
					// If parsing fails or the state is false, a single-item reply yields that
					// item's code as the failure object, giving the caller a server code. Any
					// other shape gives null.
					if (response == null || !response.isRespState()) {
						if (items == null || items.size() != 1) {
							callback.onResult(false, null);
							return;
						}
						Item commonItem = items.get(0);
						callback.onResult(false, commonItem.getCode());
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 加入企业
	 * 
	 * @param orgId
	 *            组织ID
	 * @param applyProfileId
	 *            申请人用户ID
	 */
	public static void joinOrg(int vertifyType, String keyCode,
			final String orgId, String applyProfileId,
			final ResultCallback callback, final Context context) {
		if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(applyProfileId)) {
			callback.onResult(false,
					"join org failed, orgId or profileId can't be null or empty");
			return;
		}
		// JoinOrgPacket takes its inputs as a Parameter object whose fields are filled one by one.
		// The JID and collection service come from GeneralManager at call time.
		JoinOrgPacket.Parameter parameter = new JoinOrgPacket.Parameter();
		parameter.keyCode = keyCode;
		parameter.myJid = GeneralManager.getUserJid2();
		parameter.serviceName = GeneralManager.getServiceCollection();
		parameter.vertifyType = vertifyType;
		parameter.orgId = orgId;
		parameter.profileId = applyProfileId;
		JoinOrgPacket packet = new JoinOrgPacket(parameter);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				// This check comes first. A failure with no reply or no data is reported as "join
				// org failed" and never reaches the branches below.
				if (arg1 == null || data == null) {
					callback.onResult(false, "join org failed");
					return;
				}
				if (success) {
					List<Item> items = (List<Item>) data;
					CommonInfoPacket packet = (CommonInfoPacket) arg1;
					// Success needs both a single "200" item and a "200" status on the packet. The
					// success text comes from the app's string resources through context. On other
					// replies the first item's code is returned.
					if (items.size() == 1
							&& TextUtils.equals(items.get(0).getStatus(), "200")
							&& TextUtils.equals(packet.getStatus(), "200")) {
						String info = context.getResources().getString(
								R.string.join_result_de);
						callback.onResult(true, info);
					} else {
						String info = "falied!";
						if (packet != null) {
							info = packet.getItems().get(0).getCode();
						}
						callback.onResult(false, info);
					}
				} else {
					// A failed request with a reply passes data through. For the BaseIQ overload
					// that is the error code or condition text taken from the error reply.
					callback.onResult(false, data == null ? "falied!" : data);
				}

			}
		});
	}

	/**
	 * 搜索企业
	 * 
	 * @param key
	 *            搜索的关键词
	 * @param applyProfileId
	 *            申请人用户ID
	 */
	public static void searchOrg(String key, String applyProfileId,
			int offset, int num,
			final ResultCallback callback,final Context context) {
		// offset and num are passed through for paging. The reply is parsed as an org summary by
		// the same parser getOrgSummary uses.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(applyProfileId)) {
			callback.onResult(false, "key or profiled can't be null or empty");
			return;
		}
		SearchOrgPacket packet = new SearchOrgPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), applyProfileId, key,
				offset, num);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					OrgSumRespParaser parser = new OrgSumRespParaser();
					OrgSumResponse response = parser.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 获取企业信息
	 * 
	 * @param orgIds
	 *            查询的企业列表
	 * @param applyProfileId
	 *            申请人用户ID
	 */
	public static void getOrgInfo(List<String> orgIds,
			String applyProfileId, final ResultCallback callback) {
		// A null or empty id list, or an empty profile id, is refused before any packet is built.
		if (orgIds == null || orgIds.size() == 0
				|| TextUtils.isEmpty(applyProfileId)) {
			callback.onResult(false, "orgIds or profiled can't be null or empty");
			return;
		}
		GetOrgInfoPacket packet = new GetOrgInfoPacket(applyProfileId, orgIds,
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					OrgRespParaser parser = new OrgRespParaser();
					OrgResponse response = parser.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 扫码登录
	 */
	public static void authLogin(LoginQRCode loginQRCode,
			final ResultCallback callback) {
		// Only a reply that is itself an AuthLoginPacket of type result counts. That packet is
		// handed to the caller unparsed.
		AuthLoginPacket packet = new AuthLoginPacket(loginQRCode);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success && arg1 != null) {
					if (!(arg1 instanceof AuthLoginPacket)) {
						callback.onResult(false, null);
						return;
					}
					AuthLoginPacket packet = (AuthLoginPacket) arg1;
					if (packet != null
							&& packet.getType().name()
									.equals(IQ.Type.result.name())) {
						callback.onResult(true, packet);
					} else {
						callback.onResult(false, null);
					}

				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 完善个人信息
	 */
	public static void perfectPersonInfo(PersonInfo info,
			final ResultCallback callback, Context context) {
		// A null info is refused locally. The flag passed back is always the transport outcome;
		// the text tells whether the single reply item had status "200".
		if (info == null) {
			callback.onResult(false, "personInfo can't be null ");
			return;
		}
		PerfectPersonInfoPacket packet = new PerfectPersonInfoPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), info);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				List<Item> items = (List<Item>) data;
				if (success) {
					if (items != null
							&& items.size() == 1
							&& TextUtils.equals(items.get(0).getStatus(), "200")) {
						callback.onResult(success, "success!");
					} else {
						callback.onResult(success, "falied!");
					}
				} else {
					callback.onResult(success, "falied!");
				}
			}
		});
	}

	/**
	 * 设置绑定手机
	 */
	public static void setBindPhone(String profileId, String phone,
			final ResultCallback callback, Context context) {
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(profileId)) {
			callback.onResult(false, "phone or profileId can't be null or empty ");
			return;
		}
		SetBindPhonePacket packet = new SetBindPhonePacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), profileId, phone);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				List<Item> items = (List<Item>) data;
				if (success) {
					if (items == null
							|| items.size() != 1
							|| !TextUtils.equals(items.get(0).getStatus(), "200")) {
						callback.onResult(success, "falied!");
					} else {
						callback.onResult(success, "success!");
					}
				} else {
					// On failure an error IQ that carries an ErrorPacket gives that packet's
					// description text. Any other failure gives null.
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 根据手机号码注册
	 */
	public static void registerByPhone(String phone, String captcha,
			final ResultCallback callback) {
		// Registers with phone and captcha, passing "1" as the last packet argument. Both inputs
		// must be non-empty or the call fails locally.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(captcha)) {
			callback.onResult(false, "phone or password can't be null or empty ");
			return;
		}
		RegisterPacket packet = new RegisterPacket(
				GeneralManager.getServiceCollection(), phone, captcha, "1");
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					if (items == null || items.size() != 1) {
						callback.onResult(false, null);
						return;
					}
					List<Map<String, String>> maplist = CommonRespParaser
							.parseToMaps(items);
					if (maplist == null) {
						callback.onResult(false, null);
						return;
					}
					Item item = items.get(0);
					// The new profile id is read from the "profile-id" column of the last row and
					// parsed with parseLongOrZero, so a missing or bad value gives 0. With rows
					// holding "10" and "12", the id is 12.
					if (TextUtils.equals(item.getStatus(), "200")) {
						int realSize = item.getTables().get(0).getR()
								.size();
						maplist = maplist.subList(0, realSize);
						Long registerId = 0L;
						for (Map<String, String> map : maplist) {
							registerId = ParseUtils.parseLongOrZero(map
									.get("profile-id"));
						}
						// A new PersonInfo holding only that id becomes
						// MainApplication.currentPerson and is added to the local table. A DAO
						// error is only printed; success is still reported with the id.
						PersonInfo personInfo = new PersonInfo();
						personInfo.setProfileId(registerId);
						MainApplication.currentPerson = personInfo;
						PersonInfoDaoImp dao = null;
						try {
							dao = PersonInfoDaoImp.getInstance(MainApplication
									.getContext());
							dao.addPersonInfo(personInfo);
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}

						callback.onResult(true, registerId);
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}

			}
		});
	}

	/**
	 * 注册扩展
	 */
	public static void registerWithProfile(String phone, String captcha,
			int isInitProfile, String userName, String age,
			final ResultCallback callback) {
		// Same as registerByPhone, but isInitProfile, userName and age are also sent. The reply is
		// handled the same way, and currentPerson is set from the returned id.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(captcha)) {
			callback.onResult(false, "phone or password can't be null or empty ");
			return;
		}
		RegisterPacket packet = new RegisterPacket(
				GeneralManager.getServiceCollection(), phone, captcha,
				isInitProfile, userName, age);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					if (items == null || items.size() != 1) {
						callback.onResult(false, null);
						return;
					}
					List<Map<String, String>> maplist = CommonRespParaser
							.parseToMaps(items);
					if (maplist == null) {
						callback.onResult(false, null);
						return;
					}
					Item item = items.get(0);
					if (TextUtils.equals(item.getStatus(), "200")) {
						int realSize = item.getTables().get(0).getR()
								.size();
						maplist = maplist.subList(0, realSize);
						Long registerId = 0L;
						for (Map<String, String> map : maplist) {
							registerId = ParseUtils.parseLongOrZero(map
									.get("profile-id"));
						}
						PersonInfo personInfo = new PersonInfo();
						personInfo.setProfileId(registerId);
						MainApplication.currentPerson = personInfo;
						PersonInfoDaoImp dao = null;
						try {
							dao = PersonInfoDaoImp.getInstance(MainApplication
									.getContext());
							dao.addPersonInfo(personInfo);
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}

						callback.onResult(true, registerId);
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}

			}
		});
	}

	/**
	 * 退出企业
	 * 
	 * @param orgId
	 *            group id
	 */
	public static void exitOrg(String profileId, String orgId,
			final ResultCallback callback, final Context context) {
		// Both ids must be non-empty before the exit request is sent to the collection service.
		if (TextUtils.isEmpty(profileId) || TextUtils.isEmpty(orgId)) {
			callback.onResult(false, "memberId or profileId can't be null or empty ");
			return;
		}
		ExitOrgPacket packet = new ExitOrgPacket(GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), orgId, profileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				List<Item> items = (List<Item>) data;
				if (success) {
					// Success needs status "200" on the packet and a single item with status
					// "200". Otherwise the packet's code is passed back as the failure object.
					if (data != null
							&& result != null
							&& TextUtils.equals(
									((CommonInfoPacket) result).getStatus(),
									"200")) {
						if (items.size() == 1
								&& TextUtils.equals(items.get(0).getStatus(),
										"200")) {
							callback.onResult(true, "success!");
						} else {
							callback.onResult(false, ((CommonInfoPacket) result)
									.getCode());
						}
					} else {
						callback.onResult(false, ((CommonInfoPacket) result)
								.getCode());
					}
				} else {
					callback.onResult(false, "falied!");
				}
			}
		});
	}

	/**
	 * 发送文件接收回执
	 */
	public static void sendFileReply(String url, final ResultCallback callback) {
		// Sends the receipt for url to the session service and ignores the reply. callback is
		// never called by this method.
		ChatFileReplyPacket packet = new ChatFileReplyPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceSession(), url, "001");
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
			}
		});
	}

	public static void setGroupConfig(String roomJid,
			GroupConfigEntity groupConfigEntity, final ResultCallback callback) {
		if (TextUtils.isEmpty(roomJid) || groupConfigEntity == null) {
			callback.onResult(false, "groupJid or groupConfigEntity can't be null or empty ");
			return;
		}
		groupConfigEntity.setGroupJId(roomJid);
		// The avatar is wrapped in a CDATA section unless it already contains the opening marker,
		// so passing the same entity twice does not wrap it twice. "a.png" becomes
		// "<![CDATA[a.png]]>". The caller's entity is changed in place, including its group JID.
		if (groupConfigEntity.getAvatar() != null && !groupConfigEntity.getAvatar().contains("<![CDATA[")) {
			String avatar = "<![CDATA[" + groupConfigEntity.getAvatar() + "]]>";
			groupConfigEntity.setAvatar(avatar);
		}

		ConferenceConfigPacket packet = new ConferenceConfigPacket(IQ.Type.set,
				groupConfigEntity, GeneralManager.getServiceGroupName(), "");
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				String info = "falied!";
				if (success) {
					info = "success!";
				}
				// A non-result reply through the IQ overload carries data "set", and that case is
				// treated as success as well.
				if (data != null && "set".equals(data.toString())) {
					info = "success!";
					success = true;
				}
				callback.onResult(success, info);
			}
		});
	}

	public static void getGroupConfig(String roomJid,
			final ResultCallback callback) {
		if (TextUtils.isEmpty(roomJid)) {
			callback.onResult(false, "groupJid can't be null or empty ");
			return;
		}
		GroupConfigEntity groupConfigEntity = new GroupConfigEntity();
		groupConfigEntity.setGroupJId(roomJid);
		// A get request carries only the group JID. The reply must be a ConferenceConfigPacket
		// with a non-null entity, which is returned as it is.
		final ConferenceConfigPacket packet = new ConferenceConfigPacket(
				IQ.Type.get, groupConfigEntity,
				GeneralManager.getServiceGroupName(), null);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					if (arg1 != null
							&& arg1 instanceof ConferenceConfigPacket) {
						ConferenceConfigPacket packet = (ConferenceConfigPacket) (arg1);
						if(packet.getGroupConfigEntity()==null){
							callback.onResult(false, null);
							return;
						}
						callback.onResult(true, packet.getGroupConfigEntity());
					} else {
						callback.onResult(false, null);
					}
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 查找
	 */
	public static void searchProfile(String keyword, int offset,
			int maxResult, final ResultCallback callback) {
		if (TextUtils.isEmpty(keyword)) {
			callback.onResult(false, "search keyword can't be null or empty ");
			return;
		}
		SearchProfilePacket packet = new SearchProfilePacket(keyword, offset,
				maxResult);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					SearchProfileParaser parser = new SearchProfileParaser();
					List<PersonInfo> response = parser
							.paraseResponseData(items);
					// An empty hit list is still a success, reported with null, so callers must
					// read (true, null) as no matches. On failure the server error code is
					// returned when present.
					if (response == null || response.size() == 0) {
						callback.onResult(true, null);
						return;
					}
					callback.onResult(true, response);
				} else {

					if (arg1 instanceof IQ
							&& ((IQ) arg1).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) arg1) != null) {
						String code = ErrorPacket.from((IQ) arg1)
								.getCode();
						callback.onResult(false, code);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 查找profile
	 */
	public static void getProfile(String email,
			final ResultCallback callback) {
		if (TextUtils.isEmpty(email)) {
			callback.onResult(false, "search keyword can't be null or empty ");
			return;
		}
		GetProfilePacket packet = new GetProfilePacket(email);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					GetProfileParaser parser = new GetProfileParaser();
					PersonInfo response = parser.paraseResponseData(items);
					if (response == null) {
						callback.onResult(false, null);
						return;
					}
					// A parsed person whose invalid field equals 1 is reported as a failure, but
					// with the person object, so the caller can still read it.
					if (response.getInvalid() == 1) {
						callback.onResult(false, response);
					} else {
						callback.onResult(true, response);
					}
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 获取是否是同一个企业中的人 profileId为此人的profileId
	 */
	public static void isSameOrg(String myProfileId, String profileId,
			final ResultCallback callback) {

		List<String> profileIdList = new ArrayList<String>();
		profileIdList.add(profileId);
		// Wraps the single id in a list, reuses isSameOrgList and unwraps the first answer. A null
		// isSame value becomes (false, null).
		isSameOrgList(myProfileId, profileIdList,
						new ResultCallback() {
							@Override
							public void onResult(boolean state, Object code) {
								if (state == true) {
									List<IsSameOrgResponse> res = (List<IsSameOrgResponse>) code;
									res.size();
									Boolean isSame = res.get(0).isSame();
									if (isSame == null) {
										callback.onResult(false, null);
										return;
									} else {
										callback.onResult(true, isSame);
									}
								} else {
									callback.onResult(false, null);
								}
							}
						});
				
	}

	/**
	 * 获取是否是同一个企业中的一组人 profileId为此人的profileId
	 */
	public static void isSameOrgList(String myProfileId,
			List<String> profileIdList, final ResultCallback callback) {

		// The parsed list holds IsSameOrgResponse answers for the given ids. Only a null parse
		// result counts as failure.
		IsSameOrgPacket packet = new IsSameOrgPacket(myProfileId,profileIdList);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if(success){
					List<Item> items = (List<Item>) data;
					List<IsSameOrgResponse> response = new IsSameOrgRespParaser().paraseResponseData(items);
					if (response == null) {
						callback.onResult(false, null);
						return;
					} else {
						callback.onResult(true, response);
					}
				}else{
					callback.onResult(false, null);
				}
			}
		});
	}

	public static void queryHistoryNotice(final Context context,
			final String toJid, final long lastMsgId, int count,
			final QueryHistoryMsgPacket.Role role, final ResultCallback callback) {
			// Adds an async listener and sends the packet on the calling thread instead of the
			// executor. The request item targets the notice-center service with role, lastMsgId
			// and count; toJid and context are not read. A NotConnectedException is only printed,
			// and the callback is not called.
			try {
				XMPPConnection connection = GeneralManager.getInstance()
						.ensureConnection();
				QueryHistoryMsgPacket.RequestItem item = new QueryHistoryMsgPacket.RequestItem(
						GeneralManager.getServiceNoticeCenter(), role, lastMsgId,
						count);
				List<QueryHistoryMsgPacket.RequestItem> requestItems = new ArrayList<QueryHistoryMsgPacket.RequestItem>();
				requestItems.add(item);
				final QueryHistoryMsgPacket msgPacket = new QueryHistoryMsgPacket(
						GeneralManager.getServiceHistory(), requestItems);
				// The listener is added before sending so that the reply cannot be missed.
				// IQReplyFilter accepts only the reply to msgPacket from the addressed entity.
				connection.addAsyncStanzaListener(new StanzaListener() {

					@Override
					public void processPacket(Stanza packet)
							throws SmackException.NotConnectedException {
						IQ iqResponse = (IQ) packet;
						if (!iqResponse.getType().equals(IQ.Type.result)) {
							callback.onResult(false, iqResponse);
							return;
						}
						if (!(iqResponse instanceof QueryHistoryMsgPacket)) {
							callback.onResult(false, iqResponse);
							return;
						}
						QueryHistoryMsgPacket queryResult = (QueryHistoryMsgPacket) iqResponse;

						// The role sent in the request item is also given to the parser. The
						// result is a HistoryNoticeResponse, and a false state gives (false,
						// null).
						HistoryNoticeRespParaser parser = new HistoryNoticeRespParaser(role);
						HistoryNoticeResponse res = (HistoryNoticeResponse) parser
								.paraseResponseData(queryResult.getItems());
						if (res != null && res.isRespState()) {
							callback.onResult(true, res);
						} else {
							callback.onResult(false, null);
						}
					}

				}, new IQReplyFilter(msgPacket, connection));
				connection.sendStanza(msgPacket);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
	}

	public static void queryHistoryNoticeStub(final Context context,
			final String toJid, final long lastMsgId, int count,
			final ResultCallback callback) {
	}

	/**
	 * Asks the history for the system messages (HistorySysRespParaser) of toJid, count of them up to the sequence
	 * lastMsgId (all with 0); the callback gets a HistorySysResponse, or false.
	 */
	public static void queryHistoryMsgStub(final Context context,
			final String toJid, final long lastMsgId, int count,
			final ResultCallback callback) {
		// The request item is built with a null role, unlike queryHistoryMsgByRole, which sends
		// Role.all.
		List<QueryHistoryMsgPacket.RequestItem> requestItems = new ArrayList<QueryHistoryMsgPacket.RequestItem>();
		requestItems.add(new QueryHistoryMsgPacket.RequestItem(toJid, null, lastMsgId, count));
		sendPacketWithListener(new QueryHistoryMsgPacket(GeneralManager.getServiceHistory(), requestItems), new PacketCallback() {
			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result instanceof QueryHistoryMsgPacket) {
					HistorySysResponse res = (HistorySysResponse) new HistorySysRespParaser()
							.paraseResponseData(((QueryHistoryMsgPacket) result).getItems());
					// The flag passed back is the parser's own response state, so a parsed reply
					// with a false state reaches the caller as (false, res).
					callback.onResult(res.isRespState(), res);
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	public static void queryHistoryNoticeByIds(final Context context,
			final String toJid, final List msgId, final QueryHistoryMsgPacket.Role role,
			final ResultCallback callback) {
			// Same flow as queryHistoryNotice, but it asks the notice center for specific message
			// ids. msgId is a raw List placed in the request item unchanged.
			try {
				XMPPConnection connection = GeneralManager.getInstance()
						.ensureConnection();
				QueryHistoryMsgPacket.RequestItem item = new QueryHistoryMsgPacket.RequestItem(
						GeneralManager.getServiceNoticeCenter(), role, msgId);
				List<QueryHistoryMsgPacket.RequestItem> requestItems = new ArrayList<QueryHistoryMsgPacket.RequestItem>();
				requestItems.add(item);
				final QueryHistoryMsgPacket msgPacket = new QueryHistoryMsgPacket(
						GeneralManager.getServiceHistory(), requestItems);
				connection.addAsyncStanzaListener(new StanzaListener() {

					@Override
					public void processPacket(Stanza packet)
							throws SmackException.NotConnectedException {
						IQ iqResponse = (IQ) packet;
						if (!iqResponse.getType().equals(IQ.Type.result)) {
							callback.onResult(false, iqResponse);
							return;
						}
						if (!(iqResponse instanceof QueryHistoryMsgPacket)) {
							callback.onResult(false, iqResponse);
							return;
						}
						QueryHistoryMsgPacket queryResult = (QueryHistoryMsgPacket) iqResponse;

						HistoryNoticeRespParaser parser = new HistoryNoticeRespParaser(role);
						HistoryNoticeResponse res = (HistoryNoticeResponse) parser
								.paraseResponseData(queryResult.getItems());
						if (res != null && res.isRespState()) {
							callback.onResult(true, res);
						} else {
							callback.onResult(false, null);
						}
					}

				}, new IQReplyFilter(msgPacket, connection));
				connection.sendStanza(msgPacket);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 
	 * @param orgId
	 *            组织id
	 * @param noticeId
	 *            通知id
	 */
	public static void queryRelNotice(final Context context,
			final String orgId, String noticeId, Notice.NoticeType noticeType,
			final ResultCallback callback) {
		// Only orgId is checked before the packet is built.
		if (TextUtils.isEmpty(orgId)) {
			callback.onResult(false, "orgId or noticeId can't be null or empty ");
			return;
		}
		try {
			XMPPConnection connection = GeneralManager.getInstance()
					.ensureConnection();
			RelNoticePacket packet = new RelNoticePacket(
					GeneralManager.getUserJid2(),
					GeneralManager.getServiceNoticeCenter(), IQ.Type.get,
					noticeId, noticeType);
			Notice notice = new Notice();
			notice.setId(orgId);
			// This call only confirms that the account is usable; a login or account failure jumps
			// to the catch clauses below, which report the exception message.
			RelNoticeInfoDaoImp.getInstance(MainApplication.getContext());
			EtagDaoImp etagDao = null;
			try {
				etagDao = EtagDaoImp.getInstance(MainApplication.getContext());
			} catch (UnloginException e1) {
				e1.printStackTrace();
			} catch (AccountException e1) {
				e1.printStackTrace();
			}
			// The etag key is GETRELNOTICE + orgId + noticeType, with the enum appended as its
			// string form. It is the same value the notice carries as its etag.
			Etag etag = etagDao.getEtag(etagDao.GETRELNOTICE + orgId
					+ noticeType);
			String value = "";
			if (etag != null) {
				value = etag.getValue();
			}
			notice.setEtag(value);
			packet.getNotices().add(notice);
			// On a result reply the notice list is returned. An empty or missing list is reported
			// as failure with the reply IQ.
			connection.addAsyncStanzaListener(new StanzaListener() {

				@Override
				public void processPacket(Stanza packet)
						throws SmackException.NotConnectedException {
					if (packet == null) {
						callback.onResult(false, null);
						return;
					}
					IQ iqResponse = (IQ) packet;
					if (!iqResponse.getType().equals(IQ.Type.result)) {
						callback.onResult(false, iqResponse);
						return;
					}
					if (iqResponse instanceof RelNoticePacket) {
						List<Notice> notices = ((RelNoticePacket) iqResponse)
								.getNotices();
						if (notices == null || notices.size() == 0) {
							callback.onResult(false, iqResponse);
						} else {
							callback.onResult(true, notices);
						}
					} else {
						callback.onResult(false, iqResponse);
						return;
					}
				}
			}, new StanzaIdFilter(packet));
			connection.sendStanza(packet);
		} catch (SmackException.NotConnectedException e2) {
			e2.printStackTrace();
			callback.onResult(false, e2.getMessage());
		} catch (UnloginException e) {
			e.printStackTrace();
			callback.onResult(false, e.getMessage());
		} catch (AccountException e) {
			e.printStackTrace();
			callback.onResult(false, e.getMessage());
		}

	}

	/**
	 * 获取组织概要
	 * 
	 * @param orgIds
	 *            查询的企业列表
	 * @param applyProfileId
	 *            申请人用户ID
	 */
	public static void getOrgSummary(List<String> orgIds,
			String applyProfileId, final ResultCallback callback) {
		// Both the id list and the profile id must be present. The reply goes through the same
		// summary parser as searchOrg.
		if (orgIds == null || orgIds.size() == 0
				|| TextUtils.isEmpty(applyProfileId)) {
			callback.onResult(false, "orgId or profiled can't be null or empty");
			return;
		}
		GetOrgSumPacket packet = new GetOrgSumPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), orgIds, applyProfileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					OrgSumRespParaser parser = new OrgSumRespParaser();
					OrgSumResponse response = parser.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 意见反馈
	 */
	public static void sendFeedback(String feedBackData,
			String profileId, final ResultCallback callback,
			Context context) {
		// Both the feedback text and the profile id must be non-empty. The last packet argument is
		// always 0 here.
		if (TextUtils.isEmpty(feedBackData) || TextUtils.isEmpty(profileId)) {
			callback.onResult(false, "feedBackText and profileId can't be null ");
			return;
		}
		FeedBackPacket packet = new FeedBackPacket(GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), feedBackData, profileId,
				0);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				List<Item> items = (List<Item>) data;
				if (success) {
					if (items != null
							&& items.size() == 1
							&& TextUtils.equals(items.get(0).getStatus(), "200")) {
						callback.onResult(success, "success!");
					} else {
						callback.onResult(success, "falied!");
					}
				} else {
					callback.onResult(success, "falied!");
				}

			}
		});
	}

	/**
	 * 获取服务信息
	 */
	public static void getServiceInfo(String myProfileId,
			final ResultCallback callback, Context context) {
		// A successful reply is passed on as the GetServiceInfoPacket itself. On failure the raw
		// reply, possibly null, goes back.
		GetServiceInfoPacket packet = new GetServiceInfoPacket(myProfileId,
				GeneralManager.getServiceConfig(), GeneralManager.getUserJid2());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					if (arg1 != null
							&& arg1 instanceof GetServiceInfoPacket) {
						callback.onResult(success, arg1);
					}
				} else {
					callback.onResult(success, arg1);
				}
			}
		});
	}

	public static void notifyContentUpdated(List<String> myProfileId,
			final ResultCallback callback, Context context, boolean isDel) {
		List<NotifyContentUpdatedPacket.Item> items = new ArrayList<NotifyContentUpdatedPacket.Item>();
		// Each id becomes a JID made of the id, "@" and the config service name. The list is sent
		// with isDel and the user JID.
		if (myProfileId != null && myProfileId.size() > 0) {
			for (int i = 0; i < myProfileId.size(); i++) {
				NotifyContentUpdatedPacket.Item item = new NotifyContentUpdatedPacket.Item();
				item.setJid(myProfileId.get(i) + "@"
						+ GeneralManager.getServiceConfig());
				items.add(item);
			}
		}
		NotifyContentUpdatedPacket packet = new NotifyContentUpdatedPacket(
				items, GeneralManager.getServiceConfig(),
				GeneralManager.getUserJid2(), isDel);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza arg1, Object data) {
				if (success) {
					if (arg1 != null
							&& arg1 instanceof GetServiceInfoPacket) {
						callback.onResult(success, arg1);
					}
				} else {
					callback.onResult(success, arg1);
				}
			}
		});
	}

	public static void queryServiceRemind(String profileId,
			final ResultCallback callback, Context context, String version3) {
		// profileId is only checked for emptiness and is not sent. The packet is built from the
		// user JID, the history service, "@" plus the config service, and version3.
		if (TextUtils.isEmpty(profileId)) {
			callback.onResult(false, "profiled id can't be null or empty");
			return;
		}
		QueryServiceRemindPacket packet = new QueryServiceRemindPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceHistory(), "@"
						+ GeneralManager.getServiceConfig(),
				version3);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof QueryHistoryMsgPacket)) {
						callback.onResult(false, null);
						return;
					}
					QueryHistoryMsgPacket packet = (QueryHistoryMsgPacket) result;

					HistoryServiceParaser parser = new HistoryServiceParaser();
					HistoryServiceResponse res = (HistoryServiceResponse) parser
							.paraseResponseData(packet.getItems());
					// Unlike the message queries, any non-null parse result counts as success,
					// without a response-state check.
					if (res == null) {
						callback.onResult(false, null);
					} else {
						callback.onResult(true, res);
					}
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 广告位接口
	 */
	public static void getAdSpace(final ResultCallback callback, Context context) {
		EtagDaoImp etagDao = null;
		try {
			etagDao = EtagDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		} finally {
			Etag etag = etagDao == null ? null : etagDao.getEtag(etagDao.GETADSPACEDETAIL);
			String etagValue = "";
			if (etag != null) {
				etagValue = etag.getValue();
			}
			GetADPacket packet = new GetADPacket(
					GeneralManager.getServiceConfig(),
					GeneralManager.getUserJid2(), etagValue);
			sendPacketWithListener(packet, new PacketCallback() {

				@Override
				public void onPacket(boolean success, Stanza result,
						Object data) {
					if (success) {
						// Only a GetADPacket reply counts. Another stanza is returned with false
						// so that the caller can inspect it.
						if (result != null && result instanceof GetADPacket) {
							callback.onResult(success, result);
						} else {
							callback.onResult(false, result);
						}
					} else {
						callback.onResult(false, null);
					}
				}
			});
		}

	}

	/**
	 * 判断用户登录状态
	 */
	public static void getLoginStatus(String profileId,
			final ResultCallback callback, Context context) {
		// An empty profile id is refused locally. The reply is parsed into a LoginStatusResponse
		// with the same null-and-state check used elsewhere.
		if (TextUtils.isEmpty(profileId)) {
			callback.onResult(false, "profiled id can't be null or empty");
			return;
		}
		GetLoginStatusPacket packet = new GetLoginStatusPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), profileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					GetLoginStatusRespParaser parser = new GetLoginStatusRespParaser();
					LoginStatusResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 根据申请人id，获取申请列表
	 */
	public static void getApplyList(String applicantId, int timeStamp,
			final ResultCallback callback, Context context) {
		// timeStamp is an int passed unchanged with the applicant id.
		if (TextUtils.isEmpty(applicantId)) {
			callback.onResult(false, "profiled id can't be null or empty");
			return;
		}
		GetApplyListPacket packet = new GetApplyListPacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceCollection(), applicantId, timeStamp);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					GetApplyListRespParaser parser = new GetApplyListRespParaser();
					ApplyListResponse response = parser
							.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	public static void getOrgMembers(String myOrgId, final String orgId,
			String orgDepartId, final ResultCallback callback,
			final Context context) throws UnloginException, AccountException {
		// Empty strings are passed for three packet arguments. No local table is updated, and the
		// parsed OrgMembResponse is returned.
		GetOrgMembPacket orgPacket = new GetOrgMembPacket(myOrgId, orgId, "",
				"", "", orgDepartId);
		sendPacketWithListener(orgPacket, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					List<Item> items = (List<Item>) data;
					OrgMembRespParaser parser = new OrgMembRespParaser();
					OrgMembResponse response = parser.paraseResponseData(items);
					if (response == null || !response.isRespState()) {
						callback.onResult(false, null);
						return;
					}

					callback.onResult(true, response);
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 删除动态
	 */
	public static void deleteWorkLine(final String circleId,
			final Context context, final ResultCallback callback) {
		WorkLineDelPacket packet = new WorkLineDelPacket(
				GeneralManager.getServiceWorkline(), circleId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// After the server confirms, the moment, all its comments and likes, and its
				// detail etag are removed locally, in that order. Then (true, null) is returned.
				if (success && result != null) {
					if (!(result instanceof WorkLineDelPacket)) {
						callback.onResult(false, null);
						return;
					}
					WorkLineDelPacket packet = (WorkLineDelPacket) result;
					if (packet == null) {
						callback.onResult(false, null);
					} else {
						WorkLineDelResponse response = new WorkLineDelResponse();
						response.setCode(packet.getCode());
						response.setText(packet.getText());
						response.setMomentid(packet.getItem().getMomentid());
						try {
							WorkLineDaoImp.getInstance(context).delWorkLine(
									circleId);
							WorkLineCommentDaoImp.getInstance(context)
									.delWorkLineAllComment(circleId);
							WorkLineLikeDaoImp.getInstance(context)
									.delWorkLineAllLikes(circleId);

							EtagDaoImp etag = EtagDaoImp.getInstance(context);
							Etag entityDetail = new Etag();
							entityDetail.setKey(etag.GET_WLDETAIL + circleId);
							entityDetail.setValue("");
							etag.deleteByEtagKey(entityDetail);
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}
						callback.onResult(true, null);
					}
				}
			}
		});
	}

	/**
	 * 获取动态详情
	 */
	public static void getWorkLineDetail(final String circleId,
			String myProfileId, final Context context,
			final ResultCallback callback) {
		WorkLineDetailPacket packet = new WorkLineDetailPacket(circleId,
				myProfileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					WorkLineDetailPacket packet = (WorkLineDetailPacket) result;
					if (packet == null) {
						callback.onResult(false, null);
					} else {
						WorkLineDetailResponse response = new WorkLineDetailResponse();
						WorkLine line = packet.getItem().getWorkLine();
						response.setWorkLine(line);
						response.setState(packet.getItem().getState());
						try {
							WorkLineLikeDaoImp likeDao = WorkLineLikeDaoImp
									.getInstance(context);
							// Likes present in both the added and the deleted lists are dropped
							// from the deleted list first, so they stay stored. With add {A,B} and
							// delete {B,C}, delete becomes {C}.
							if (line.getAddLikeList() != null
									&& line.getAddLikeList().size() > 0) {
								if (line.getDelLikeList() != null
										&& line.getDelLikeList().size() > 0) {
									line.getDelLikeList().removeAll(
											line.getAddLikeList());
								}
							}
							likeDao.saveWorkLineLikes(line.getAddLikeList());
							likeDao.delWorkLineLikes(line.getDelLikeList());

							WorkLineCommentDaoImp workCommentDao = WorkLineCommentDaoImp
									.getInstance(context);
							workCommentDao.saveWorkLineComments(
									line.getAddCommentList());
							workCommentDao.delWorkLineComments(
									line.getDelCommentList());

							EtagDaoImp entityDao = EtagDaoImp
									.getInstance(context);
							Etag entityDetail = new Etag();
							entityDetail
									.setKey(entityDao.GET_WLDETAIL + circleId);
							// The detail etag is updated last, after likes and comments are saved.
							// DAO errors are only printed, and success is still reported.
							entityDetail.setValue(packet.getItem().getEtag());
							entityDao.updateEtag(entityDetail);
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}
						callback.onResult(true, response);
					}
				} else {
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 回复动态
	 */
	public static void releaseWorkLineComment(String workLineId,
			String content, String toJid, String cofId,
			final Context context, final ResultCallback callback) {
		WorkLineCommentReleasePacket packet = new WorkLineCommentReleasePacket(
				GeneralManager.getServiceWorkline(), workLineId, content,
				toJid, cofId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success) {
					callback.onResult(false, null);
					return;
				}
				// The one returned comment is saved locally and also returned to the caller inside
				// a single-item list.
				WorkLineCommentReleasePacket packet = (WorkLineCommentReleasePacket) result;
				if (packet == null) {
					callback.onResult(false, null);
				} else {
					WorkLineCommentResponse response = new WorkLineCommentResponse();
					WorkLineComment workLineComment = packet.getItem()
							.getWorkLineComment();
					List<WorkLineComment> list = new ArrayList<WorkLineComment>();
					list.add(workLineComment);
					response.setWorkLineCommentList(list);
					try {
						WorkLineCommentDaoImp.getInstance(context)
								.saveWorkLineCommnet(workLineComment);
					} catch (AccountException e) {
						e.printStackTrace();
					} catch (UnloginException e) {
						e.printStackTrace();
					}
					callback.onResult(true, response);
				}
			}
		});
	}

	/**
	 * 删除回复
	 */
	public static void deleteWorkLineComment(final String workLineId,
			String commentId, final Context context,
			final ResultCallback callback) {

		WorkLineCommentDelPacket packet = new WorkLineCommentDelPacket(
				GeneralManager.getServiceWorkline(), workLineId, commentId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success) {
					callback.onResult(false, null);
					return;
				}
				// Once the request succeeded, the local comment is deleted after the callback,
				// even when the reply is null.
				WorkLineCommentDelPacket packet = (WorkLineCommentDelPacket) result;
				if (packet == null) {
					callback.onResult(false, null);
				} else {
					callback.onResult(true, null);
				}

				try {
					WorkLineCommentDaoImp.getInstance(context)
							.delWorkLineComment(workLineId, commentId);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 添加评论
	 */
	public static void addWorkLineComment(
			final String workLineId, String content,
			String isSms,
			final Context context, final ResultCallback callback) {

		// isSms is passed to the packet unchanged. Nothing is stored locally, and the reply's
		// comment list is returned.
		WorkLineCommentPacket packet = new WorkLineCommentPacket(
				GeneralManager.getServiceWorkline(),workLineId,content, isSms);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success) {
					callback.onResult(false, null);
					return;
				}
				WorkLineCommentPacket packet = (WorkLineCommentPacket) result;
				if (packet == null) {
					callback.onResult(false, null);
				} else {
					WorkLineCommentResponse response = new WorkLineCommentResponse();
					response.setWorkLineCommentList(packet.getWorkLineCommentList());
					
					callback.onResult(true, response);
				}

			}
		});
	}

	/**
	 * 拉取动态
	 */
	public static void getWorkLineList(String order, String orgId,
			String lastId, String upOrNextTime, String translationtype,
			final ResultCallback callback, final Context context) {
		final WorkLineListPacket.Item item = new WorkLineListPacket.Item(lastId, upOrNextTime, translationtype);
		WorkLineListPacket packet = new WorkLineListPacket(order, orgId, item);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof WorkLineListPacket)) {
					callback.onResult(false, null);
					return;
				}
				WorkLineListPacket packet = (WorkLineListPacket) result;

				try {
					WorkLineListPacket.Item resultItem = packet.getItem();
					// The order value picks the etag key: "queryrecmsg", "querymmsg" and
					// "queryomsg" each have their own key, and any other order saves none. The
					// etag is saved only when the request item has one, and the stored value is
					// the reply item's etag.
					if (item != null && item.getEtag() != null) {
						Etag etagEntity = new Etag();
						EtagDaoImp dao = EtagDaoImp.getInstance(context);
						boolean isClose = false;
						if ("queryrecmsg".equals(order)) {
							etagEntity.setKey(dao.GET_QUERYRECMSG_LIST);
						} else if ("querymmsg".equals(order)) {
							etagEntity.setKey(dao.GET_QUERYMMSG_LIST);
						} else if ("queryomsg".equals(order)) {
							etagEntity.setKey(dao.GET_QUERYOMSG_LIST);
						} else {
							isClose = true;
						}
						if (!isClose) {
							etagEntity.setValue(resultItem.getEtag());
							dao.updateEtag(etagEntity);
						}

					}
					// The changed moments are written after the etag. DAO errors are printed, and
					// the packet is still returned as success.
					WorkLineDaoImp.getInstance(context).batchWithCircleId(
							packet.getResponse().getChangeDatas());
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
				callback.onResult(true, packet);
			}
		});
	}

	/**
	 * 查询角标信息
	 */
	public static void queryNewWorklineMsgs(final ResultCallback callback) {
		// The reply packet is returned as it is, with no parsing or local storage.
		WorklineNewMsgPacket packet = new WorklineNewMsgPacket();
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof WorklineNewMsgPacket)) {
					callback.onResult(false, null);
					return;
				}
				WorklineNewMsgPacket packet = (WorklineNewMsgPacket) result;

				callback.onResult(true, packet);
			}
		});
	}

	public static void queryDialRecords(String timeStart, String timeEnd,
			int page, Filter filter, final ResultCallback callback) {
		DialRecordPacket packet = new DialRecordPacket(timeStart, timeEnd,
				page, filter);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof DialRecordPacket)) {
					callback.onResult(false, null);
					return;
				}
				DialRecordPacket packet = (DialRecordPacket) result;
				DialResponse response = new DialResponse();
				// The filter's getAllPhone decides where the rows go: a non-blank value fills the
				// call-details list, otherwise the rows are set as the added list.
				if (!AppUtil.isBlank(filter.getAllPhone())) {
					response.setCallDetailsDatas(packet.getTable());
				} else {
					response.setAddDatas(packet.getTable());
				}
				callback.onResult(true, response);
			}
		});

	}

	public static void queryCallRecords(String timeStart, String timeEnd,
			int page, List<Filter> filters, final ResultCallback callback) {
		// A null filter list returns without sending and without calling back.
		if (filters == null) {
			return;
		}
		QueryRecordPacket packet = new QueryRecordPacket(timeStart, timeEnd,
				page, filters);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof QueryRecordPacket)) {
					callback.onResult(false, null);
					return;
				}
				QueryRecordPacket packet = (QueryRecordPacket) result;
				DialResponse response = new DialResponse();
				response.setConsumerListBeans(packet.getTables());
				callback.onResult(true, response);
			}
		});

	}

	/**
	 * 查询账号
	 */
	public static void queryAccounts(List<QueryAccountPacket.Item> items,
			final ResultCallback callback) {
		// The reply packet is returned raw when it is a QueryAccountPacket.
		QueryAccountPacket packet = new QueryAccountPacket(items);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof QueryAccountPacket)) {
					callback.onResult(false, null);
					return;
				}
				QueryAccountPacket packet = (QueryAccountPacket) result;

				callback.onResult(true, packet);
			}
		});
	}

	/**
	 * 设置账号配置
	 */
	public static void configAccount(IQ.Type type, List<AccountConfigPacket.Item> items,
			final ResultCallback callback) {
		// type is the IQ type chosen by the caller. The reply must be an AccountConfigPacket to
		// count.
		AccountConfigPacket packet = new AccountConfigPacket(type, items);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof AccountConfigPacket)) {
					callback.onResult(false, null);
					return;
				}
				AccountConfigPacket packet = (AccountConfigPacket) result;

				callback.onResult(true, packet);
			}
		});
	}

	/**
	 * Fire-and-forget: the reply is ignored, and there is no callback.
	 */
	public static void markWorklineRead() {
		WorklineReadPacket packet = new WorklineReadPacket();
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
			}
		});
	}

	public static void getWorklineMsgs(String momentid, Long mmsgid,
			String etagvalue, final ResultCallback callback,
			final Context context) {
		WorklineMsgPacket packet = new WorklineMsgPacket(momentid, mmsgid,
				etagvalue);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof WorklineMsgPacket)) {
						callback.onResult(false, null);
						return;
					}
					try {
						CircleMessageDaoImp dao = CircleMessageDaoImp
								.getInstance(context);
						WorklineMsgPacket packet = (WorklineMsgPacket) result;
						WorkMsgResponse res = new WorkMsgResponse();
						// The reply's messages are returned and written to the circle-message
						// table. Its etag replaces the value stored under GET_QUERYMSG_LIST.
						res.setAddDatas(packet.getItem().getMsgs());
						Etag etagEntity = new Etag();
						EtagDaoImp dao_etag = EtagDaoImp.getInstance(context);
						etagEntity.setKey(dao_etag.GET_QUERYMSG_LIST);
						etagEntity.setValue(packet.getItem().getEtag());
						dao_etag.updateEtag(etagEntity);
						dao.updateWithCircleMsgId(packet.item.getMsgs());
						callback.onResult(true, res);
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				} else {
					callback.onResult(false, null);
				}
			}
		});

	}

	/**
	 * 点赞
	 */
	public static void likeWorkLine(String momentid, final String likeId,
			final ResultCallback callback, final Context context) {

		// The item holds likeId, the user's JID and "like". A reply of the right class is returned
		// raw; an error reply gives its description.
		WorkLineLikePacket.Item item = new WorkLineLikePacket.Item(likeId,
				GeneralManager.getUserJid2(), "like");
		WorkLineLikePacket packet = new WorkLineLikePacket(momentid, item);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof WorkLineLikePacket)) {
						callback.onResult(false, null);
						return;
					}
					callback.onResult(true, result);
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 操作小助手请求添加好友
	 */
	public static void operateHelper(boolean isAdd, ChatMsg msg,
			final ResultCallback callback, final Context context) {
		// A message that does not parse into an InteractMsg returns without sending or calling
		// back. The thread id comes from the contact item of the parsed IQ and goes to the contact
		// service with isAdd.
		Object obj = AppUtil.parseMsgObject(msg);
		InteractMsg interactMsg = (obj != null && obj instanceof InteractMsg) ? (InteractMsg) obj
				: null;
		if (interactMsg == null) {
			return;
		}
		String thread = interactMsg.getIq().getContact().getItem().getThread();

		HelperOperatePacket packet = new HelperOperatePacket(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceContact(), isAdd, thread);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success) {
					if (result != null && result instanceof FriendIQ) {
						callback.onResult(true, result);
					} else {
						callback.onResult(false, result);
					}
				} else {
					callback.onResult(false, null);
				}

			}
		});
	}

	/**
	 * 邀请或加入好友
	 */
	public static void inviteBuddy(String operate, String jid,
			final ResultCallback callback) {
		InviteBuddyPacket packet = new InviteBuddyPacket(operate);
		FriendIQ.Item item = new FriendIQ.Item();
		// For "add" and "delete" the jid is sent as a JID, for "invite" as a mobile number. Any
		// other operate sends an empty item.
		if ("add".equals(operate) || "delete".equals(operate)) {
			item.setJid(jid);
		} else if ("invite".equals(operate)) {
			item.setMobile(jid);
		}
		packet.addItem(item);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				String errMsg = null;
				if (success && result != null) {
					success = true;
					errMsg = "success!";
				}else if(result != null && ErrorPacket.from(result) != null){
					errMsg = ErrorPacket.from(result).getDesp();	
				}
				callback.onResult(success, errMsg);
			}
		});
	}

	/**
	 * 发送助手群消息
	 */
	public static void sendHelperGroupMsg(boolean isSend, ChatMsg msg,
			final ResultCallback callback, final Context context) {
		Object obj = AppUtil.parseMsgObject(msg);
		InteractMsg interactMsg = (obj != null && obj instanceof InteractMsg) ? (InteractMsg) obj
				: null;
		if (interactMsg == null) {
			return;
		}
		// Like operateHelper, but the thread comes from the notify item of the parsed IQ.
		String thread = interactMsg.getIq().getNotify().getItem().getThread();
		ChatHelperMsgGroupPacket packet = new ChatHelperMsgGroupPacket(thread,
				isSend);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				List<Item> items = null;
				// data is an item list for a CommonInfoPacket reply and a String for an error, so
				// only a List is read. The text is "success!" only for a single item with status
				// "200".
				if (data instanceof List<?>) {
					items = (List<Item>) data;
				} else if (data instanceof String) {

				}

				String errMsg = "falied!";
				if (success) {
					if (items != null
							&& items.size() == 1
							&& TextUtils.equals(items.get(0).getStatus(), "200")) {
						errMsg = "success!";
					}
				}
				callback.onResult(success, errMsg);
			}
		});

	}

	/**
	 * 回应群邀请
	 */
	public static void respondConferenceInvite(boolean isAccept, ChatMsg msg,
			final ResultCallback callback, final Context context) {
		String roomJid = "";
		String inviter = "";
		String invite = "";
		String thread = "";
		ConferenceInvitePacket.Item item = new ConferenceInvitePacket.Item();

		Object obj = AppUtil.parseMsgObject(msg);
		InteractMsg interactMsg = (obj != null && obj instanceof InteractMsg) ? (InteractMsg) obj
				: null;
		if (interactMsg == null) {
			return;
		}
		// A missing conference returns without a callback. Room JID, inviter, thread and manager
		// are read from the parsed invite; without an item they stay empty, and the invitee item
		// gets no JID or affiliation.
		InteractMsg.Iq.Conference conference = interactMsg.getIq().getConference();
		if (conference == null) {
			return;
		}
		roomJid = conference.getRoomjid();
		InteractMsg.Iq.Conference.Item rootItem = conference.getItem();
		if (rootItem != null) {
			inviter = rootItem.getInvitejid();
			thread = rootItem.getThread();
			invite = rootItem.getManager();
			item.setJid(rootItem.getJid());
			item.setAffiliation(ConferenceInvitePacket.Item.MEMBER);
		}

		// The answer is "accept" or "reject" from isAccept, and it is sent to the group service.
		String res = isAccept ? "accept" : "reject";
		ConferenceInvitePacket packet = new ConferenceInvitePacket(res, roomJid,
				inviter, thread, invite, item,
				GeneralManager.getServiceGroupName());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza packet, Object data) {
				List<Item> items = null;
				if (data instanceof List<?>) {
					items = (List<Item>) data;
				} else if (data instanceof String) {

				}
				String errMsg = "falied!";
				if (success) {
					if (items != null
							&& items.size() == 1
							&& TextUtils.equals(items.get(0).getStatus(), "200")) {
						errMsg = "success!";
					}
				}
				callback.onResult(success, errMsg);
			}
		});
	}

	/**
	 * 获取小助手信息
	 */
	public static void fetchHelperInfo(ResultCallback callback,
			final Context context) {
		// Asks "sec.y" for its profile with a get IQ.
		HelperInfoPacket packet = new HelperInfoPacket(
				"sec.y", IQ.Type.get);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if ((!success || result == null)
						|| !(result instanceof HelperInfoPacket)) {
					if (callback != null) {
						callback.onResult(success, null);
					}
					return;
				}
				HelperInfoPacket packet = (HelperInfoPacket) result;
				if (packet != null) {
					// The reply is stored as a local PersonInfo with the fixed name "小助手" and jid
					// "sec.y", and both sort keys are built from that name.
					PersonInfo info = new PersonInfo();
					HelperInfoPacket.Item item = packet.getItem();
					if (item != null) {
						info.setHeadIconUrl(item.getAvator());
						info.setName("小助手");
						info.setSex(item.getSex());
						info.setBirthday(item.getBirthday());
						info.setSchool(item.getSchool());
						info.setHometown(item.getHometown());
						info.setAddress(item.getAddress());
						info.setHometown(item.getHometown());
						info.setNameSortKey1(AppUtil.getPinyinWithMode(
								info.getName(), "1", 1));
						info.setNameSortKey2(AppUtil.getPinyin(info.getName(),
								"0"));
						info.setJid("sec.y");

						PersonInfoDaoImp dao = null;
						List<PersonInfo> items = null;
						try {
							dao = PersonInfoDaoImp.getInstance(context);
							items = new ArrayList<PersonInfo>();
							items.add(info);
							logger.info("testperson进入 updateWithProfileId  ");
							dao.updateWithProfileId(items, null, null);
							BroadcastNoticeUtil.noticePersonInfoChange(items, null,
									null, false,context);
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						} finally {
							if (callback != null) {
								callback.onResult(true, info);
							}
						}
					} else {
						if (callback != null) {
							callback.onResult(false, null);
						}
					}

				} else {
					if (callback != null) {
						callback.onResult(false, null);
					}
				}
			}
		});
	}

	/**
	 * 查询订单
	 */
	public static void queryOrderList(OrderListPacket.Item item,
			final ResultCallback callback) {
		OrderListPacket packet = new OrderListPacket();
		packet.setItem(item);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// On failure an ErrorPacket's description is returned when the error reply carries
				// one, else null. The order, product and pay methods below repeat this pattern.
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof OrderListPacket)) {
					callback.onResult(false, null);
					return;
				}
				OrderListPacket packet = (OrderListPacket) result;
				OrderListResponse response = packet.getResponse();
				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 查询订单详情
	 */
	public static void queryOrderDetail(String orderId,
			final ResultCallback callback) {
		OrderDetailPacket packet = new OrderDetailPacket();
		// The item's first field is sent empty, and only the order id is set.
		packet.setItem(new OrderDetailPacket.Item("", orderId));
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof OrderDetailPacket)) {
					callback.onResult(false, null);
					return;
				}
				OrderDetailPacket packet = (OrderDetailPacket) result;
				OrderDetailResponse response = packet.getResponse();
				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 取消订单
	 */
	public static void cancelOrder(String orderId,
			final ResultCallback callback) {

		OrderCancelPacket packet = new OrderCancelPacket(orderId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof OrderCancelPacket)) {
					callback.onResult(false, null);
					return;
				}
				OrderCancelPacket packet = (OrderCancelPacket) result;
				OrderCancelResponse response = packet.getResponse();
				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 查询商品列表
	 */
	public static void queryProductList(Map params,
			final ResultCallback callback) {
		ProductListPacket packet = new ProductListPacket();
		// params is a raw Map passed to the packet unchanged.
		packet.setParams(params);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof ProductListPacket)) {
					callback.onResult(false, null);
					return;
				}
				ProductListPacket packet = (ProductListPacket) result;
				ProductListResponse response = packet.getResponse();

				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 获取商品详情
	 */
	public static void queryProductDetail(String productId,
			final ResultCallback callback) {
		ProductDetailPacket packet = new ProductDetailPacket(productId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof ProductDetailPacket)) {
					callback.onResult(false, null);
					return;
				}
				ProductDetailPacket packet = (ProductDetailPacket) result;
				ProductDetailResponse response = packet.getResponse();

				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 查看商品
	 */
	public static void viewProduct(String resId, final ResultCallback callback) {
		ViewProductPacket packet = new ViewProductPacket(resId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof ViewProductPacket)) {
					callback.onResult(false, null);
					return;
				}

				// Success is reported with null data; the reply content is not read.
				callback.onResult(true, null);
			}
		});
	}

	/**
	 * 创建订单
	 */
	public static void createOrder(ProductBean bean, String key, int version,
			final ResultCallback callback) {

		// The operation name "createorder" is sent with the product, key and version.
		OrderCreatePacket packet = new OrderCreatePacket(
				"createorder", bean, key, version);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						// Unlike the other order calls, a failure returns the whole ErrorPacket,
						// so the caller can read more than the description.
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof OrderCreatePacket)) {
					callback.onResult(false, null);
					return;
				}
				OrderCreatePacket packet = (OrderCreatePacket) result;
				OrderCreateResponse response = packet.getResponse();

				callback.onResult(true, response);
			}
		});

	}

	/**
	 * 查询订单数量
	 */
	public static void queryOrderCount(final ResultCallback callback) {
		OrderCountPacket packet = new OrderCountPacket();
		OrderCountPacket.Item item = new OrderCountPacket.Item();
		// The count is limited by two conditions: creatorid equal to the user's JID and paystatus
		// equal to "1".
		item.addCondition(new OrderCountPacket.QryCondition("creatorid", "eq",
				GeneralManager.getUserJid2()));
		item.addCondition(new OrderCountPacket.QryCondition("paystatus", "eq",
				"1"));
		packet.setItem(item);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof OrderCountPacket)) {
					callback.onResult(false, null);
					return;
				}
				OrderCountPacket packet = (OrderCountPacket) result;
				OrderCountResponse response = packet.getResponse();

				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 支付订单
	 */
	public static void payCall(String orderId, String payTypeId,
			final ResultCallback callback) {

		PayInfo payInfo = new PayInfo();
		payInfo.setOrderId(orderId);
		payInfo.setPayTypeId(payTypeId);
		// The pay method id follows the pay type: "01" maps to "02", and any other type, null
		// included, maps to "05".
		if ("01".equals(payTypeId)) {
			payInfo.setPayMethodId("02");
		} else {
			payInfo.setPayMethodId("05");
		}

		CallPayPacket packet = new CallPayPacket(payInfo);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof CallPayPacket)) {
					callback.onResult(false, null);
					return;
				}
				CallPayPacket packet = (CallPayPacket) result;
				CallPayResponse response = packet.getResponse();

				callback.onResult(true, response);
			}
		});
	}

	/**
	 * 发送状态包
	 */
	public static void sendPresence(final ResultCallback callback,
			List<String> friendJids) {
		PresencePacket packet = new PresencePacket(friendJids);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				// The callback is called only on success, and callback may be null.
				if (success && callback != null) {
					callback.onResult(success, result);
				}
			}
		});
	}

	public static interface FriendCheckCallback {
		/**
		 * 
		 * @param state
		 *            0/自己，1/好友，2/同一个组织，6/小助手，9/其他，10/MOOS成员
		 */
		public void onFriendState(int state);
	}

	public static void checkFriendState(final PersonInfo person,
			FriendCheckCallback callback) {
		// The states are tried in order: the current user (0), the "sec.y" JID (6), a member by
		// AppUtil.isMoosMember (10), an entry in ContactListFragment.friendBeans (1), then a
		// server check for a shared org (2 if shared, 9 if not or on failure).
		if (MainApplication.currentPerson != null
				&& person.getProfileId() == MainApplication.currentPerson
						.getProfileId()) {
			callback.onFriendState(0);
			return;
		}
		if ("sec.y".equals(person.getJid())) {
			callback.onFriendState(6);
			return;
		}
		if (AppUtil.isMoosMember(person) && callback != null) {
			callback.onFriendState(10);
			return;
		}
		// The friend-list scan and the org query run on the executor. States 1, 2 and 9 therefore
		// arrive on a background thread, while 0, 6 and 10 are reported on the caller's thread.
		final Runnable task = new Runnable() {

			@Override
			public void run() {
				boolean handled = false;
				for (FriendBean bean : ContactListFragment.friendBeans) {
					if (bean.getProfileId() == person.getProfileId()) {
						handled = true;
						break;
					}
				}
				if (handled) {
					callback.onFriendState(1);
					return;
				}
				if (!handled) {
					isSameOrg(GeneralManager.getProfileId2(),
							String.valueOf(person.getProfileId()),
							new ResultCallback() {

								@Override
								public void onResult(boolean state, Object obj) {
									if (state) {
										Boolean isBoolean = (Boolean) obj;
										boolean isSame = isBoolean
												.booleanValue();
										if (isSame) {
											callback.onFriendState(2);
										} else {
											callback.onFriendState(9);
										}
									} else {
										callback.onFriendState(9);
									}
								}
							});
				}
			}
		};
		ThreadUtil.executor.execute(task);
	}

	/**
	 * 发布动态
	 * 
	 * @param content
	 *            文本内容
	 * @param imageDbBeans
	 *            图片信息
	 * @param selectedFileBeans
	 *            附件信息
	 * @param mChecklist
	 *            联系人列表
	 * @param mSelectedDeptList
	 *            部门列表
	 */
	public static void publishWorkline(String content,
			ArrayList<WorklineEditOrSendActivity.ImageViewBean> imageDbBeans,
			ArrayList<WorklineEditOrSendActivity.FileBean> selectedFileBeans,
			List<SelectContactBean> mChecklist,
			List<SelectDeptBean> mSelectedDeptList, WorkLine bean,
			RichTextMsg msg,
			List<DepartmentInfo> erjiDeptList, boolean isSelectAll,
			final ResultCallback callback, Context context) {
		// Builds one "moment" item. Without bean, it carries new content as sections in the order
		// text, images, files, rich-text card. With bean, it is a transfer of that moment.
		// Receivers are then added from contacts, departments, the erjiDeptList departments and
		// the select-all flag.
		PubWorklinMsgPacket.Item item = new PubWorklinMsgPacket.Item();
		item.setOpt("moment");
		PubWorklinMsgPacket.Item.Receivers receivers = new PubWorklinMsgPacket.Item.Receivers();
		receivers.setOpt("receivers");
		if (bean == null) {
			PubWorklinMsgPacket.Item.Content mContent = new PubWorklinMsgPacket.Item.Content();
			List<PubWorklinMsgPacket.Item.Content.Section> sections = new ArrayList<PubWorklinMsgPacket.Item.Content.Section>();
			if (!AppUtil.isBlank(content)) {
				PubWorklinMsgPacket.Item.Content.Section section = new PubWorklinMsgPacket.Item.Content.Section();
				section.setType("0");
				// The text is wrapped in CDATA first and then escaped, so the CDATA markers are
				// escaped as well. "&" is replaced first so that the entities added for "<" and
				// ">" are not escaped again. Example: "a<b" becomes "&lt;![CDATA[a&lt;b]]&gt;".
				section.setContent(("<![CDATA[" + content + "]]>").replaceAll("&", "&amp;")
						.replaceAll("<", "&lt;").replaceAll(">", "&gt;")); // 将特殊字符代替
				sections.add(section);
			}
			if (imageDbBeans != null && imageDbBeans.size() > 0) {
				for (WorklineEditOrSendActivity.ImageViewBean imageBean : imageDbBeans) {
					// Images whose type is -1 or -2 are skipped and get no section.
					if (imageBean.getType() != -1 && imageBean.getType() != -2) {
						PubWorklinMsgPacket.Item.Content.Section section = new PubWorklinMsgPacket.Item.Content.Section();
						section.setType("1");
						String imageContent = ("<![CDATA[" + imageBean.getUrl()
								+ "]]>").replaceAll("&", "&amp;")
								.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
						section.setContent(imageContent);
						section.setContent(imageContent);
						section.setFileName(imageBean.getName());
						sections.add(section);
					}
				}
			}
			if (selectedFileBeans != null && selectedFileBeans.size() > 0) {
				// Files are first resolved through FileSelectionUtil with context. Each section
				// carries the escaped URL, the name and the size as text.
				List<WorklineEditOrSendActivity.FileBean> fileBeans = FileSelectionUtil.resolveFileBeans(
						selectedFileBeans, context);
				for (WorklineEditOrSendActivity.FileBean fileBean : fileBeans) {
					PubWorklinMsgPacket.Item.Content.Section section = new PubWorklinMsgPacket.Item.Content.Section();
					section.setType("2");
					section.setContent(("<![CDATA[" + fileBean.getUrl() + "]]>").replaceAll("&", "&amp;")
							.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
					section.setFileName(fileBean.getName());
					section.setFileSize("" + fileBean.getSize());
					sections.add(section);
				}
			}
			if (msg != null) {
				PubWorklinMsgPacket.Item.Content.Section section = new PubWorklinMsgPacket.Item.Content.Section();
				section.setType("3");
				// Each card field is unwrapped from CDATA, skipped when blank and wrapped again,
				// so a value that arrives already wrapped is not wrapped twice.
				String title = AppUtil.unwrapCdata(msg.getTitle());
				if (!AppUtil.isBlank(title)) {
					section.setTitle(AppUtil.wrapCdata(title));
				}
				String abstractText = AppUtil.unwrapCdata(msg.getAbstractText());
				if (!AppUtil.isBlank(abstractText)) {
					section.setDescription(AppUtil.wrapCdata(abstractText));
				}
				String iconUrl = AppUtil.unwrapCdata(msg.getIconUrl());
				if (!AppUtil.isBlank(iconUrl)) {
					section.setIconUrl(AppUtil.wrapCdata(iconUrl));
				}
				String url = AppUtil.unwrapCdata(msg.getUrl());
				if (!AppUtil.isBlank(url)) {
					section.setUrl(AppUtil.wrapCdata(url));
				}
				String fromUrl = AppUtil.unwrapCdata(msg.getFromUrl());
				if (!AppUtil.isBlank(fromUrl)) {
					section.setFromUrl(AppUtil.wrapCdata(fromUrl));
				}
				String from = AppUtil.unwrapCdata(msg.getFrom());
				if (!AppUtil.isBlank(from)) {
					section.setFrom(AppUtil.wrapCdata(from));
				}
				String roomJid = AppUtil.unwrapCdata(msg.getRoomJid());
				if (!AppUtil.isBlank(roomJid)) {
					section.setRoomJid(AppUtil.wrapCdata(roomJid));
				}
				sections.add(section);
			}
			mContent.getSections().addAll(sections);
			item.setContent(mContent);
		} else {
			PubWorklinMsgPacket.Item.Transfer transfer = new PubWorklinMsgPacket.Item.Transfer();
			String cicrleId = bean.getTransmitId();
			String jid = bean.getPublicjid();
			// The transfer id is the moment's transmit id, or its circle id when that is blank.
			// The publisher JID is sent with it.
			if (AppUtil.isBlank(cicrleId)) {
				cicrleId = bean.getCircleId();
			}
			transfer.setTransferId(cicrleId);
			transfer.setTransferJid(jid);
			// The transfer text is escaped with no CDATA wrapper. On this path content is used
			// without a blank check, unlike the new-moment path.
			transfer.setContent(content.replaceAll("&", "&amp;")
					.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
			item.setTransfer(transfer);
		}
		// Receivers use type "0" for contacts with their JID, "1" for departments with the
		// department id, and "2" with no JID when isSelectAll is set.
		if (mChecklist != null) {
			for (SelectContactBean contact : mChecklist) {
				PubWorklinMsgPacket.Item.Receivers.Receiver receiver = new PubWorklinMsgPacket.Item.Receivers.Receiver();
				receiver.setJid(contact.getPersonInfo().getJid());
				receiver.setOrgid(contact.getOrgId());
				receiver.setType("0");
				receivers.getReceivers().add(receiver);
			}
		}
		if (mSelectedDeptList != null) {
			for (SelectDeptBean dept : mSelectedDeptList) {
				PubWorklinMsgPacket.Item.Receivers.Receiver receiver = new PubWorklinMsgPacket.Item.Receivers.Receiver();
				receiver.setJid(dept.getDeptId());
				receiver.setType("1");
				receiver.setOrgid(dept.getOrgId());
				receivers.getReceivers().add(receiver);
			}
		}
		if (erjiDeptList != null && erjiDeptList.size() > 0) {
			for (DepartmentInfo dept : erjiDeptList) {
				PubWorklinMsgPacket.Item.Receivers.Receiver receiver = new PubWorklinMsgPacket.Item.Receivers.Receiver();
				// Department and org ids are turned into strings by concatenation with "".
				receiver.setJid(dept.getDepartmentId() + "");
				receiver.setType("1");
				receiver.setOrgid(dept.getOrgId() + "");
				receivers.getReceivers().add(receiver);
			}
		}
		if (isSelectAll) {
			PubWorklinMsgPacket.Item.Receivers.Receiver receiver = new PubWorklinMsgPacket.Item.Receivers.Receiver();
			receiver.setType("2");
			receivers.getReceivers().add(receiver);
		}
		item.setReceivers(receivers);
		PubWorklinMsgPacket packet = new PubWorklinMsgPacket(
				GeneralManager.getServiceWorkline(),
				GeneralManager.getUserJid2(), item);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				// Only a PubWorklinMsgPacket reply counts, and it is returned raw to the caller.
				if (!(result instanceof PubWorklinMsgPacket)) {
					callback.onResult(false, null);
					return;
				}
				PubWorklinMsgPacket packet = (PubWorklinMsgPacket) result;
				if (packet == null) {
					callback.onResult(false, null);
				} else {
					callback.onResult(true, packet);
				}
			}
		});
	}

	/**
	 * 拨打电话
	 */
	public static void clickToCall(String rtxId, String callerId,
			String number, int waitTime, final ResultCallback callback,
			Context context) {
		// Sent to the media service. Errors return the ErrorPacket code rather than its
		// description.
		ClickToCallPacket packet = new ClickToCallPacket(
				GeneralManager.getServiceMedia(), rtxId, callerId, number,
				waitTime);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String code = ErrorPacket.from((IQ) result)
								.getCode();
						callback.onResult(false, code);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof ClickToCallPacket)) {
					callback.onResult(false, null);
					return;
				}
				ClickToCallPacket packet = (ClickToCallPacket) result;
				if (packet == null) {
					callback.onResult(false, null);
				} else {
					callback.onResult(true, packet);
				}
			}
		});
	}

	/**
	 * 取消播打
	 */
	public static void cancelCall(String rtxId, final ResultCallback callback) {
		// Sent to the media service with only rtxId. Errors return the code, as in clickToCall.
		CancelCallPacket packet = new CancelCallPacket(
				GeneralManager.getServiceMedia(), rtxId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (!success || result == null) {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String code = ErrorPacket.from((IQ) result)
								.getCode();
						callback.onResult(false, code);
						return;
					}
					callback.onResult(false, null);
					return;
				}
				if (!(result instanceof CallPacket)) {
					callback.onResult(false, null);
					return;
				}
				CancelCallPacket packet = (CancelCallPacket) result;
				if (packet == null) {
					callback.onResult(false, null);
				} else {
					callback.onResult(true, packet);
				}
			}
		});
	}

	public static void getSystemConfig(String profileId, String type,
			final ResultCallback callback, Context context,
			String... serviceCodecs) {
		SystemConfigPacket packet = null;
		// serviceCodecs is optional: with none, or a null array, the two-argument packet
		// constructor is used.
		if (serviceCodecs != null && serviceCodecs.length != 0) {
			packet = new SystemConfigPacket(type, profileId, serviceCodecs);
		} else {
			packet = new SystemConfigPacket(type, profileId);
		}
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (result instanceof SystemConfigPacket) {
						callback.onResult(true, result);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	public static void getSystemConfigs(String profileId, String type,
			final ResultCallback callback, Context context,
			String... serviceCodecs) {
		SystemConfigPacket packet = null;
		// Same request building and reply handling as getSystemConfig.
		if (serviceCodecs != null && serviceCodecs.length != 0) {
			packet = new SystemConfigPacket(type, profileId, serviceCodecs);
		} else {
			packet = new SystemConfigPacket(type, profileId);
		}
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (result instanceof SystemConfigPacket) {
						callback.onResult(true, result);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 查询短信余额
	 */
	public static void querySmsBalance(String inProfilJid, String servicePath,
			final ResultCallback callback, Context context) {
		// An error reply gives its code. A successful SystemConfig-style reply is returned raw
		// only when it is a QuerySmsBalancePacket.
		QuerySmsBalancePacket packet = new QuerySmsBalancePacket(inProfilJid,
				servicePath);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (result instanceof QuerySmsBalancePacket) {
						callback.onResult(true, result);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String code = ErrorPacket.from((IQ) result)
								.getCode();
						callback.onResult(false, code);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 会议全员提醒
	 */
	public static void remindAllConference(String roomId, String servicePath,
			String rtxId, final ResultCallback callback, Context context) {
		// The reply must be a RemindAllConferencePacket. An error gives its description.
		RemindAllConferencePacket packet = new RemindAllConferencePacket(
				roomId, servicePath, rtxId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (result instanceof RemindAllConferencePacket) {
						callback.onResult(true, result);
					}
				} else {
					if (result != null
							&& result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						String desp = ErrorPacket.from((IQ) result)
								.getDesp();
						callback.onResult(false, desp);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 创建发票
	 */
	public static void createInvoice(Invoice invoice, String orderId,
			String profileId, final ResultCallback callback) {
		// A failure returns the whole ErrorPacket when the error reply carries one, as do the
		// other invoice calls below.
		InvoiceCreatePacket packet = new InvoiceCreatePacket(invoice, orderId,
				profileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof InvoiceCreatePacket)) {
						callback.onResult(false, null);
					} else {
						InvoiceCreatePacket packet = (InvoiceCreatePacket) result;
						callback.onResult(true, packet);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 取消发票
	 */
	public static void cancelInvoice(String invoiceId, String profileId,
			final ResultCallback callback) {
		InvoiceCancelPacket packet = new InvoiceCancelPacket(invoiceId,
				profileId);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof InvoiceCancelPacket)) {
						callback.onResult(false, null);
					} else {
						InvoiceCancelPacket packet = (InvoiceCancelPacket) result;
						callback.onResult(true, packet);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 修改发票属性
	 */
	public static void editInvoiceMap(String invoiceId, String profileId,
			String invoiceAddressId, String invoiceRecipientTypeId,
			String invoiceRecipientId, String invoiceCarriage,
			String invoiceSubject, final ResultCallback callback) {
		InvoiceEditMapPacket packet = new InvoiceEditMapPacket(invoiceId,
				profileId, invoiceAddressId, invoiceRecipientTypeId,
				invoiceRecipientId, invoiceCarriage, invoiceSubject);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof InvoiceEditMapPacket)) {
						callback.onResult(false, null);
					} else {
						InvoiceEditMapPacket packet = (InvoiceEditMapPacket) result;
						callback.onResult(true, packet);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 查询发票属性
	 */
	public static void queryInvoiceMap(final ResultCallback callback) {
		// The JID comes from MainApplication.currentPerson at call time.
		InvoiceQryMapPacket packet = new InvoiceQryMapPacket(
				MainApplication.currentPerson.getJid());
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof InvoiceQryMapPacket)) {
						callback.onResult(false, null);
					} else {
						InvoiceQryMapPacket packet = (InvoiceQryMapPacket) result;
						callback.onResult(true, packet);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * 查询发票列表
	 */
	public static void queryInvoiceList(int page, int pageCount,
			String timestamp, List<InvoiceListPacket.Item> items,
			final ResultCallback callback) {
		InvoiceListPacket packet = new InvoiceListPacket();
		packet.setItems(items);
		packet.setPage(page);
		packet.setPageCount(pageCount);
		// timestamp is sent as the packet's opt field together with the paging values.
		packet.setOpt(timestamp);
		sendPacketWithListener(packet, new PacketCallback() {

			@Override
			public void onPacket(boolean success, Stanza result, Object data) {
				if (success && result != null) {
					if (!(result instanceof InvoiceListPacket)) {
						callback.onResult(false, null);
					} else {
						final InvoiceListPacket packet = (InvoiceListPacket) result;
						final InvoiceListResponse response = packet
								.getResponse();
						try {
							final InvoiceDaoImp dao = InvoiceDaoImp
									.getInstance(MainApplication.getContext());
							List<Invoice> newInvoices = response
									.getNewInvoices();
							List<Invoice> modifyInvoices = response
									.getModifyInvoices();
							// When the reply's oper is "new", the invoice table is cleared and
							// refilled with the shown invoices. Otherwise new invoices are added
							// and modified ones are updated.
							if (!AppUtil.isBlank(response.getOper())
									&& "new".equals(response.getOper())) {
								dao.deleteAll();
								dao.addInvoices(response.getShowInvoices());
							} else {
								if (newInvoices != null
										&& newInvoices.size() > 0) {
									dao.addInvoices(newInvoices);
								}
								List<Invoice> addInvoice = new ArrayList<Invoice>();
								List<Invoice> delInvoice = new ArrayList<Invoice>();
								if (modifyInvoices != null
										&& modifyInvoices.size() > 0) {
									dao.updateInvoices(modifyInvoices,
											addInvoice, delInvoice);
								}
							}

						} catch (UnloginException e1) {
							e1.printStackTrace();
						} catch (AccountException e1) {
							e1.printStackTrace();
						}
						// DAO errors are printed, and the response is still returned as success.
						callback.onResult(true, response);
					}
				} else {
					if (result instanceof IQ
							&& ((IQ) result).getType().equals(IQ.Type.error)
							&& ErrorPacket.from((IQ) result) != null) {
						ErrorPacket error = ErrorPacket.from((IQ) result);
						callback.onResult(false, error);
						return;
					}
					callback.onResult(false, null);
				}
			}
		});
	}

	public static void getValidCode2(String profileId,
			final ValidCodeCallback callback) {

		// the first valid code only: a cached one would otherwise be followed by a fresh one, and each
		// caller's request would go twice
		SignValueManager.getInstance().getValidCode(profileId).take(1)
				.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1() {

					@Override
					public void call(Object e) {
						// The raw Action1 types make the casts to ValidCode and Throwable
						// necessary. The work is subscribed on the io scheduler and observed on
						// the Android main thread.
						handleValidCode((ValidCode) e);
					}

					public void handleValidCode(ValidCode code) {
						if (callback != null) {
							// The token, expiry and sign are copied into a ValidCodeEntity for the
							// callback.
							ValidCodeEntity entity = new ValidCodeEntity(
									code.getValidToken(),
									code.getExpireData());
							entity.setSign(code.getSign());
							callback.onValidCode(true, entity);
						}
					}
				}, new rx.functions.Action1() {

					@Override
					public void call(Object e) {
						handleValidCodeError((Throwable) e);
					}

					public void handleValidCodeError(Throwable error) {
						if (callback != null) {
							// Any error from the source reaches the callback as (false, null).
							callback.onValidCode(false, null);
						}
					}
				});
	}

	/**
	 * Result type for getValidCode2: entity is null when success is false.
	 */
	public static interface ValidCodeCallback {
		public void onValidCode(boolean success, ValidCodeEntity entity);
	}

	/**
	 * Shared result callback: state is the outcome, and obj depends on the method, for example a
	 * response object, a fixed text, an error code or null.
	 */
	public static interface ResultCallback {
		public void onResult(boolean state, Object obj);
	}

	/**
	 * Low-level reply callback for sendPacketWithListener: result is the reply stanza, or null
	 * when nothing was received, and data is the overload-specific extract.
	 */
	public static interface PacketCallback {

		public void onPacket(boolean success, Stanza result, Object data);
	}

	/**
	 * Used only for the trace lines written just before person rows are updated through
	 * updateWithProfileId.
	 */
	static Logger logger = Logger.getLogger(ServerRequests.class);

}
