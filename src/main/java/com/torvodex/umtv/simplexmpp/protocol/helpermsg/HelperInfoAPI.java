/*
 * Fetches the phone helper's profile from the server and stores it locally. getHelperInfo sends a
 * get-type sec IQ to the helper jid. HelperInfoProvider is registered under the same element and
 * namespace to parse the reply. The reply's item is copied into a PersonInfo, saved through
 * PersonInfoDaoImp and broadcast as a person-info change, and only then is the listener told. The
 * class is a lazily created singleton whose lifecycle overrides only call through to ModuleAPI.
 */
package com.torvodex.umtv.simplexmpp.protocol.helpermsg;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.helpermsg.packet.HelperInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.helpermsg.provider.HelperInfoProvider;
import com.torvodex.umtv.simplexmpp.utils.BroadcastNoticeUtil;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 手机小秘书api
 */
public class HelperInfoAPI extends ModuleAPI{

	/**
	 * 手机小秘书jid
	 */
	public static final String HELPER_CHAT = "sec.y";
	
	/**
	 * 推送jid
	 */
	public static final String RELNOTICE_JID = "relnotice.y";
	
	/**
	 * 高清会议微服务jid
	 */
	public static final String SERVICE_CHAT = "service.y";
	
	private static HelperInfoAPI instance;
	
	public static synchronized HelperInfoAPI getInstance() {
		if (instance == null) {
			instance = new HelperInfoAPI();
		}
		return instance;
	}
	
	private HelperInfoAPI() {
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void start(XMPPConnection connection) {
		super.start(connection);
	}


	@Override
	public void stop() {
		super.stop();
	}
	
	@Override
	public void destory() {
		super.destory();
	}

	@Override
	protected Class getFilter() {
		return HelperInfoPacket.class;
	}

	@Override
	protected void register() {
		ProviderManager.addIQProvider(getElement(), getNameSpace(), new HelperInfoProvider());
	}

	@Override
	protected void unregister() {
		ProviderManager.removeIQProvider(getElement(), getNameSpace());
	}

	@Override
	protected String getElement() {
		return HelperInfoPacket.ELEMENT;
	}

	@Override
	protected String getNameSpace() {
		return HelperInfoPacket.NAME_SPACE;
	}

	@Override
	protected void handlerPacket(Stanza packet) {
		
	}
	
	/**
	 * 获取信息
	 */
	public void getHelperInfo( final AbstractModule.OnInteractListener listener, final Context context){
		
		// The request is built with the default getconfig action and the packet's default empty
		// Item, so it still carries an item element.
		HelperInfoPacket dataPacket = new HelperInfoPacket(HELPER_CHAT, IQ.Type.get);
		interactWithServer(dataPacket, new AbstractModule.OnInteractResult() {
			
			@Override
			public void onResult(boolean success, Stanza resultPacket, Object data) {
				// A failure, a missing reply or a reply of another class all end here. The
				// listener gets the original success flag, which can be true, with null data.
				if (!success || resultPacket == null || !(resultPacket instanceof HelperInfoPacket)) {
					if (listener != null) 
						listener.onResult(success,null);
					return;
				}
				
				HelperInfoPacket packet = (HelperInfoPacket)resultPacket;
				PersonInfo personInfo = new PersonInfo();
				// The packet starts with a new Item, so this is null only after setItem(null).
				HelperInfoPacket.Item item = packet.getItem();
				if (item != null) {
					personInfo.setHeadIconUrl(item.getAvator());
					personInfo.setName(item.getName());
					personInfo.setSex(item.getSex());
					personInfo.setBirthday(item.getBirthday());
					personInfo.setSchool(item.getSchool());
					personInfo.setHometown(item.getHometown());
					personInfo.setAddress(item.getAddress());
					personInfo.setHometown(item.getHometown());
					// Both sort keys come from the already-copied name by Utils.converterToSpell,
					// called with different arguments.
					personInfo.setNameSortKey1(Utils.converterToSpell(personInfo.getName(),"1",1));
					personInfo.setNameSortKey2(Utils.converterToSpell(personInfo.getName(),"0"));
					// Item has no jid field, so the helper's fixed jid is used.
					personInfo.setJid(HELPER_CHAT);//设置为秘书的jid
					// Login and account errors from the DAO or the broadcast are only printed. The
					// finally block still reports true with the built PersonInfo, so the listener
					// sees success even when saving failed.
					try {
						PersonInfoDaoImp impl = PersonInfoDaoImp.getInstance(context);
						List<PersonInfo> list = new ArrayList<PersonInfo>();
						list.add(personInfo);
						impl.updateWithProfileId(list, null, null);
						BroadcastNoticeUtil.noticePersonInfoChange(list, null, null, false,context);
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}finally{
						if (listener != null) 
							listener.onResult(true,personInfo);
					}
					
				}else {
					// A reply without an item reports false with null data.
					if (listener != null) 
						listener.onResult(false,null);
				}
			}
		});
	}
	
}
