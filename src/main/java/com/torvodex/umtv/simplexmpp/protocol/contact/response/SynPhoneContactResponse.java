/*
 * Result of a phone-contact sync: a sync type, the shared anchor, and one list of PhoneContact
 * entries rather than separate add, update and delete lists. It defines PART and ALERT but, unlike
 * SynFriendBeanResponse, no FULL constant.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.response;

import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步通讯录返回
 */
public class SynPhoneContactResponse extends BaseResponse {

    /** 增量同步*/
    public static final String PART = "partScale";
    /** 消息通知通讯录变更*/
    public static final String ALERT = "synAlert";

    /** 同步类型*/
    private String synType;

    /**
     * Starts empty, but setSynNewUpDatas stores the given list reference, null included, so
     * callers cannot assume a non-null list after a setter.
     */
    private List<PhoneContact> synNewUpDatas = new ArrayList<PhoneContact>();


    /**通讯录统一锚值 */
    private String lastAnchor;

    public List<PhoneContact> getSynNewUpDatas() {
        return synNewUpDatas;
    }

    public void setSynNewUpDatas(List<PhoneContact> synNewUpDatas) {
        this.synNewUpDatas = synNewUpDatas;
    }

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
