/*
 * Keeps one process-wide accessor to the presence-state table in the logged-in account's database.
 * The accessor is built lazily from the account DAO session on the first getInstance call. Lookups
 * by jid or profile id return the first matching row, or null. updateWithJid and
 * updateWithProfileIds upsert by copying the stored row's id onto the incoming object so that
 * update overwrites that row; when no row matches they insert. init clears the cached instance so
 * the next getInstance opens the DAO of whichever account is current then.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.PresenceState;
import com.torvodex.umtv.simplexmpp.db.gen.account.PresenceStateDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

/**
 * PresenceStateDao db interface
 *
 */
public class PresenceStateDaoImp {

    /**
     * Shared singleton; null until getInstance succeeds, and null again after init.
     */
    private static PresenceStateDaoImp instance;

    private PresenceStateDao presenceStateDao;

    /**
     * Resolves the DAO from the current account's session; an UnloginException or AccountException
     * here passes out of getInstance and leaves no instance cached.
     */
    private PresenceStateDaoImp(Context ctx) throws UnloginException, AccountException {
        presenceStateDao = AccountDBManager.newInstance(ctx).getAccountDaoSession(ctx).getPresenceStateDao();
    }

    /**
     * Not synchronized with getInstance; it only drops the cached reference, so an accessor a
     * caller already holds keeps its old DAO.
     */
    public static void init() {
        instance = null;
    }

    public static synchronized PresenceStateDaoImp getInstance(Context ctx) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new PresenceStateDaoImp(ctx);
        }
        return instance;
    }

    public List<PresenceState> getAllPresenceState() {
        return presenceStateDao.loadAll();
    }

    public PresenceState getPresenceStateByJid(String jid) {
        // A null jid is queried as the empty string; if several rows share the jid, only the first
        // one returned is used.
        List<PresenceState> list = presenceStateDao.queryBuilder().where(PresenceStateDao.Properties.Jid.eq(jid == null ? "" : jid)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void deleteAll() {
        presenceStateDao.deleteAll();
    }

    public PresenceState getPresenceStateByProfileid(String profileid) {
        List<PresenceState> list = presenceStateDao
                .queryBuilder()
                .where(PresenceStateDao.Properties.ProfileId
                        .eq(profileid == null ? "" : profileid)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /*
     * 有id,根据id更新有的item;没有就不存*/
    public void updatePresenceStates(List<PresenceState> list) {
        // Null or empty input does nothing, so no empty batch transaction is started.
        if (list == null || list.size() == 0) {
            return;
        }
        presenceStateDao.updateInTx(list);

    }

    /*
     * 以profileid更新在线状态，存在就更新，没有就插入
     * */
    public void updateWithProfileIds(List<PresenceState> list, List<PresenceState> insertdata, List<PresenceState> noinsertdata) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Each item costs one query plus one write with no enclosing transaction, so a failure
        // partway keeps the items already written.
        for (PresenceState presenceState : list) {
            PresenceState localPresenceState = null;
            List<PresenceState> mlists = presenceStateDao
                    .queryBuilder()
                    .where(PresenceStateDao.Properties.ProfileId
                            .eq(presenceState.getProfileId())).build().list();
            if (mlists != null && mlists.size() > 0) {
                localPresenceState = mlists.get(0);
            }
            if (localPresenceState != null) {
                // Copying the stored id makes update overwrite that row; for example, an incoming
                // state for profile "p1" with no id takes stored id 7 and replaces row 7's
                // columns.
                presenceState.setId(localPresenceState.getId());
                presenceStateDao.update(presenceState);
                // Either output list may be null when the caller doesn't need to know which items
                // were updated and which were inserted.
                if (noinsertdata != null) {
                    noinsertdata.add(presenceState);
                }
            } else {
                presenceStateDao.insert(presenceState);
                if (insertdata != null) {
                    insertdata.add(presenceState);
                }
            }
        }
    }

    /*
     * 以jid更新在线状态，存在就更新，没有就插入
     * */
    public void updateWithJid(PresenceState presenceState) {
        if (presenceState == null) return;

        PresenceState localPresenceState = null;
        List<PresenceState> mlists = presenceStateDao
                .queryBuilder()
                .where(PresenceStateDao.Properties.Jid
                        .eq(presenceState.getJid())).build().list();
        if (mlists != null && mlists.size() > 0) {
            localPresenceState = mlists.get(0);
        }
        // Same upsert as the profile-id version but keyed on jid; unlike getPresenceStateByJid,
        // the jid is not mapped from null to the empty string.
        if (localPresenceState != null) {
            presenceState.setId(localPresenceState.getId());
            presenceStateDao.update(presenceState);
        } else {
            presenceStateDao.insert(presenceState);
        }
    }

}
