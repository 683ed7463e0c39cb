/*
 * Stores string key-value pairs in the account database's Etag table through greenDAO, behind a
 * shared instance that init discards. The constants are key names that callers pass in. Several
 * methods first find the stored row with getEtag and copy its Id onto the incoming object, so
 * update and delete act on that existing row; updateEtag thereby keeps one row per key. A lookup
 * miss yields null from getEtag and an empty string from getEtagValue. The methods that catch
 * Exception print the stack trace and return normally.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.gen.account.EtagDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class EtagDaoImp {
    private static EtagDaoImp instance = null;
    /**
     * Only these three key names are static; the others are instance fields and need getInstance
     * first.
     */
    public static String GET_MOOS_CLASS = "GET_MOOS_CLASS";// 获取人员班级接口etag
    public static String GET_MOOS_SCHOOL = "GET_MOOS_SCHOOL";// 获取人员学校接口etag
    public static String GET_MOOS_MEMBER = "GET_MOOS_MEMBER";// 获取人员接口etag
    public String GET_PERSONINFO = "GET_PERSONINFO";
    public String GET_DEPTINFO_ROOT = "GET-DEPT-ROOT";
    public String GET_DEPT_ALL_ORGMEMBINFO = "GET-ALL-MEMBER-SUMMARY-DEPT";
    public String QUERYMUCS = "QUERYMUCS";
    public String QUERYMUCS_GROUPMEMBERS = "QUERYMUCS_GROUPMEMBERS";

    public String GETADSPACEDETAIL = "getadspacedetail";
    public String GETRELNOTICE = "GETRELNOTICE";//获取发布公告
    public String GETALLSERVICECONFIG = "GETALLSERVICECONFIG";//获取所有配置
    public String GETSERVICECONFIGBYID = "GETSERVICECONFIGBYID";//存储单个的配置

    public String GETCLOUDFILEUPLIST = "GETCLOUDFILEUPLIST";//文件云特有的

    public String GET_QUERYMSG_LIST = "QUERYMSG";//获取最近联系人
    public String GET_WLDETAIL = "GETWLDETAIL";//获取文件云详情
    public String GET_QUERYRECMSG_LIST = "QUERYRECMSG";
    public String GET_QUERYMMSG_LIST = "QUERYMMSG";
    public String GET_QUERYOMSG_LIST = "QUERYOMSG";
    public String GET_SYS_AVATAR = "get_sys_avatar";//获得后台系统头像头信息

    private EtagDao etagDao = null;

    private EtagDaoImp(Context context) throws UnloginException, AccountException {
        super();
        AccountDBManager instance = AccountDBManager.newInstance(context);
        etagDao = instance.getAccountDaoSession(context).getEtagDao();
    }

    public synchronized static EtagDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new EtagDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * 删除所有信息
     */
    public void deleteAll() {
        etagDao.deleteAll();
    }

    /**
     * 添加所有信息
     *
     * @param listEtag
     */
    public void addEtagAll(List<Etag> listEtag) {
        if (null == listEtag || listEtag.size() == 0) {
            return;
        }
        // insertInTx adds rows without checking stored keys, so a key that is already present
        // gains a second row. Lookups then read whichever row the query returns first.
        etagDao.insertInTx(listEtag);
    }

    /**
     * 删除etag
     *
     * @param etag
     */
    public void deleteEtag(Etag etag) {
        if (etag == null || Utils.isNull(etag.getKey())) {
            return;
        }

        try {
            // The passed object may lack an Id, so the stored row's Id is copied onto it before
            // delete, which goes by primary key. Nothing happens when the key is not stored.
            Etag od = getEtag(etag.getKey());
            if (od != null) {
                etag.setId(od.getId());
                etagDao.delete(etag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 删除所有的tag
     *
     * @param listEtag
     */
    public void deleteEtagAll(List<Etag> listEtag) {
        if (null == listEtag || listEtag.size() == 0) {
            return;
        }

        etagDao.deleteInTx(listEtag);
    }


    /**
     * 更新etag信息
     *
     * @param KEY: key
     * @param VALUE: value
     */
    public void updateEtag(String KEY, String VALUE) {

        // A key or value rejected by Utils.isNull ends the call without writing.
        if (Utils.isNull(KEY) || Utils.isNull(VALUE)) {
            return;
        }

        Etag etag = new Etag();
        etag.setKey(KEY);
        etag.setValue(VALUE);
        try {
            // Upsert by key: a missing key inserts a new row, and an existing one is overwritten
            // through its Id. Example: updateEtag("QUERYMSG", "abc") followed by
            // updateEtag("QUERYMSG", "def") leaves one row whose value is def.
            Etag oldObject = getEtag(etag.getKey());
            if (oldObject == null) {
                etagDao.insert(etag);
            } else {
                etag.setId(oldObject.getId());
                etagDao.update(etag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 把对象插入etag中
     *
     * @param etag
     */
    public void updateEtag(Etag etag) {
        if (etag == null || Utils.isNull(etag.getKey()) || Utils.isNull(etag.getValue())) {
            return;
        }
        try {
            // Same upsert as the two-string overload, but it writes the caller's own object, whose
            // Id is replaced when the key already exists.
            Etag oldObject = getEtag(etag.getKey());
            if (oldObject == null) {
                etagDao.insert(etag);
            } else {
                etag.setId(oldObject.getId());
                etagDao.update(etag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据key做删除操作
     *
     * @param etag
     */
    public void deleteByEtagKey(Etag etag) {
        if (etag == null || Utils.isNull(etag.getKey())) {
            return;
        }
        try {
            // Works like deleteEtag: the stored Id is copied onto the argument so that delete
            // removes that row.
            Etag oldObject = getEtag(etag.getKey());
            if (oldObject == null) {
                return;
            } else {
                etag.setId(oldObject.getId());
            }
            etagDao.delete(etag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新所有的object
     *
     * @param list
     */
    public void updateEtagAll(List<Etag> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        // updateInTx goes by primary key, so each entry needs its Id; keys that are not stored are
        // not inserted.
        etagDao.updateInTx(list);
    }

    /**
     * 根据key获取etag对象
     *
     * @param KEY
     * @return
     */
    public Etag getEtag(String KEY) {
        // An empty or null key returns null before querying. When several rows share a key, the
        // first one the query returns is used.
        if (TextUtils.isEmpty(KEY)) {
            return null;
        }

        Query<Etag> query = etagDao.queryBuilder()
                .where(EtagDao.Properties.Key.eq(KEY)).build();
        List<Etag> list = query.list();
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * 通过key获取value
     *
     * @param KEY
     * @return
     */
    public String getEtagValue(String KEY) {
        // An empty key or a miss gives an empty string instead of null.
        if (TextUtils.isEmpty(KEY)) {
            return "";
        }

        Query<Etag> query = etagDao.queryBuilder()
                .where(EtagDao.Properties.Key.eq(KEY)).build();
        List<Etag> list = query.list();
        if (list == null || list.size() == 0) {
            return "";
        }

        return list.get(0).getValue();
    }

    /**
     * 通过key 以及mid 获取value
     *
     * @param MID
     * @param KEY
     * @return
     */
    public String getEtagValue(String MID, String KEY) {
        if (TextUtils.isEmpty(KEY)) {
            return "";
        }

        // Looks up MID + KEY concatenated as one key; for example MID "7" with KEY "QUERYMSG"
        // reads the key "7QUERYMSG". Only KEY is checked for emptiness.
        Query<Etag> query = etagDao.queryBuilder()
                .where(EtagDao.Properties.Key.eq(MID + KEY)).build();
        List<Etag> list = query.list();
        if (list == null || list.size() == 0) {
            return "";
        }

        return list.get(0).getValue();
    }

}
