/*
 * Sends profile requests through the base class's interactWithServer and turns each reply into a
 * response with a parser. Each method passes a callback. On failure the callback forwards the raw
 * result to the listener. On success it casts the result to the reply's item list and parses it,
 * and two of the three methods write the result to the local database before calling the listener.
 * The class is a lazily created singleton.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.common.CommonInfoHandlerAPI;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.GetPersonInfoProfileMobilePacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.packet.GetUserInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.PersonInfoProfileMobileRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.UserInfoRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Stanza;

/**
 * Profile requests ("profile" operations of jabber:iq:group) of the XMPP module.
 */
public class ProfileAPI extends CommonInfoHandlerAPI {

    private static ProfileAPI instance;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized ProfileAPI getInstance() {
        if (instance == null) {
            instance = new ProfileAPI();
        }
        return instance;
    }

    private ProfileAPI() {
    }

    /**
     * Asks for the users and stores the answer in the user table; the listener gets the
     * UserInfoResponse.
     */
    public void getUserInfo(String jid, String to, List<UserInfo> userInfos, final Context context, final OnInteractListener listener) {
        interactWithServer(new GetUserInfoPacket(jid, to, userInfos), new OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza stanza, Object obj) {
                if (!success) {
                    // The failure object is passed on unchanged, so the listener sees whatever
                    // interactWithServer reported rather than a parsed response.
                    listener.onResult(false, obj);
                    return;
                }
                // On success, obj must be a List of the reply's items; anything that is not a List
                // makes this cast throw.
                UserInfoResponse response = new UserInfoRespParaser().paraseResponseData((List<Item>) obj);
                try {
                    UserInfoDaoImp dao = UserInfoDaoImp.getInstance(context);
                    // New and changed users both go through updateWithProfileId with two empty
                    // extra lists, and removed users are then deleted. Any exception reports false
                    // with a null result instead of the response.
                    dao.updateWithProfileId(response.getNewUserInfos(), new ArrayList<UserInfo>(), new ArrayList<UserInfo>());
                    dao.updateWithProfileId(response.getModifyUserInfos(), new ArrayList<UserInfo>(), new ArrayList<UserInfo>());
                    dao.deleteWithProfileId(response.getDelUserInfos());
                } catch (Exception e) {
                    listener.onResult(false, null);
                    return;
                }
                listener.onResult(true, response);
            }
        });
    }

    /**
     * Asks for the users without storing them; the listener gets the new and changed users.
     */
    public void getUserInfoOnlyNet(String jid, String to, List<UserInfo> userInfos, Context context, final OnInteractListener listener) {
        interactWithServer(new GetUserInfoPacket(jid, to, userInfos), new OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza stanza, Object obj) {
                if (!success) {
                    listener.onResult(false, obj);
                    return;
                }
                UserInfoResponse response = new UserInfoRespParaser().paraseResponseData((List<Item>) obj);
                List<UserInfo> users = new ArrayList<UserInfo>();
                // Removed users are not passed on, and nothing is written locally. The listener
                // gets a plain list of new users followed by changed users, not a
                // UserInfoResponse.
                if (response.getNewUserInfos() != null) {
                    users.addAll(response.getNewUserInfos());
                }
                if (response.getModifyUserInfos() != null) {
                    users.addAll(response.getModifyUserInfos());
                }
                listener.onResult(true, users);
            }
        });
    }

    /**
     * Asks for the persons with these mobile numbers and stores them in the person table; the
     * listener gets the PersonInfoResponse.
     */
    public void getPersonInfoMobiles(List<String> mobiles, String to, final OnInteractListener listener, final Context context) {
        interactWithServer(new GetPersonInfoProfileMobilePacket(to, mobiles), new OnInteractResult() {
            @Override
            public void onResult(boolean success, Stanza stanza, Object obj) {
                if (!success) {
                    listener.onResult(false, obj);
                    return;
                }
                PersonInfoResponse response = new PersonInfoProfileMobileRespParaser().paraseResponseData((List<Item>) obj);
                try {
                    PersonInfoDaoImp dao = PersonInfoDaoImp.getInstance(context);
                    // Only the new persons are written; changed and removed persons are not
                    // stored, though the listener still receives them inside the response.
                    dao.updateWithProfileId(response.getNewOrgPersonInfos(), new ArrayList<PersonInfo>(), new ArrayList<PersonInfo>());
                } catch (Exception e) {
                    // A storage failure reports false with null rather than the parsed response.
                    listener.onResult(false, null);
                    return;
                }
                listener.onResult(true, response);
            }
        });
    }

    /**
     * Does nothing with the stanza passed in.
     */
    @Override
    protected void handlerPacket(Stanza stanza) {
    }
}
