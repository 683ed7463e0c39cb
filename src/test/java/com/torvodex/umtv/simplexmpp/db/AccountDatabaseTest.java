package com.torvodex.umtv.simplexmpp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stored accounts (common database) and a signed-in account's own database, as the app uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDatabaseTest {

    private static AccountInfo account(String userName, String profileId) {
        AccountInfo account = new AccountInfo();
        account.setUserName(userName);
        account.setAuthInfo("auth-" + userName);
        account.setLoginType("0");
        account.setJid(userName + "@y");
        account.setProfileId(profileId);
        account.setIsCurrentAccount(true);
        account.setIsRecent(true);
        return account;
    }

    @Test
    public void aNewLoginBecomesTheCurrentAccountAndTheOldOneCannotSignInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfoDaoImpl accounts = AccountInfoDaoImpl.getInstance(app);
        accounts.setCurrentAccount(account("13800000001", "1001"));
        accounts.setCurrentAccount(account("13800000002", "1002"));

        AccountInfo current = accounts.getCurrentAccount();
        assertEquals("1002", current.getProfileId());
        assertTrue(current.isUseAbleToLogin());
        assertEquals("13800000002", accounts.getRecentAccount().getUserName());
        for (AccountInfo info : accounts.getAllAccounts()) {
            if ("1001".equals(info.getProfileId())) {
                assertFalse(info.getIsCurrentAccount());
                assertFalse(info.isUseAbleToLogin());
            }
        }
    }

}
