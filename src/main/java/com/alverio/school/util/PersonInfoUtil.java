package com.alverio.school.util;

import android.content.Context;
import android.text.TextUtils;

import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

/**
 * Person records: copies between the person, user and friend records, and fetches from the
 * server the ones a message or notice names but the account's database does not hold yet.
 */
public class PersonInfoUtil {
    /** The jid of the helper account, stored as a local person. */
    private static final String HELPER_JID = "sec.y";

    public interface ContactLoadCallback {
        void onContactLoaded(PersonInfo info);
    }

    /** Server replies nobody waits for still go through a callback, as ServerRequests calls it. */
    private static ServerRequests.ResultCallback orIgnore(ServerRequests.ResultCallback callback) {
        if (callback != null) {
            return callback;
        }
        return new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
            }
        };
    }

    public static PersonInfo convertUserInfo(UserInfo userInfo) {
        PersonInfo info = new PersonInfo();
        info.setJid(userInfo.getJid());
        info.setProfileId(userInfo.getProfileId());
        info.setName(userInfo.getName());
        info.setNameSortKey1(userInfo.getNameSortKey1());
        info.setNameSortKey2(userInfo.getNameSortKey2());
        info.setHeadIconUrl(userInfo.getAvatar());
        info.setMobile(userInfo.getPhoneNum());
        info.setType(userInfo.getType());
        info.setSex(userInfo.getSex());
        info.setActived(userInfo.getActived());
        return info;
    }

    public static PersonInfo fromUserInfo(UserInfo userInfo) {
        return convertUserInfo(userInfo);
    }

    public static PersonInfo convertFriendBean(FriendBean friendBean) {
        PersonInfo info = new PersonInfo();
        info.setJid(friendBean.getJid());
        info.setProfileId(friendBean.getProfileId());
        info.setName(friendBean.getName());
        info.setNameSortKey1(friendBean.getNameSortKey1());
        info.setNameSortKey2(friendBean.getNameSortKey2());
        info.setHeadIconUrl(friendBean.getHeadIconUrl());
        info.setMobile(friendBean.getMobile());
        info.setSex(friendBean.getSex());
        return info;
    }

    /**
     * Asks the server for the user behind jid ("profileId@service") when the database has no
     * record of it; the reply is stored and broadcast by ServerRequests.updateUserInfos.
     */
    public static void loadUserInfo(Context context, String jid, ServerRequests.ResultCallback callback) {
        if (TextUtils.isEmpty(jid) || !jid.contains("@")) {
            return;
        }
        long profileId;
        try {
            profileId = Long.parseLong(jid.substring(0, jid.indexOf("@")));
            if (UserInfoDaoImp.getInstance(context).getUserInfoByJid(jid) != null) {
                return;
            }
        } catch (NumberFormatException e) {
            return;
        } catch (UnloginException e) {
            return;
        } catch (AccountException e) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setJid(jid);
        userInfo.setProfileId(profileId);
        List<UserInfo> userInfos = new ArrayList<UserInfo>();
        userInfos.add(userInfo);
        ServerRequests.updateUserInfos(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), userInfos,
                context, orIgnore(callback));
    }

    public static void loadContactInfo(Context context, String jid, ServerRequests.ResultCallback callback) {
        loadUserInfo(context, jid, callback);
    }

    public static void fetchPersonInfo(Context context, String jid, ServerRequests.ResultCallback callback) {
        loadUserInfo(context, jid, callback);
    }

    public static void refreshPersonInfo(Context context, String jid, ServerRequests.ResultCallback callback) {
        loadUserInfo(context, jid, callback);
    }

    /**
     * The stored person with this profile id, or null; when there is none the server is asked for
     * it, and the reply is stored for later calls.
     */
    public static PersonInfo getPersonInfo(Context context, String profileId, ServerRequests.ResultCallback callback) {
        PersonInfo info = null;
        try {
            info = PersonInfoDaoImp.getInstance(context).getPersonInfoByprofileId(profileId);
        } catch (UnloginException e) {
            return null;
        } catch (AccountException e) {
            return null;
        }
        if (info == null) {
            ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), profileId, GeneralManager.getServiceGroup(),
                    orIgnore(callback), context);
        }
        return info;
    }

    public static PersonInfo findPersonInfo(Context context, String profileId, ServerRequests.ResultCallback callback) {
        return getPersonInfo(context, profileId, callback);
    }

    /** Fetches the helper account's card. */
    public static void loadSecInfo(Context context, ServerRequests.ResultCallback callback) {
        ServerRequests.fetchHelperInfo(callback, context);
    }

    /** Loads a school and its classes when a school notice names one the database lacks. */
    public static void loadMoosInfo(Context context, String moosId, MoosSyncManager.ResultCallback<Boolean> callback) {
        try {
            if (TextUtils.isEmpty(moosId) || MoosSchoolInfoDaoImp.getInstance(context).getSchoolById(moosId) != null) {
                return;
            }
        } catch (UnloginException e) {
            return;
        } catch (AccountException e) {
            return;
        }
        MoosSyncManager.getInstance().loadSchoolClasses(moosId, context, callback != null ? callback
                : new MoosSyncManager.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean done) {
                    }
                });
    }

    /** Asks the server for the account's phone contacts (ServerRequests stores the reply). */
    public static void loadContacts(Context context, ServerRequests.ResultCallback callback) {
        ServerRequests.requestPhoneContacts();
    }

    /** Hands the stored helper account to the contact list. */
    public static void loadLocalContacts(Context context, ContactLoadCallback callback) throws UnloginException, AccountException {
        PersonInfo helper = PersonInfoDaoImp.getInstance(context).getPersonInfoByJid(HELPER_JID);
        if (helper != null) {
            callback.onContactLoaded(helper);
        }
    }
}
