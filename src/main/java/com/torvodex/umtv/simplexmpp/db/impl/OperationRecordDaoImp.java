/*
 * Stores and fetches operation records in the account database through a greenDAO
 * OperationRecordDao, as a lazily created singleton that init() resets. A record is found by the
 * pair UidType and Uid. Adding is a plain insert, so several rows can share a pair, and the lookup
 * then returns the first of them.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.OperationRecord;
import com.torvodex.umtv.simplexmpp.db.gen.account.OperationRecordDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class OperationRecordDaoImp {

    private static OperationRecordDaoImp instance;

    private OperationRecordDao operationRecordDao;

    private OperationRecordDaoImp(Context context) throws UnloginException, AccountException {
        operationRecordDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getOperationRecordDao();
    }

    public synchronized static OperationRecordDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new OperationRecordDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }


    /**
     * Both conditions are ANDed. Returns the first matching row with no ordering, or null; an
     * empty Uid is not checked.
     */
    public OperationRecord getOperationRecord(int type,String Uid) {
        List<OperationRecord> operationRecords = operationRecordDao.queryBuilder().where(OperationRecordDao.Properties.UidType.eq(type),OperationRecordDao.Properties.Uid.eq(Uid)).build().list();
        if (operationRecords != null && operationRecords.size() != 0) {
            return operationRecords.get(0);
        }
        return null;
    }



    /**
     * Returns -1 for null, otherwise the row id from insert.
     */
    public long addOperationRecord(OperationRecord operationRecord) {
        if (operationRecord == null) {
            return -1;
        }
        return operationRecordDao.insert(operationRecord);
    }

    public void deleteAll() {
        operationRecordDao.deleteAll();
    }

}
