/*
 * Turns the child element of a configuration IQ into one of five packet types, chosen by the oper
 * attribute on the element where parsing starts. Each branch steps forward with parser.next(),
 * keeps per-item values in locals or on the current item, and moves that item into the packet's
 * lists at the item end tag. The advertisement and service-config responses also store the
 * response's etag through EtagDaoImp. Every branch stops at the end tag named service, and an oper
 * that matches no branch returns null without reading further.
 */
package com.torvodex.umtv.simplexmpp.protocol.config.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.ConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket.PicList;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket.PicList.ADItem;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket.ServiceItem;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyAdChangePacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyContentUpdatedPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyContentUpdatedPacket.Item;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyServiceChangePacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Smack IQ provider whose single parse method handles every config operation, so packet is typed
 * as the ConfigPacket base and cast in each branch.
 */
public class ConfigProvider extends IQProvider<ConfigPacket> {
	/**
	 * Attributes are read before the first next(), so the parser must sit on the start tag that
	 * carries oper. Each loop ends only when an end tag named service is reached.
	 */
	@Override
	public ConfigPacket parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		// Stays null when oper matches none of the five operations, and null is what the caller
		// then receives.
		ConfigPacket packet = null;
		boolean done = false;
		String oper = parser.getAttributeValue("", "oper");
		// TextUtils.equals accepts null, so a missing oper attribute falls through every branch
		// instead of throwing.
		if (TextUtils.equals(oper, "getAdSpaceDetail")) {
			packet = new GetADPacket("", "", "");
			// The pic list is attached to the packet only when the picList end tag is reached.
			PicList picList = new GetADPacket.PicList();
			ADItem adItem = null;
			String adUrl = "";
			String forwardUrl = "";
			int sortIndex = 0;
			int adPicId = 0;
			// Gates item creation: an item start tag seen before any picList start leaves adItem
			// null, so its end tag adds nothing.
			boolean isContainsPicList = false;
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();
					if ("picList".equals(elementName)) {
						isContainsPicList = true;
						String etag = parser.getAttributeValue("", "etag");
						String intervalTime = parser.getAttributeValue("","intervalTime");
						// An empty or absent intervalTime is skipped so the pic list keeps its
						// default; non-numeric text makes Integer.valueOf throw
						// NumberFormatException and ends the whole parse.
						if(!TextUtils.isEmpty(intervalTime))
						{
							picList.setIntervalTime(Integer.valueOf(intervalTime));
						}
						String location = parser.getAttributeValue("","location");
						picList.setEtag(etag);
						//location
						picList.setLocation(location);
						EtagDaoImp etagDaoImp = null;
						// If the DAO cannot be obtained because of a login or account exception,
						// the trace is printed and the etag is not saved, but parsing goes on.
						try {
							etagDaoImp = EtagDaoImp
									.getInstance(XmppModuleManager.getContext());
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}
						if (etagDaoImp != null) {
							etagDaoImp.updateEtag(
									etagDaoImp.GETADSPACEDETAIL, etag);
						}
					} else if ("item".equals(elementName)) {
						// items are only collected inside a picList
						if (isContainsPicList) {
							// Reset so an item lacking an adUrl or forwardUrl child does not
							// inherit the previous item's value; item one with adUrl "a" followed
							// by item two with no adUrl gives item two "".
							adUrl = "";
							forwardUrl = "";
							String oper1 = parser.getAttributeValue("", "oper");
							adItem = new GetADPacket.PicList.ADItem();
							adItem.setOper(oper1);
							sortIndex = 0;
							adPicId = 0;
						}
					} else if ("adPicId".equals(elementName)) {
						// These child tags are matched at any depth; their values wait in locals
						// and are copied onto the item only at its end tag.
						String temp = DataParseUtil.parseString(parser
								.nextText());
						adPicId = Integer.valueOf(temp);
					} else if ("adUrl".equals(elementName)) {
						adUrl = DataParseUtil.parseString(parser.nextText());
					} else if ("forwardUrl".equals(elementName)) {
						forwardUrl = DataParseUtil.parseString(parser.nextText());
					} else if ("sortIndex".equals(elementName)) {
						String temp1 = DataParseUtil.parseString(parser
								.nextText());
						sortIndex = Integer.valueOf(temp1);
					} 
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("item".equals(parser.getName())) {
						if (adItem != null) {
							// The collected values are applied here rather than on each child tag,
							// so child elements may come in any order within an item.
							adItem.setSortIndex(sortIndex);
							adItem.setForwardUrl(forwardUrl);
							adItem.setAdPicId(adPicId);
							adItem.setAdUrl(adUrl);
							picList.getAdItems().add(adItem);
						}
					} else if ("picList".equals(parser.getName())) {
						((GetADPacket) packet).setPicList(picList);
					} else if ("service".equals(parser.getName())) {
						done = true;
					}
				}
			}
		} else if (TextUtils.equals(oper, "getAllServiceConfig")
				|| TextUtils.equals(oper, "getServiceConfigByID")) {
			// Both values are read from the service element itself, before any child is parsed.
			String synType = parser.getAttributeValue("", "synType");
			String etag = parser.getAttributeValue("", "etag");
			// put in db
			EtagDaoImp etagDaoImp = null;
			try {
				etagDaoImp = EtagDaoImp
						.getInstance(XmppModuleManager.getContext());
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			if (etagDaoImp != null) {
				// The etag is stored under a key that matches the operation, so full and by-ID
				// requests keep separate etags.
				if (TextUtils.equals(oper, "getAllServiceConfig")) {
					etagDaoImp.updateEtag(etagDaoImp
							.GETALLSERVICECONFIG, etag);
				} else if (TextUtils.equals(oper, "getServiceConfigByID")) {
					etagDaoImp.updateEtag(etagDaoImp
							.GETSERVICECONFIGBYID, etag);
				}
			}
			packet = new GetServiceInfoPacket("", "", "");
			((GetServiceInfoPacket) packet).setSynType(synType);
			ServiceItem serviceItem = null;
			String forwardUrl = "";
			String iconUrl = "";
			String remark = "";
			String serviceID = "";
			String serviceName = "";
			String operation = "";
			int sortIndex = 0;
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();
					// Each item takes its jid and oper attributes as serviceID and operation, and
					// the text fields and sortIndex are reset so one item's values never leak into
					// the next.
					if ("item".equals(elementName)) {
						forwardUrl = "";
						iconUrl = "";
						remark = "";
						serviceName = "";
						serviceItem = new GetServiceInfoPacket.ServiceItem();
						serviceID = parser.getAttributeValue("", "jid");
						operation = parser.getAttributeValue("", "oper");
						sortIndex = 0;
					} else if ("serviceName".equals(elementName)) {
						serviceName = DataParseUtil.parseString(parser
								.nextText());
					} else if ("androidUrl".equals(elementName)) {
						forwardUrl = DataParseUtil.parseString(parser.nextText());
					} else if ("iconUrl".equals(elementName)) {
						iconUrl = DataParseUtil.parseString(parser.nextText());
					} 
					else if ("sortIndex".equals(elementName)) {
						// Non-numeric sortIndex text makes Integer.valueOf throw and aborts the
						// parse.
						String sortIndexS = parser.nextText();
						sortIndex = Integer.valueOf(DataParseUtil.parseString(sortIndexS));
					} else if ("remark".equals(elementName)) {
						remark = DataParseUtil.parseString(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("item".equals(parser.getName())) {
						// put item into items
						serviceItem.setSortIndex(sortIndex);
						serviceItem.setForwardUrl(forwardUrl);
						serviceItem.setIconUrl(iconUrl);
						serviceItem.setOper(operation);//set oper
						serviceItem.setRemark(remark);
						serviceItem.setServiceID(serviceID);
						serviceItem.setServiceName(serviceName);
						((GetServiceInfoPacket) packet).getItems().add(
								serviceItem);
						if(GetServiceInfoPacket.ADD.equals(serviceItem.getOper()))
						{
							((GetServiceInfoPacket) packet).getAddServiceItems().add(serviceItem);
						}
						else if(GetServiceInfoPacket.MODIFY.equals(serviceItem.getOper()))
						{
							((GetServiceInfoPacket) packet).getModifyServiceItems().add(serviceItem);
						}
						else if(GetServiceInfoPacket.DELETE.equals(serviceItem.getOper()))
						{
							((GetServiceInfoPacket) packet).getDeleteServiceItems().add(serviceItem);
						}
					} else if ("service".equals(parser.getName())) {
						done = true;
					}
				}
			}
		} else if (TextUtils.equals(oper, "notifyContentUpdate")) {
			// Here fields are set directly on the current item as each child is read, so jid and
			// update children are expected inside an item.
			packet = new NotifyContentUpdatedPacket(null, null, null, false);
			List<Item> items = new ArrayList<Item>();
			Item item = null;
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();
					if ("item".equals(elementName)) {
						item = new NotifyContentUpdatedPacket.Item();
					} else if ("jid".equals(elementName)) {
						item.setJid(DataParseUtil.parseString(parser
								.nextText()));
					} else if ("update".equals(elementName)) {
						String temp = DataParseUtil.parseString(parser.nextText());
						// Boolean.parseBoolean yields true only for "true" in any letter case; any
						// other text, including empty, gives false.
						item.setUpdate(Boolean.parseBoolean(temp));
					} 
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("item".equals(parser.getName())) {
						((NotifyContentUpdatedPacket) packet).getItems().add(
								item);
					} else if ("service".equals(parser.getName())) {
						done = true;
					}
				}
			}
		} else if (TextUtils.equals(oper, "notifyServiceChange")) {
			// Change notifications keep no full list: each item goes only to the add, modify or
			// delete list chosen by its oper, and an item whose oper matches none of them is not
			// stored.
			packet = new NotifyServiceChangePacket("", "", "");
			ServiceItem item = null;
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();
					if ("item".equals(elementName)) {
						item = new GetServiceInfoPacket.ServiceItem();
						String operS = parser.getAttributeValue(null, "oper");
						// The oper attribute is passed through DataParseUtil.parseString before
						// being stored and compared.
						operS = DataParseUtil.parseString(operS);
						item.setOper(operS);
					} else if ("serviceID".equals(elementName)) {
						item.setServiceID(DataParseUtil.parseString(parser.nextText()));
					} else if ("forwardUrl".equals(elementName)) {
						item.setForwardUrl(DataParseUtil.parseString(parser.nextText()));
					} else if ("iconUrl".equals(elementName)) {
						item.setIconUrl(DataParseUtil.parseString(parser.nextText()));
					} else if ("remark".equals(elementName)) {
						item.setRemark(DataParseUtil.parseString(parser.nextText()));
					} else if ("serviceName".equals(elementName)) {
						item.setServiceName(DataParseUtil.parseString(parser
								.nextText()));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("item".equals(parser.getName())) {
						if (NotifyServiceChangePacket.ADD.equals(item
								.getOper())) {
							((NotifyServiceChangePacket) packet)
									.getAddServiceItems().add(item);
						} else if (NotifyServiceChangePacket.MODIFY.equals(item
								.getOper())) {
							((NotifyServiceChangePacket) packet)
								.getModifyServiceItems().add(item);
						} else if (NotifyServiceChangePacket.DELETE.equals(item
								.getOper())) {
							((NotifyServiceChangePacket) packet)
									.getDeleteServiceItems().add(item);
						}
					} else if ("service".equals(parser.getName())) {
						done = true;
					}
				}
			}
		} else if (TextUtils.equals(oper, "notifyAdChange")) {
			packet = new NotifyAdChangePacket("", "");
			ADItem item = null;
			String adUrl = "";
			String forwardUrl = "";
			int sortIndex = 0;
			int adPicId = 0;
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();
					// adSpaceId and intervalTime are taken from an attribute of the element with
					// the same name, not from its text; a missing or non-numeric attribute makes
					// Integer.valueOf throw NumberFormatException.
					if ("adSpaceId".equals(elementName)) {
						String temp = parser.getAttributeValue("","adSpaceId");
						int adSpaceId = Integer.valueOf(temp);
						((NotifyAdChangePacket) packet).setAdSpaceId(adSpaceId);
					} else if ("intervalTime".equals(elementName)) {
						String temp = parser.getAttributeValue("","intervalTime");
						int intervalTime = Integer.valueOf(temp);
						((NotifyAdChangePacket) packet).setIntervalTime(intervalTime);
					}else if ("item".equals(elementName)) {
						// Unlike the getAdSpaceDetail branch, items are collected here without
						// needing an enclosing picList element.
						adUrl = "";
						forwardUrl = "";
						String oper1 = parser.getAttributeValue("", "oper");
						item = new GetADPacket.PicList.ADItem();
						item.setOper(oper1);
						sortIndex = 0;
						adPicId = 0;
					} else if ("adPicId".equals(elementName)) {
						String tmm = DataParseUtil.parseString(parser.nextText());
						adPicId = Integer.valueOf(tmm);
					} else if ("adUrl".equals(elementName)) {
						adUrl = DataParseUtil.parseString(parser.nextText());
					} else if ("forwardUrl".equals(elementName)) {
						forwardUrl = DataParseUtil.parseString(parser.nextText());
					} else if ("sortIndex".equals(elementName)) {
						String sortIndexS = parser.nextText();
						sortIndex = Integer.valueOf(DataParseUtil
								.parseString(sortIndexS));
					} 
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("item".equals(parser.getName())) {
						// item is null only when no item start tag has been seen yet.
						if(item!=null)
						{
							item.setSortIndex(sortIndex);
							item.setForwardUrl(forwardUrl);
							item.setAdPicId(adPicId);
							item.setAdUrl(adUrl);
							
							// The packet has no full list, so an item whose oper is not ADD,
							// MODIFY or DELETE is filled in but never stored.
							if (NotifyAdChangePacket.ADD.equals(item.getOper())) {
								((NotifyAdChangePacket) packet).getAddItems().add(item);
							} else if (NotifyAdChangePacket.MODIFY.equals(item.getOper())) {
								((NotifyAdChangePacket) packet).getModifyItems().add(item);
							} else if (NotifyAdChangePacket.DELETE.equals(item.getOper())) {
								((NotifyAdChangePacket) packet).getDeleteItems().add(item);
							}
						}
						
					} else if ("service".equals(parser.getName())) {
						done = true;
					}
				}
			}
		}
		// The packet may hold empty lists if the service element had no items.
		return packet;
	}
}
