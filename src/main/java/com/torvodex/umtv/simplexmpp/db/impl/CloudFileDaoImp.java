/*
 * Gives shared greenDAO access to the account database's CloudFile table; the instance is built
 * from AccountDBManager on the first getInstance call and dropped by init. Reads return files
 * newest first by UpdateTime, optionally narrowed by directory type, organisation and a substring
 * of the file name. Writes insert single files or lists. Deletes go by organisation, by fileId
 * paired with organisation or directory type, or by entity.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.gen.account.CloudFileDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class CloudFileDaoImp {
    private static CloudFileDaoImp instance = null;
    private CloudFileDao cloudFileDao = null;

    private CloudFileDaoImp(Context context) throws UnloginException, AccountException {
        super();
        AccountDBManager accountDBManager = AccountDBManager.newInstance(context);
        cloudFileDao = accountDBManager.getAccountDaoSession(context).getCloudFileDao();
    }

    public synchronized static CloudFileDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if(null == instance){
            instance = new CloudFileDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    public void deleteAll(){
        cloudFileDao.deleteAll();
    }

    public List<CloudFile> getAllFilesList() {
        QueryBuilder<CloudFile> queryBuilder = cloudFileDao.queryBuilder();
        queryBuilder = queryBuilder.orderDesc(CloudFileDao.Properties.UpdateTime);
        List<CloudFile> list = queryBuilder.build().list();
        return list;
    }

    public List<CloudFile> getFilesListByDirType(final String dirType) {
        QueryBuilder<CloudFile> queryBuilder = cloudFileDao.queryBuilder()
                .where(CloudFileDao.Properties.DirType.eq(dirType));
        queryBuilder = queryBuilder.orderDesc(CloudFileDao.Properties.UpdateTime);
        List<CloudFile> list = queryBuilder.build().list();
        return list;
    }

    /**
     * Narrower form of the one-argument overload: rows must match both dirType and orgId.
     */
    public List<CloudFile> getFilesListByDirType(final String dirType, final String orgId) {
        QueryBuilder<CloudFile> queryBuilder = cloudFileDao.queryBuilder()
                .where(CloudFileDao.Properties.DirType.eq(dirType),
                        CloudFileDao.Properties.OrgId.eq(orgId));
        queryBuilder = queryBuilder.orderDesc(CloudFileDao.Properties.UpdateTime);
        List<CloudFile> list = queryBuilder.build().list();
        return list;
    }

    /**
     * An empty or null orgId drops the organisation filter, so the search covers every
     * organisation of that dirType. fileName is wrapped in % on both sides, so LIKE matches it
     * anywhere in the name; for example "rep" matches both "report.pdf" and "Q1 rep.doc". Any % or
     * _ inside fileName acts as a LIKE wildcard.
     */
    public List<CloudFile> getFilesListByFileName(final String dirType, final String orgId, final String fileName) {
        QueryBuilder<CloudFile> queryBuilder = cloudFileDao.queryBuilder();
        if (!TextUtils.isEmpty(orgId)) {
            queryBuilder = queryBuilder.where(CloudFileDao.Properties.DirType.eq(dirType),
                    CloudFileDao.Properties.OrgId.eq(orgId),
                    CloudFileDao.Properties.FileName.like("%" + fileName + "%"));
        } else {
            queryBuilder = queryBuilder.where(CloudFileDao.Properties.DirType.eq(dirType),
                    CloudFileDao.Properties.FileName.like("%" + fileName + "%"));
        }
        queryBuilder = queryBuilder.orderDesc(CloudFileDao.Properties.UpdateTime);
        List<CloudFile> list = queryBuilder.build().list();
        return list;
    }

    /**
     * Returns the row id greenDAO assigns on insert, or -1 for a null file without touching the
     * database.
     */
    public long addFile(CloudFile file) {
        if(file == null) {
            return -1;
        }
        return cloudFileDao.insert(file);
    }

    public void addFiles(List<CloudFile> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        // insertInTx writes the whole list in one transaction, unlike the per-element loop in
        // deleteFiles.
        cloudFileDao.insertInTx(list);
    }

    public void deleteOrgIdFiles(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        // Removes every file of the organisation in one statement. An empty or null orgId returns
        // earlier without deleting anything.
        DeleteQuery<CloudFile> deleteQuery = cloudFileDao.queryBuilder().where(
                CloudFileDao.Properties.OrgId.eq(orgId)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void deleteFiles(List<CloudFile> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        for (CloudFile file :
                list) {
            // A file with an orgId is matched by fileId plus orgId; one without is matched by
            // fileId plus dirType. The same fileId under another organisation or directory type is
            // left in place.
            DeleteQuery<CloudFile> build = cloudFileDao.queryBuilder().where(
                    CloudFileDao.Properties.FileId.eq(file.getFileId()), TextUtils.isEmpty(file.getOrgId()) ?
                    CloudFileDao.Properties.DirType.eq(file.getDirType()) :
                    CloudFileDao.Properties.OrgId.eq(file.getOrgId())).buildDelete();
            build.executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteFile(CloudFile file){
        if(file ==  null){
            return;
        }
        // Deletes by the entity's primary key, so the object must come from the database or carry
        // its key.
        cloudFileDao.delete(file);
    }
}
