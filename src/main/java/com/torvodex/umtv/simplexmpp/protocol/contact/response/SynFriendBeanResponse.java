/*
 * Result of a friend sync: a synType, an anchor and three lists of FriendBean for additions,
 * deletions and modifications. SyncPhoneContactPespParaser fills it and attaches it to the
 * returned packet. On its empty-items path only respState is set to false, which leaves the lists
 * empty and synType and the anchor null.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.response;

import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步通讯录返回
 */
public class SynFriendBeanResponse extends BaseResponse {

    /** 全量同步*/
    public static final String FULL = "fullScale";
    /** 增量同步*/
    public static final String PART = "partScale";
    /** 消息通知通讯录变更*/
    public static final String ALERT = "synAlert";

    /** 同步类型*/
    private String synType;

    /**
     * The lists start empty, so the getters return non-null, but the setters store the given
     * reference, including null, without copying.
     */
    private List<FriendBean> addDatas = new ArrayList<FriendBean>();
    private List<FriendBean> deleteDatas = new ArrayList<FriendBean>();
    private List<FriendBean> midifyDatas = new ArrayList<FriendBean>();


    /**通讯录统一锚值 */
    private String lastAnchor;

    public List<FriendBean> getAddDatas() {
        return addDatas;
    }

    public void setAddDatas(List<FriendBean> addDatas) {
        this.addDatas = addDatas;
    }

    public List<FriendBean> getDeleteDatas() {
        return deleteDatas;
    }

    public void setDeleteDatas(List<FriendBean> deleteDatas) {
        this.deleteDatas = deleteDatas;
    }

    public List<FriendBean> getMidifyDatas() {
        return midifyDatas;
    }

    public void setMidifyDatas(List<FriendBean> midifyDatas) {
        this.midifyDatas = midifyDatas;
    }

    /**
     * Any string is accepted here; the parser copies whatever synType the IQ carried.
     */
    public String getSynType() {
        return synType;
    }

    public void setSynType(String synType) {
        this.synType = synType;
    }

    public String getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(String lastAnchor) {
        this.lastAnchor = lastAnchor;
    }
}
