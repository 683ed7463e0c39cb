/*
 * Exercises two databases: the common accounts database through AccountInfoDaoImpl, and a
 * signed-in account's own database through AccountDBManager and its DAO singletons. Each test that
 * touches account data first makes a new account current, then calls AccountDBManager.init before
 * opening a session or DAO. The first test checks that a second login takes over as current and
 * disables the first account. The second checks that every DAO's table exists, that etags and
 * hashes keep one row per key, and that notices are paged by sequence. The third checks that
 * deleting one comment of a post keeps the post's other comments.
 */
package com.torvodex.umtv.simplexmpp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.torvodex.umtv.simplexmpp.db.account.Hash;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.DaoSession;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HashDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineCommentDaoImp;

import java.util.Arrays;
import java.util.Collections;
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

    /**
     * Every built account is already flagged current and recent, so which one stays current is
     * decided by setCurrentAccount alone.
     */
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
        // Two logins in a row: the second must take over as current and recent.
        accounts.setCurrentAccount(account("13800000001", "1001"));
        accounts.setCurrentAccount(account("13800000002", "1002"));

        AccountInfo current = accounts.getCurrentAccount();
        assertEquals("1002", current.getProfileId());
        assertTrue(current.isUseAbleToLogin());
        assertEquals("13800000002", accounts.getRecentAccount().getUserName());
        // Looks through all stored accounts for the first one, which must have lost both the
        // current flag and the ability to sign in.
        for (AccountInfo info : accounts.getAllAccounts()) {
            if ("1001".equals(info.getProfileId())) {
                assertFalse(info.getIsCurrentAccount());
                assertFalse(info.isUseAbleToLogin());
            }
        }
    }

    @Test
    public void theAccountDatabaseHasEveryTableAndItsDaosKeepOneRowAKeyAndPageNotices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfoDaoImpl.getInstance(app).setCurrentAccount(account("13800000003", "2001"));
        // The current account is switched before init and before the session is opened, and the
        // later test keeps the same order.
        AccountDBManager.init();
        DaoSession session = AccountDBManager.newInstance(app).getAccountDaoSession(app);

        Set<String> tables = new HashSet<String>();
        // sqlite_master lists every table in the database file; the names are collected once, then
        // each DAO's table is looked up among them.
        Cursor cursor = session.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            assertTrue(dao.getTablename(), tables.contains(dao.getTablename()));
        }
        // The session holds 39 DAOs, so this number has to change whenever a table is added or
        // removed.
        assertEquals(39, session.getAllDaos().size());

        // Etags and hashes are kept one row a key: a second value replaces the first.
        EtagDaoImp etags = EtagDaoImp.getInstance(app);
        // Two updates under the same key: the second must replace the first.
        etags.updateEtag("GET_ORG", "1");
        etags.updateEtag("GET_ORG", "2");
        assertEquals("2", etags.getEtagValue("GET_ORG"));
        // A count of 1 shows the second value replaced the row instead of adding another.
        assertEquals(1, session.getEtagDao().count());
        HashDaoImp hashes = HashDaoImp.getInstance(app);
        // A null id leaves the key to greenDAO; both hashes share the GET_MOOS_CLASS key.
        hashes.updateHash(new Hash(null, HashDaoImp.GET_MOOS_CLASS, "a"));
        hashes.updateHash(new Hash(null, HashDaoImp.GET_MOOS_CLASS, "b"));
        assertEquals("b", hashes.getHash(HashDaoImp.GET_MOOS_CLASS).getValue());
        assertEquals(1, session.getHashDao().count());

        // Notices are paged by their sequence, 15 a page: 20 received notices make 2 pages, the
        // second holding sequences 16 to 20.
        ReliableNoticeDaoImp notices = ReliableNoticeDaoImp.getInstance(app);
        // Twenty notices for one organisation with source type 0, sequences 1 to 20, each dated
        // one second after the last.
        for (int sequence = 1; sequence <= 20; sequence++) {
            ReliableNotice notice = new ReliableNotice();
            notice.setNoticeId("n" + sequence);
            notice.setOrgid("org1");
            notice.setSequence(sequence);
            notice.setSrcType(0);
            notice.setContent("notice " + sequence);
            notice.setDate(new java.util.Date(1000L * sequence));
            notices.addReliableNotice(notice);
        }
        // 20 notices at 15 a page rounds up to 2 pages.
        assertEquals(2, notices.getReliableNoticePage("org1", 0));
        // Page 1 holds sequences 1 to 15 and page 2 holds 16 to 20. In descending order, page 2's
        // first entry is 20 and its fifth is 16.
        List<ReliableNotice> page2 = notices.getNoticeByPage(2, "org1", 0, ReliableNoticeDaoImp.ORDER_TYPE_DESC);
        assertEquals(5, page2.size());
        assertEquals(20, page2.get(0).getSequence());
        assertEquals(16, page2.get(4).getSequence());
        assertEquals(15, notices.getNoticeByPage(1, "org1", 0, ReliableNoticeDaoImp.ORDER_TYPE_DESC).size());
        // Sequence 17 falls in the 16 to 20 range, so it is on page 2.
        assertEquals(2, notices.getPageBySequence(17, "org1", 0));
    }

    @Test
    public void aCommentDeletedFromAPostLeavesItsOtherComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfoDaoImpl.getInstance(app).setCurrentAccount(account("13800000004", "3001"));
        AccountDBManager.init();
        // The comment DAO is initialised as well after the account switch, before its instance is
        // taken.
        WorkLineCommentDaoImp.init();
        WorkLineCommentDaoImp comments = WorkLineCommentDaoImp.getInstance(app);
        // Two comments, c1 and c2, on the same post m1.
        comments.saveWorkLineComments(Arrays.asList(
                new WorkLineComment(null, "m1", "c1", "10002@y", "10001@y", null, "Great run", "20260101120000"),
                new WorkLineComment(null, "m1", "c2", "10003@y", "10001@y", null, "Me too", "20260101120100")));
        // the post's detail reports c2 deleted (WorkLineDetailRespParaser gives it the post's id)
        comments.delWorkLineComments(Collections.singletonList(new WorkLineComment(null, "m1", "c2", null, null, null, null, null)));
        // The post's remaining comments are read back by its id, and only c1 may be left.
        List<WorkLineComment> left = comments.getWorkLineCommentById("m1");
        assertEquals(1, left.size());
        assertEquals("c1", left.get(0).getCommentId());
    }
}
