/*
 * Wraps three ServerRequests calls that fill shared fields on MainApplication. loadPersonInfo sets
 * currentPerson to the first person in the response, then hands the raw result to the caller's
 * callback. loadLoginStatus reports the stored status, or -1 on failure. loadOrgList replaces
 * orgInfos with the fetched list and saves it to OrgListStore and the org table. loadLoginStatus
 * and loadOrgList both read MainApplication.currentPerson, so it has to be set before either is
 * called, for example by loadPersonInfo.
 */
package com.alverio.school.protocol.request;

import android.content.Context;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.OrgListStore;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.response.LoginStatusResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;

import java.util.List;

/**
 * 加载组织数据的工具类
 *  - 个人信息（包含组织列表）
 *  - 登录状态
 *  - 组织列表
 */
public class OrgDataLoader {

    public interface LoginStatusCallback {
        void onLoginStatus(int status);

    }
    /**
     * 获取个人信息（包含组织列表）
     */
    public static void loadPersonInfo(AccountInfo accountInfo, ServerRequests.ResultCallback callback, Context context) {
        // The user JID comes from GeneralManager, not from accountInfo; only the profile ID is
        // taken from accountInfo.
        ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), accountInfo.getProfileId(),
                GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback() {

                    @Override public void onResult(boolean succ, Object obj) {
                        if (succ) {
                            if (obj != null) {
                                // A successful non-null result is cast directly, so it has to be a
                                // PersonInfoResponse.
                                PersonInfoResponse resp = (PersonInfoResponse) obj;
                                if (resp != null) {
                                    // First organization
                                    List<PersonInfo> perInfos = resp.getNewOrgPersonInfos();
                                    if (perInfos != null && perInfos.size() > 0) {
                                        // A null or empty list leaves currentPerson unchanged.
                                        MainApplication.currentPerson = perInfos.get(0);
                                    }
                                }
                            }
                        }
                        // The caller's callback runs on every outcome with the unchanged success
                        // flag and object, so it must not be null.
                        callback.onResult(succ, obj);
                    }
                }, context);
    }

    /**
     * 获取用户登录状态，失败时回调-1
     * **/
    public static void loadLoginStatus(final LoginStatusCallback callback,Context context){
    	ServerRequests.getLoginStatus(String.valueOf(MainApplication.currentPerson.getProfileId()),
	    		new ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean success, Object object) {
						if (success) {
							LoginStatusResponse loginStatusResponse = (LoginStatusResponse) object;
							// Only the string "200" counts as success; any other code, or a failed
							// request, reports -1 and leaves MainApplication.loginStatus
							// unchanged.
							if ("200".equals(loginStatusResponse.getGetLoginStatus())){
								MainApplication.loginStatus = loginStatusResponse.getLoginStatusEntity();
								callback.onLoginStatus(MainApplication.loginStatus.getLoginStatus());
							} else {
								callback.onLoginStatus(-1);
							}
						} else {
							callback.onLoginStatus(-1);
						}
					}
				}, context);
    }
    /**
     * 获取组织列表
     */
    public static void loadOrgList(final Context context,List<String> orgIds) {
    	ServerRequests.getOrgInfo(orgIds, String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {

            @Override public void onResult(boolean succ, Object obj) {
                // A failed request or a reply of another type leaves orgInfos and the saved data
                // unchanged.
                if (succ && obj instanceof OrgResponse) {

                    OrgResponse resp = (OrgResponse) obj;

                    if (MainApplication.orgInfos != null) {
                        // The old list object is emptied, so any code still holding that reference
                        // sees it empty before the field points to the new list.
                        MainApplication.orgInfos.clear();
                    }

                    MainApplication.orgInfos = resp.getOrgInfos();

                    OrgListStore.save(MainApplication.orgInfos);

                    // 记录到表里面
                    try {
                        // Exceptions are printed, not passed on; by this point the in-memory list
                        // and OrgListStore are already updated.
                        OrgInfoDaoImp.getInstance(context).updateWithId(MainApplication.orgInfos, null, null);
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
