/*
 * Resolves a profile id or JID to a PersonInfo. It tries the local person table first, then the
 * user table, whose row is converted, and as a last resort sends a server profile request whose
 * reply is ignored here. The outcome is both returned and passed to the optional listener in the
 * same call, and a miss in both tables gives null. Two converters copy fields from UserInfo or
 * FriendBean into a new PersonInfo. The helper lookup searches the person table by the service JID
 * and otherwise falls back to an asynchronous API whose listener fires later. Every method is
 * static synchronized, so calls to them run one at a time on the class lock.
 */
package com.torvodex.umtv.simplexmpp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.helpermsg.HelperInfoAPI;
import com.torvodex.umtv.simplexmpp.protocol.profile.ProfileAPI;

import java.util.ArrayList;
import java.util.List;

public class PersonUserFriendInfoUtil {

    /**
     * Gets the same value the lookup returns, except in the asynchronous helper fallback, where it
     * is called later.
     */
    public interface PersonUserInfoListener {
        void OnGetInfo(PersonInfo info);
    }

    /**
     * An empty or null id reports null at once. A found person row is returned as it is, and a
     * user row is converted first. If an UnloginException or AccountException is caught, the
     * method returns null and the listener may never be called.
     */
    public static synchronized PersonInfo getPersonUserInfo(final Context mContext, String profileId, final PersonUserInfoListener listener){
        if(TextUtils.isEmpty(profileId)){
            if(listener != null){
                listener.OnGetInfo(null);
            }
            return null;
        }
        try {
            PersonInfoDaoImp mDao = PersonInfoDaoImp.getInstance(mContext);
            UserInfoDaoImp mUserDao = UserInfoDaoImp.getInstance(mContext);

            PersonInfo info = mDao.getPersonInfoByprofileId(profileId);
            if(info != null){
                if(listener != null){
                    listener.OnGetInfo(info);
                }
                return info;
            }
            UserInfo userInfo = mUserDao.getUserInfoByProfileId(profileId);
            if (userInfo != null){
                PersonInfo mPersonInfo = userInfo2PeronInfo(userInfo);
                if(listener != null){
                    listener.OnGetInfo(mPersonInfo);
                }
                return mPersonInfo;
            }
            // 若本地无该人的信息，出网络请求
            List<UserInfo> Infos = new ArrayList<UserInfo>();
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.setProfileId(DataParseUtil.parseLong(profileId));

            Infos.add(mUserInfo);
            // Only the profile id is set on the request object, and the callback does nothing, so
            // this call reports null even if the request later succeeds.
            ProfileAPI.getInstance().getUserInfo(XmppManager.getInstance().getUserJid(), ServiceDomain.getServiceGroup(), Infos, mContext , new AbstractModule.OnInteractListener() {
                @Override
                public void onResult(boolean isSuccess, Object data) {
                    // 暂无回调操作
                }
            });

            // The null here means "not stored locally yet", not that the person does not exist.
            if(listener != null){
                listener.OnGetInfo(null);
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The profile id is the text before the first "@". For example, "123@host/res" gives index 3
     * and looks up "123". An "@" at position 0, or no "@" at all, reports null.
     */
    public static synchronized PersonInfo getPersonUserInfoByJid(Context mContext, String jid, final PersonUserInfoListener listener){
        if(TextUtils.isEmpty(jid)){
            if(listener != null){
                listener.OnGetInfo(null);
            }
            return null;
        }
        int index = jid.indexOf("@");
        if(index <= 0){
            if(listener != null){
                listener.OnGetInfo(null);
            }
            return null;
        }

        return getPersonUserInfo(mContext , jid.substring(0, index), listener);
    }


    /**
     * A null input gives an empty PersonInfo rather than null, so callers cannot use null to
     * detect a missing user.
     */
    public static synchronized PersonInfo userInfo2PeronInfo(UserInfo userInfo){
        PersonInfo mPersonInfo = new PersonInfo();
        if(userInfo == null){
            return mPersonInfo;
        }
        mPersonInfo.setHeadIconUrl(userInfo.getAvatar());
        mPersonInfo.setProfileId(userInfo.getProfileId());
        mPersonInfo.setJid(userInfo.getJid());
        mPersonInfo.setName(userInfo.getName());
        mPersonInfo.setSex(userInfo.getSex());
        mPersonInfo.setMobile(userInfo.getPhoneNum());
        mPersonInfo.setType(userInfo.getType());
        return mPersonInfo;
    }

    /**
     * The type is always set to 0 because FriendBean supplies no type. A null input gives an empty
     * PersonInfo.
     */
    public static synchronized PersonInfo friendInfo2PersonInfo(FriendBean friendBean){
        PersonInfo mPersonInfo = new PersonInfo();
        if(friendBean == null){
            return mPersonInfo;
        }
        mPersonInfo.setHeadIconUrl(friendBean.getHeadIconUrl());
        mPersonInfo.setProfileId(friendBean.getProfileId());
        mPersonInfo.setJid(friendBean.getJid());
        mPersonInfo.setName(friendBean.getName());
        mPersonInfo.setSex(friendBean.getSex());
        mPersonInfo.setMobile(friendBean.getMobile());
        mPersonInfo.setType(0);
        return mPersonInfo;
    }

    /**
     * A local hit returns the record and calls the listener immediately. On a miss the method
     * returns null straight away, and the listener is called later from the API callback.
     */
    public static synchronized PersonInfo getHelperInfo(final Context mContext,  final PersonUserInfoListener listener){
        try {
            PersonInfoDaoImp mDao = PersonInfoDaoImp.getInstance(mContext);
            PersonInfo personInfo = mDao.getPersonInfoByJid(ServiceDomain.getServiceSec());
            if(personInfo != null){
                if(listener != null){
                    listener.OnGetInfo(personInfo);
                }
                return personInfo;
            }

            HelperInfoAPI.getInstance().getHelperInfo(new AbstractModule.OnInteractListener(){

                @Override
                public void onResult(boolean isSuccess, Object data) {
                    // The data is cast to PersonInfo only on success with non-null data. Any other
                    // outcome reports null to the listener.
                    if(isSuccess && data != null) {
                        if(listener != null){
                            listener.OnGetInfo((PersonInfo)data);
                        }
                    }else{
                        if(listener != null){
                            listener.OnGetInfo(null);
                        }
                    }
                }

            }, mContext);

        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return null;
    }

}
