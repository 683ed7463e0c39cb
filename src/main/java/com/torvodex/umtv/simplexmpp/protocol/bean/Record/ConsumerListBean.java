/*
 * Describes one row of a balance or consumption list, tied to an account id and account type, and
 * sorts such rows in place. dataRefresh runs Collections.sort with the nested comparator, which
 * groups rows by account type, orders organization accounts by looked-up OrgInfo fields, and
 * finally puts newer time strings first. Sorting therefore depends on the module context and on an
 * org lookup for each side of every org-to-org comparison.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.Record;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*余额列表Item*/
public class ConsumerListBean implements Serializable {
    private String calledName;//通讯录显示名称
    private String calledAvatar;//通讯录显示头像
    private String caller;
    private String called;
    private long duration;//通话时长
    /**
     * The final sort tie-break compares this as text, so newest-first ordering holds only when its
     * format sorts lexically in time order.
     */
    private String time;//创建时间
    /**
     * When accountType is org, this is passed to Utils.getOrgInfoByOrgId during sorting.
     */
    private String accountId;//账户id
    /**
     * Only the exact strings private and org are recognized by the comparator; null or anything
     * else falls into the first group.
     */
    private String accountType;//账户类型
    private String tag;//显示用户骨牌ID
    private int calledSex;//通话人性别
    private int categoryType;//属于哪一项的数据
    private String receiverName;
    private long count;


    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getCalledName() {
        return calledName;
    }

    public void setCalledName(String calledName) {
        this.calledName = calledName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCalledAvatar() {
        return calledAvatar;
    }

    public void setCalledAvatar(String calledAvatar) {
        this.calledAvatar = calledAvatar;
    }

    public int getCalledSex() {
        return calledSex;
    }

    public void setCalledSex(int calledSex) {
        this.calledSex = calledSex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    /**
     * Sorts the caller's list in place; any exception from the comparator or the lookups is caught
     * and printed, so the caller gets no signal.
     */
    public static void dataRefresh(List<ConsumerListBean> list) {
        try {
            Collections.sort(list, new ComparatorListBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ComparatorListBean implements Comparator<ConsumerListBean> {

        @Override
        public int compare(ConsumerListBean o1, ConsumerListBean o2) {
            // Ranks account types as other 0, private 1, org 2 and subtracts, so ascending order
            // puts other types first; e.g. private versus org gives 1 - 2 = -1, private first.
            int typea = TextUtils.equals(o1.getAccountType(), "private") ? 1 :
                    TextUtils.equals(o1.getAccountType(), "org") ? 2 : 0;
            int typeb = TextUtils.equals(o2.getAccountType(), "private") ? 1 :
                    TextUtils.equals(o2.getAccountType(), "org") ? 2 : 0;
            int type = typea - typeb;
            // Only two org rows get the extra keys; two private rows or two other rows drop
            // straight to the time comparison.
            if (type == 0 && TextUtils.equals(o1.getAccountType(), "org") &&
                    TextUtils.equals(o2.getAccountType(), "org")) {
                OrgInfo org1 = Utils.getOrgInfoByOrgId(o1.getAccountId(), XmppModuleManager.getContext());
                OrgInfo org2 = Utils.getOrgInfoByOrgId(o2.getAccountId(), XmppModuleManager.getContext());
                // Auth separates the pair whenever the values differ; the higher value then sorts
                // first, e.g. 2 before 1, or 3 before 2. Equal auth values are a tie here.
                if (org1.getAuth() == org2.getAuth()) {
                    type = 0;
                } else {
                    if (org1.getAuth() > org2.getAuth()) {
                        type = -1;
                    } else {
                        type = 1;
                    }
                }
                // Equal auth falls back to org type, smaller value first, then to converterToSpell
                // of the names compared as strings ascending.
                if (type == 0) {
                    if (org1.getType() == org2.getType()) {
                        type = 0;
                    } else if (org1.getType() < org2.getType()) {
                        type = -1;
                    } else {
                        type = 1;
                    }
                    // If type, auth and name still tie, the return below compares o2's time
                    // against o1's, which gives descending time order.
                    if (type == 0) {
                        type = Utils.converterToSpell(org1.getName(), "0", 0).compareTo(
                                Utils.converterToSpell(org2.getName(), "0", 0));
                    }
                }
            }
            // 排序
            return type == 0 ? o2.getTime().compareTo(o1.getTime()) : type;
        }
    }
}
