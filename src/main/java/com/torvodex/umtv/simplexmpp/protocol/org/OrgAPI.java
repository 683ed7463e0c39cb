/*
 * Sends organisation queries through the CommonInfoHandlerAPI base and turns each reply into an
 * object for a listener. Each public method builds a packet and passes it to interactWithServer.
 * In the callback it either forwards the failure object unchanged or casts the result to a list of
 * Items and runs a parser over it. One lazily created instance serves the whole process.
 */
package com.torvodex.umtv.simplexmpp.protocol.org;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.common.CommonInfoHandlerAPI;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetOrgInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetPersonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.GetProfileParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.OrgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;

import java.util.List;

import org.jivesoftware.smack.packet.Stanza;

/**
 * Organisation requests ("org" operations of jabber:iq:group) of the XMPP module.
 */
public class OrgAPI extends CommonInfoHandlerAPI {

    private static OrgAPI instance;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized OrgAPI getInstance() {
        if (instance == null) {
            instance = new OrgAPI();
        }
        return instance;
    }

    private OrgAPI() {
    }

    /**
     * Asks for the person's profile (get-member-profile); the stored person is updated by
     * GetProfileParaser, and the listener gets the PersonInfo.
     */
    public void getPersonInfo(String jid, String profileId, String to, Context context, final OnInteractListener listener) {
        GetPersonInfoPacket packet = new GetPersonInfoPacket(jid, to, profileId, ",,");
        interactWithServer(packet, new OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza stanza, Object obj) {
                // On failure the listener gets whatever object the exchange reported, without
                // parsing.
                if (!success) {
                    listener.onResult(false, obj);
                    return;
                }
                // The unchecked cast assumes a successful result is a List of Item; success is
                // always passed as true here, whatever the parser returns.
                listener.onResult(true, new GetProfileParaser().paraseResponseData((List<Item>) obj));
            }
        });
    }

    /**
     * Asks for the organisations (get-org); the listener gets the OrgResponse.
     */
    public void getOrg(List<String> orgIds, String profileId, final OnInteractListener listener) {
        GetOrgInfoPacket packet = new GetOrgInfoPacket(profileId, orgIds,
                XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceCollection());
        interactWithServer(packet, new OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza stanza, Object obj) {
                if (!success) {
                    listener.onResult(false, obj);
                    return;
                }
                OrgResponse response = new OrgRespParaser().paraseResponseData((List<Item>) obj);
                // Unlike getPersonInfo, the success flag given to the listener is the parsed
                // response's own state, so a reply that arrived can still end as a failure.
                listener.onResult(response.isRespState(), response);
            }
        });
    }

    /**
     * Empty, so stanzas handed here by the base class are ignored.
     */
    @Override
    protected void handlerPacket(Stanza stanza) {
    }
}
