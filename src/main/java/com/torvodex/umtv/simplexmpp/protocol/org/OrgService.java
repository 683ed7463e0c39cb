/*
 * Refreshes a person's organization data through two chained asynchronous OrgAPI calls. The first
 * fetches the person's info. On success, its callback reads that profile's memberships from the
 * local database and requests those orgs. The second callback stores any OrgResponse in the local
 * org table. It then publishes the whole local org list as the "orgInfoList" config param.
 * Exceptions in both callbacks are printed and then dropped. The service is a single instance
 * reached through getInstance.
 */
package com.torvodex.umtv.simplexmpp.protocol.org;

import android.content.Context;

import com.torvodex.common.basecommon.ModuleManager;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrgService {
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private OrgService() {

    }

    static class ProfileServiceHolder {
        public static OrgService instance = new OrgService();
    }

    public synchronized static OrgService getInstance() {
        return ProfileServiceHolder.instance;
    }


    public void getPersonInfo(final Context context, final String jid) {
        // The profile id is the part of the JID before '@', so "abc@host" gives "abc". An empty
        // jid gives an empty id. A non-empty jid without '@' makes indexOf return -1, and then
        // substring throws.
        final String finalProfileId = jid.equals("") ? "" : jid.substring(0, jid.indexOf('@'));
        OrgAPI.getInstance().getPersonInfo(jid, finalProfileId, ServiceDomain.getServiceGroup(), context, new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean success, Object obj) {
                if (success) {
                    try {
                        List<OrgMember> orgMemberList = OrgMemberDaoImp.getInstance(context).getOrgMembsByProfileId(finalProfileId);
                        List<String> orgIds = new ArrayList<String>();
                        for (int i = 0; i < orgMemberList.size(); i++) {
                            // Membership rows whose modify flag is -1 are skipped. Every other row
                            // adds its org id as a string, and duplicates are kept.
                            if (orgMemberList.get(i).getModifyFlag() != -1) {
                                orgIds.add(String.valueOf(orgMemberList.get(i).getOrgId()));
                            }
                        }
                        // This runs only when the person-info request succeeded, so on failure no
                        // org refresh starts.
                        getOrgs(context, finalProfileId, orgIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void getOrgs(final Context context, String profileId, final List<String> orgIds) {
        OrgAPI.getInstance().getOrg(orgIds, profileId, new AbstractModule.OnInteractListener() {
            @Override
            public void onResult(boolean success, Object obj) {
                try {
                    OrgInfoDaoImp orgInfoDaoImp = OrgInfoDaoImp.getInstance(context);
                    // The local table is updated only when the reply is an OrgResponse. The stored
                    // list is republished whether or not the request succeeded, so a failed
                    // request still publishes what the database already holds.
                    if (null != obj && obj instanceof OrgResponse) {
                        orgInfoDaoImp.updateWithId(((OrgResponse) obj).getOrgInfos(), null, null);
                    }
                    List<OrgInfo> orgInfoList = orgInfoDaoImp.getOrgInfoAll();
                    ModuleManager.getInstance(context).getConfig().setParam("orgInfoList", orgInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
