/*
 * Fetches user and contact profiles from the profile service group, choosing per call between the
 * local database and a network request through ProfileAPI, and keeps the signed-in account record
 * in sync. Public fetch methods normalise their input, then either read the DAO on the shared
 * cached thread pool and fall back to the matching remote method, or go to the network at once.
 * Every remote path except getUserInfoOnlyNet builds its answer by re-reading the database after
 * the request succeeds. Results arrive through the nested callback interfaces, on whichever thread
 * runs the DAO task or the ProfileAPI callback, and setAccountInfo also passes its outcome to the
 * listeners registered through addSetAccountListener.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;
import com.torvodex.umtv.simplexmpp.db.impl.AccountDetailDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileService {

    /**
     * Static, so it is shared by every call; a cached pool starts new threads on demand, so
     * concurrent DBPriority lookups do not wait for one another.
     */
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * setAccountInfo notifies these in list order; adding is not de-duplicated, so a listener
     * added twice is called twice, and removal drops only its first occurrence.
     */
    public List<OnSetAccountListener> setAccountListeners;

    /**
     * Holder idiom: the single instance is created when ProfileServiceHolder is first loaded,
     * which happens on the first call here.
     */
    public static synchronized ProfileService getInstance() {
        return ProfileServiceHolder.instance;
    }

    private ProfileService() {
        setAccountListeners = new ArrayList<OnSetAccountListener>();
    }

    static class ProfileServiceHolder {
        public static ProfileService instance = new ProfileService();
    }

    /**
     * DBPriority tries the local database first, NetPriority always sends the request and then
     * reads the refreshed row, and OnlyNet returns the network payload without reading the
     * database. Only getUserInfo tells OnlyNet apart; the list methods treat every value other
     * than DBPriority as a remote fetch.
     */
    public enum GetType {
        DBPriority,
        NetPriority,
        OnlyNet;

        GetType() {
        }
    }

    public void addSetAccountListener(OnSetAccountListener listener) {
        setAccountListeners.add(listener);
    }

    public void removeSetAccountListener(OnSetAccountListener listener) {
        setAccountListeners.remove(listener);
    }

    /**
     * The part of the JID before '@' becomes the profile id, so "12345@host" gives 12345, wrapped
     * in a one-element request list whose UserInfo carries only that id. With DBPriority the
     * callback fires on a pool thread; the other types hand the request to ProfileAPI from the
     * caller's thread.
     */
    public void getUserInfo(final Context context,  final String finalUserJid, final GetType type, final OnGetUserInfoResult result) {
        String profileId = "";
        if (!finalUserJid.equals("")) {
            profileId = finalUserJid.substring(0,finalUserJid.indexOf('@'));
        }
        ArrayList<UserInfo> finalUserInfos = new ArrayList<>();
        UserInfo userInfo = new UserInfo();
        userInfo.setProfileId(Long.parseLong(profileId));
        finalUserInfos.add(userInfo);
        final UserInfo finalUserInfo = userInfo;
        final ArrayList<UserInfo> finalUserInfos1 = finalUserInfos;
        if (type == GetType.DBPriority) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // A cache hit ends the task, and a DAO exception is reported as failure
                    // without trying the network; only a null row falls through to the remote
                    // fetch.
                    try {
                        UserInfo myUserInfo = UserInfoDaoImp.getInstance(context).getUserInfoByProfileId(String.valueOf(finalUserInfo.getProfileId()));
                        if (myUserInfo != null) {
                            result.onResult(true, myUserInfo);
                            return;
                        }
                    } catch (Exception e) {
                        result.onResult(false, null);
                        return;
                    }
                    getUserInfoRemote(context, finalUserJid, finalUserInfo, finalUserInfos1, result);
                }
            });
        } else if (type == GetType.NetPriority) {
            getUserInfoRemote(context, finalUserJid, finalUserInfo, finalUserInfos1, result);
        } else {
            getUserInfoOnlyNet(context, finalUserJid, finalUserInfo, finalUserInfos1, result);
        }
    }

    /**
     * The callback payload o is ignored, and the result is the row re-read by profile id after
     * success, so a missing row is reported as success with a null UserInfo.
     */
    public void getUserInfoRemote(final Context context, String finalUserJid, final UserInfo finalUserInfo, final ArrayList<UserInfo> finalUserInfos1, final OnGetUserInfoResult result) {
        ProfileAPI.getInstance().getUserInfo(finalUserJid, ServiceDomain.getServiceGroup(), finalUserInfos1, context, new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean b, Object o) {
                if (b) {
                    try {
                        UserInfo myUserInfo = UserInfoDaoImp.getInstance(context).getUserInfoByProfileId(String.valueOf(finalUserInfo.getProfileId()));
                        result.onResult(true, myUserInfo);
                    } catch (Exception e) {
                        result.onResult(false, null);
                    }
                } else {
                    result.onResult(false, null);
                }
            }
        });
    }

    /**
     * Unlike getUserInfoRemote, this uses the payload itself: it is cast to a list of UserInfo, an
     * empty list yields success with null, and otherwise the first element is returned. A null
     * payload, or one that is not a list, ends in the catch and is reported as failure.
     */
    public void getUserInfoOnlyNet(final Context context, String finalUserJid, final UserInfo finalUserInfo, final ArrayList<UserInfo> finalUserInfos1, final OnGetUserInfoResult result) {
        ProfileAPI.getInstance().getUserInfoOnlyNet(finalUserJid, ServiceDomain.getServiceGroup(), finalUserInfos1, context, new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean b, Object o) {
                if (b) {
                    try {
                        List<UserInfo> userInfos = (List<UserInfo>) o;
                        if (userInfos.size() == 0) {
                            result.onResult(true, null);
                        } else {
                            result.onResult(true, userInfos.get(0));
                        }
                    } catch (Exception e) {
                        result.onResult(false, null);
                    }
                } else {
                    result.onResult(false, null);
                }
            }
        });
    }

    /**
     * Each JID is cut at '@' and parsed into a request UserInfo, and the first JID is sent as the
     * jid argument of the request. An empty input list is answered at once, on the caller's
     * thread, with success and an empty list; every path hands the callback a non-null list.
     */
    public void getUserInfos(final  Context context, List<String> profileIds, final GetType type, final OnGetUserInfosResult result) {
        if (profileIds.size() == 0) {
            result.onResult(true, new ArrayList<UserInfo>());
            return;
        }
        List<String> finalProfileIds = new ArrayList<>();
        for (int i = 0; i < profileIds.size(); i++) {
            String jid = profileIds.get(i);
            finalProfileIds.add(jid.substring(0, jid.indexOf('@')));
        }
        final List<String> finalProfileIds1 = finalProfileIds;
        ArrayList<UserInfo> finalUserInfos = new ArrayList<>();
        for (int i = 0; i < finalProfileIds.size(); i++) {
            UserInfo userInfo = new UserInfo();
            userInfo.setProfileId(Long.parseLong(finalProfileIds.get(i)));
            finalUserInfos.add(userInfo);
        }
        final ArrayList<UserInfo> finalUserInfos1 = finalUserInfos;
        final String finalUserJid = profileIds.get(0);
        if (type == GetType.DBPriority) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<UserInfo> myUserInfos = UserInfoDaoImp.getInstance(context).getUserInfoByProfileIds(finalProfileIds1);
                        // The cache counts only if it holds a row for every id: with three ids and
                        // two stored rows, the whole batch is fetched again from the network
                        // rather than merged.
                        if (myUserInfos != null && (myUserInfos.size() == finalProfileIds1.size())) {
                            result.onResult(true, myUserInfos);
                            return;
                        }
                    } catch (Exception e) {
                        result.onResult(false, new ArrayList<UserInfo>());
                        return;
                    }
                    getUserInfoRemote(context, finalUserJid, finalProfileIds1, finalUserInfos1, result);
                }
            });
        } else {
            getUserInfoRemote(context, finalUserJid, finalProfileIds1, finalUserInfos1, result);
        }
    }

    /**
     * Overload picked by its List<String> parameter and batch callback. After a successful request
     * it re-reads all ids and applies the same all-or-nothing count check, so a partial refresh is
     * reported as failure with an empty list.
     */
    public void getUserInfoRemote(final Context context, String finalUserJid, final List<String> finalProfileIds1, final ArrayList<UserInfo> finalUserInfos1, final OnGetUserInfosResult result) {
        ProfileAPI.getInstance().getUserInfo(finalUserJid, ServiceDomain.getServiceGroup(), finalUserInfos1, context, new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean b, Object o) {
                if (b) {
                    try {
                        List<UserInfo> myUserInfos = UserInfoDaoImp.getInstance(context).getUserInfoByProfileIds(finalProfileIds1);
                        if (myUserInfos != null && (myUserInfos.size() == finalProfileIds1.size())) {
                            result.onResult(true, myUserInfos);
                        } else {
                            result.onResult(false, new ArrayList<UserInfo>());
                        }
                    } catch (Exception e) {
                        result.onResult(false, new ArrayList<UserInfo>());
                    }
                } else {
                    result.onResult(false, new ArrayList<UserInfo>());
                }
            }
        });
    }

    /**
     * The JID comes from the live XMPP connection. After the profile is fetched, the stored row is
     * copied into an AccountDetail, which is saved, published in the client config under
     * "accountDetail", and passed to each registered listener.
     */
    public void setAccountInfo(final Context context, final AbstractModule.OnInteractListener listener) {
        String profileId = "";
        String userJid = XmppManager.getInstance().getConnection().getuAuthentication().getJid();
        if (!userJid.equals("")) {
            profileId = userJid.substring(0,userJid.indexOf('@'));
        }
        ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
        UserInfo userInfo = new UserInfo();
        userInfo.setProfileId(Long.parseLong(profileId));
        userInfos.add(userInfo);
        final UserInfo finalUserInfo = userInfo;
        ProfileAPI.getInstance().getUserInfo(userJid, ServiceDomain.getServiceGroup(), userInfos, context, new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean success, Object object) {
                if (success) {
                    try {
                        UserInfo myUserInfo = UserInfoDaoImp.getInstance(context).getUserInfoByProfileId(String.valueOf(finalUserInfo.getProfileId()));
                        AccountDetail accountDetail = new AccountDetail();
                        // If the DAO returns a null row, this line throws and control lands in the
                        // catch, so listeners see failure even though the request succeeded.
                        accountDetail.setProfileId(String.valueOf(myUserInfo.getProfileId()));
                        accountDetail.setName(myUserInfo.getName());
                        accountDetail.setHeadIconUrl(myUserInfo.getAvatar());
                        accountDetail.setSex(myUserInfo.getSex());
                        accountDetail.setPhone(myUserInfo.getPhoneNum());
                        AccountDetailDaoImpl.getInstance(context).updateWithId(accountDetail);
                        XmppModuleManager.getInstance().getClientConfig().setParam("accountDetail", accountDetail);
                        for (int i = 0; i < setAccountListeners.size(); i++) {
                            setAccountListeners.get(i).onResult(true, accountDetail);
                        }
                    } catch (Exception e) {
                        for (int i = 0 ; i < setAccountListeners.size(); i++) {
                            setAccountListeners.get(i).onResult(false, null);
                        }
                    }
                } else {
                    for (int i = 0 ; i < setAccountListeners.size(); i++) {
                        setAccountListeners.get(i).onResult(false, null);
                    }
                }
                // Runs after the listeners on every path and reports only the network outcome,
                // with a null payload, whether or not the database step worked.
                if (listener != null) {
                    listener.onResult(success, null);
                }
            }
        });
    }

    /**
     * With DBPriority, each number is queried separately on a pool thread, and the cache is used
     * only when every number has a row; otherwise all numbers go to the network. Any other type
     * fetches remotely straight away.
     */
    public void getPersonInfosByMobile(final Context context, final List<String> mobiles, final GetType type, final OnGetPersonInfosResult result) {
        if (mobiles.size() == 0) {
            result.onResult(true, new ArrayList<PersonInfo>());
            return;
        }
        if (type == GetType.DBPriority) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    List<PersonInfo> personInfos = new ArrayList<>();
                    try {
                        PersonInfoDaoImp personInfoDaoImp = PersonInfoDaoImp.getInstance(context);

                        for (int i = 0; i < mobiles.size(); i++) {
                            PersonInfo personInfo = personInfoDaoImp.getPersonInfoByPhone(mobiles.get(i));
                            if (personInfo != null) {
                                personInfos.add(personInfo);
                            }
                        }
                        if (mobiles.size() == personInfos.size()) {
                            result.onResult(true, personInfos);
                        } else {
                            getPersonInfosByMobileRemote(context, mobiles, result);
                        }
                    } catch (Exception e) {
                        // A failure still carries whatever rows were found before the exception.
                        result.onResult(false, personInfos);
                    }
                }
            });
        } else {
            getPersonInfosByMobileRemote(context, mobiles, result);
        }
    }

    /**
     * After a successful request, each number is read back from the database in input order. There
     * is no count check here, so success may carry fewer entries than the numbers requested.
     */
    public void getPersonInfosByMobileRemote(final Context context, final List<String> mobiles, final OnGetPersonInfosResult result) {
        ProfileAPI.getInstance().getPersonInfoMobiles(mobiles, ServiceDomain.getServiceGroup(), new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean success, Object object) {
                if (success) {
                    List<PersonInfo> personInfos = new ArrayList<>();
                    try {
                        PersonInfoDaoImp personInfoDaoImp = PersonInfoDaoImp.getInstance(context);

                        for (int i = 0; i < mobiles.size(); i++) {
                            PersonInfo personInfo = personInfoDaoImp.getPersonInfoByPhone(mobiles.get(i));
                            if (personInfo != null) {
                                personInfos.add(personInfo);
                            }
                        }
                        result.onResult(true, personInfos);
                    } catch (Exception e) {
                        result.onResult(false, personInfos);
                    }
                } else {
                    result.onResult(false, new ArrayList<PersonInfo>());
                }
            }
        }, context);
    }

    public interface OnSetAccountListener {
        void onResult(boolean b, AccountDetail accountDetail);
    }

    /**
     * userInfo may be null even when b is true (no stored row, or an empty network reply), and it
     * is null on every failure.
     */
    public interface OnGetUserInfoResult {
        void onResult(boolean b, UserInfo userInfo);
    }

    public interface OnGetUserInfosResult {
        void onResult(boolean b, List<UserInfo> myUserInfos);
    }

    public interface OnGetPersonInfosResult {
        void onResult(boolean b, List<PersonInfo> myPersonInfos);
    }
}
