package com.torvodex.umtv.simplexmpp.protocol.profile;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

/**
 * Singleton giving the profile module the user identity and service domain, taken from the XMPP
 * managers on every call.
 */
public class ProfileConfig {

    static class ProfileConfigHolder {
        public static ProfileConfig instance = new ProfileConfig();
    }

    ProfileConfig() {
    }

    public static ProfileConfig getInstance() {
        return ProfileConfigHolder.instance;
    }

    public String getUserJid() {
        return XmppManager.getInstance().getUserJid();
    }

    public String getServiceGroup() {
        return ServiceDomain.getServiceGroup();
    }

    public String getServiceName() {
        return ServiceDomain.getServiceName();
    }
}
