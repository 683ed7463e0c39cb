/*
 * Singleton over the AccountInfoDao from the common database, tracking which stored account is
 * current and which is recent. setCurrentAccount matches the chosen profile against every stored
 * row by ProfileId and rewrites all stored rows in one transaction. If no stored row matches, it
 * also inserts the new account. getCurrentAccount treats zero current rows as UnloginException and
 * more than one as AccountException. clearRecentAccount and clearCurrentAccount reset a single
 * flag and touch nothing else.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.CommonDBManager;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.gen.common.AccountInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class AccountInfoDaoImpl {

    private AccountInfoDao accountInfoDao;

    private static AccountInfoDaoImpl instance = null;

    private AccountInfoDaoImpl(Context context) {
        super();
        accountInfoDao = CommonDBManager.newInstance(context).getCommonDaoSession(context).getAccountInfoDao();
    }

    public static synchronized AccountInfoDaoImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AccountInfoDaoImpl(context);
        }
        return instance;
    }

    public AccountInfo getCurrentAccount() throws AccountException, UnloginException {

        // Selects every row whose IsCurrentAccount flag is true. Exactly one row is the valid
        // state, and that row is returned.
        Query<AccountInfo> accountInfoQuery = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.IsCurrentAccount.eq(true))
                .build();
        List<AccountInfo> list;
        if ((list = accountInfoQuery.list()) == null || list.size() == 0) {
            throw new UnloginException();
        }
        // More than one row flagged current is reported as AccountException instead of choosing
        // one.
        if (list.size() > 1) {
            throw new AccountException();
        }
        AccountInfo account = accountInfoQuery.list().get(0);
        return account;
    }

    public List<AccountInfo> getAllAccounts() {
        return accountInfoDao.loadAll();
    }


    public AccountInfo getRecentAccount() {
        List<AccountInfo> list;
        AccountInfo account = null;
        list = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.IsRecent.eq(true))
                .build()
                .list();

        // Returns null when no row is flagged recent, or the first flagged row in query order.
        if (list != null && list.size() != 0) {
            account = list.get(0);
        }
        return account;
    }

    public void clearRecentAccount() {
        // Only the first recent row is reset; any further rows flagged recent keep the flag.
        AccountInfo recentAccount = getRecentAccount();
        if (recentAccount == null) return;

        recentAccount.setIsRecent(false);
        accountInfoDao.update(recentAccount);
    }


    public void setCurrentAccount(AccountInfo currentAccount) {

        boolean isSame = false;
        List<AccountInfo> infos = getAllAccounts();
        if (infos != null && infos.size() > 0) {
            for (AccountInfo info : infos) {
                // TextUtils.equals treats two null profile ids as equal. Example: for stored A and
                // B with the current account B, A loses its current and recent flags and its auth
                // info becomes empty. B takes the incoming user name, auth info, login type and
                // jid and gets both flags.
                if (!TextUtils.equals(currentAccount.getProfileId(), info
                        .getProfileId())) {
                    info.setIsCurrentAccount(false);
                    info.setIsRecent(false);
                    info.setAuthInfo("");
                } else {
                    info.setUserName(currentAccount.getUserName());
                    info.setAuthInfo(currentAccount.getAuthInfo());
                    info.setLoginType(currentAccount.getLoginType());
                    info.setJid(currentAccount.getJid());
                    info.setProfileId(currentAccount.getProfileId());
                    info.setIsCurrentAccount(true);
                    info.setIsRecent(true);
                    isSame = true;
                }
            }
            // Every stored row is written, changed or not, inside one transaction, so the flag
            // switch lands together.
            accountInfoDao.updateInTx(infos);
        }
        if (!isSame) {
            // No stored row matched. The incoming account is inserted as given, and this method
            // does not set its IsCurrentAccount or IsRecent flags.
            accountInfoDao.insert(currentAccount);
        }
    }

    public void clearCurrentAccount() throws AccountException, UnloginException {
        // Throws UnloginException when no account is current and AccountException when several
        // are.
        AccountInfo account = getCurrentAccount();

        if (account == null) return;

        // Only IsCurrentAccount is reset; IsRecent and the stored auth info stay as they were.
        account.setIsCurrentAccount(false);
        accountInfoDao.update(account);

    }


    public void deleteAccount(AccountInfo accountInfo) {
        // The delete is by the entity's key, so the passed object must carry a stored row id.
        accountInfoDao.delete(accountInfo);
    }


    public void deleteAllAccount() {
        accountInfoDao.deleteAll();

    }

}
