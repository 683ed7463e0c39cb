/*
 * Keeps LocalFile records of the account database, identified by fileId, through one lazily
 * created shared instance. Lists are returned newest first by Time or filtered by a substring of
 * the file name. getFileNameByName builds a name by counting stored rows for the same fileId whose
 * names share its base and extension. addFile checks getFilesById first and skips any fileId
 * already stored.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.gen.account.LocalFileDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class LocalFileDaoImp {

	private static LocalFileDaoImp instance;
	private LocalFileDao localFileDao;

	private LocalFileDaoImp(Context context) throws UnloginException, AccountException {
		localFileDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getLocalFileDao();
	}

	public static synchronized LocalFileDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if (instance == null) {
			instance = new LocalFileDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	public List<LocalFile> getAllFilesList() {
		// Sorted descending on Time, so the newest record comes first.
		List<LocalFile> list = localFileDao.queryBuilder().orderDesc(LocalFileDao.Properties.Time).build().list();
		return list;
	}

	public List<LocalFile> getFilesByName(String name) {
		// An empty or null name yields null, not an empty list.
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// LIKE query on the file name
		List<LocalFile> list = localFileDao.queryBuilder().where(LocalFileDao.Properties.FileName.like("%" + name + "%")).build().list();
		return list;
	}

	public void deleteAll() {
		localFileDao.deleteAll();
	}

	public String getFileNameByName(String name, String fileId) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(fileId)) {
			return null;
		}
		String fileName = "";
		String type = "";
		// Splits at the last dot: "report.v2.pdf" gives fileName "report.v2" and type ".pdf"; with
		// no dot, type stays empty.
		if (name.contains(".")) {
			fileName = name.substring(0, name.lastIndexOf("."));
			type = name.substring(name.lastIndexOf("."), name.length());
		} else {
			fileName = name;
		}

		// Matches names that end with type and start with fileName for this fileId; an empty type
		// makes the first condition LIKE "%", which matches any name.
		List<LocalFile> l = localFileDao.queryBuilder().where(LocalFileDao.Properties.FileName.like("%" + type + ""),
				LocalFileDao.Properties.FileName.like(fileName + "%"), LocalFileDao.Properties.FileId.eq((Object) fileId)).build()
				.list();

		if (l == null || l.size() == 0) {
			return fileName + type;
		} else {
			// Example: two matching rows turn "a.txt" into "a(2).txt"; no match returns "a.txt"
			// unchanged.
			String index = "(" + l.size() + ")";
			return fileName + index + type;
		}
	}

	public LocalFile getFilesById(String fileId) {
		// unique() gives null when no row has this fileId.
		LocalFile localFile = localFileDao.queryBuilder().where(LocalFileDao.Properties.FileId.eq((Object) fileId)).build().unique();
		return localFile;
	}

	public long addFile(LocalFile localFile) {
		if (localFile == null) {
			return -1;
		}
		if (getFilesById(localFile.getFileId()) == null) {
			long rows = localFileDao.insert(localFile);
			return rows;
		}
		// -1 covers both a null argument and an already stored fileId, so the value alone does not
		// tell which.
		return -1;
	}

	public void deleteFile(LocalFile localFile) {
		if (localFile == null) {
			return;
		}
		localFileDao.queryBuilder().where(LocalFileDao.Properties.FileId.eq((Object) localFile.getFileId()))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteFiles(List<LocalFile> inIntoList) {
		if (inIntoList == null || inIntoList.size() == 0) {
			return;
		}

		// Runs one bulk delete by fileId per element, so every stored row sharing that fileId
		// goes.
		for (LocalFile localFile : inIntoList) {
			localFileDao.queryBuilder().where(LocalFileDao.Properties.FileId.eq((Object) localFile.getFileId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}

	}

}
