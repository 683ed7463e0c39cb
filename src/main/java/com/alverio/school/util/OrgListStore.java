package com.alverio.school.util;

import com.alverio.school.MainApplication;
import com.torvodex.common.basecommon.ModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;

import java.util.List;

/**
 * Publishes the account's organisation list to the module config under "orgInfoList", as
 * OrgService does after loading it, so the modules see the list the app now holds.
 */
public class OrgListStore {
    public static final String ORG_INFO_LIST = "orgInfoList";

    public static void save(List<OrgInfo> orgInfos) {
        ModuleManager.getInstance(MainApplication.getContext()).getConfig().setParam(ORG_INFO_LIST, orgInfos);
    }

    public static void saveOrgInfos(List<OrgInfo> orgInfos) {
        save(orgInfos);
    }

    public static void saveOrgs(List<OrgInfo> orgInfos) {
        save(orgInfos);
    }
}
