/*
 * Plugs the contact-request module into Smack as a lazily created singleton. register adds
 * FriendProvider as the IQ provider for the contact element in the contact.star namespace, and
 * unregister removes that same pair. getFilter returns FriendIQ.class for the base class to use.
 * The lifecycle overrides only call through to ModuleAPI.
 */
package com.torvodex.umtv.simplexmpp.protocol.friend;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.FriendIQ;
import com.torvodex.umtv.simplexmpp.protocol.friend.provider.FriendProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 陌生人请求api
 */
public class FriendAPI extends ModuleAPI{

	private static FriendAPI instance;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized FriendAPI getInstance() {
		if (instance == null) {
			instance = new FriendAPI();
		}
		return instance;
	}
	
	private FriendAPI() {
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
		return FriendIQ.class;
	}

	@Override
	protected void register() {
		// Add and remove both key on getElement and getNameSpace, so the two methods stay in step
		// only while those values match.
		ProviderManager.addIQProvider(getElement(), getNameSpace(), new FriendProvider());
	}

	@Override
	protected void unregister() {
		ProviderManager.removeIQProvider(getElement(), getNameSpace());
	}

	@Override
	protected String getElement() {
		return "contact";
	}

	@Override
	protected String getNameSpace() {
		return "contact.star";
	}

	@Override
	protected void handlerPacket(Stanza packet) {
		
	}
	
}
