/*
 * A singleton module that hooks the config protocol into Smack. register and unregister add and
 * remove ConfigProvider for the service element in the service.star namespace. The element,
 * namespace and ConfigPacket filter class are handed to ModuleAPI through the overrides. The
 * lifecycle methods init, start, stop and destory only pass through to the base class.
 */
package com.torvodex.umtv.simplexmpp.protocol.config;

import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.ConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.provider.ConfigProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class ConfigAPI extends ModuleAPI {

    private static ConfigAPI instance;

    /**
     * Lazily creates the single instance. The method is synchronized on the class, so concurrent
     * first calls get the same object.
     */
    public synchronized static ConfigAPI getInstance() {
        if (instance == null) {
            instance = new ConfigAPI();
        }
        return instance;
    }
    
    private ConfigAPI(){
    	super();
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
        return ConfigPacket.class;
    }

    @Override
    protected void register() {
    	// ProviderManager is static in Smack, so once this runs, every connection parses matching
    	// IQs with ConfigProvider until unregister removes it.
    	ProviderManager.addIQProvider(ConfigPacket.ELEMENT, ConfigPacket.NAME_SPACE, new ConfigProvider());
    }

    @Override
    protected void unregister() {
    	ProviderManager.removeIQProvider(ConfigPacket.ELEMENT, ConfigPacket.NAME_SPACE);
    }

	@Override
	protected String getElement() {
		return ConfigPacket.ELEMENT;
	}

	@Override
	protected String getNameSpace() {
		return ConfigPacket.NAME_SPACE;
	}

	@Override
	protected void handlerPacket(Stanza stanza) {
	}

    
    
}
