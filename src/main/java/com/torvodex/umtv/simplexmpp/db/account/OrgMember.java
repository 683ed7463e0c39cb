/*
 * Holds one person's membership in an organization: contact numbers, call and meeting settings,
 * and identity data such as identityName, which can hold several roles separated by ';'. Two
 * instances count as the same member when profileId and orgId match, no matter what id or any
 * other field holds. hashCode folds the same two values, so the pair works as a key in hash-based
 * collections. getPriorityIdName picks one role out of a multi-role identityName.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.text.TextUtils;

import java.io.Serializable;

public class OrgMember implements Serializable {

    /**
     * A fixed value keeps serialized instances readable across builds as long as the fields stay
     * compatible; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 2603905034779173672L;

    private Long id;

    private String jid;

    private long orgId;

    private long profileId;

    private long memberId = 0;

    private int no;

    /**
     * This is not among the 20-argument constructor's parameters, so instances built there keep 0
     * until setModifyFlag is called.
     */
    private int modifyFlag;

    private String remarkName; // 再改名字

    private String email = null; // 邮箱

    private String phoneNum = null; // 电话号码

    private String callPhone; // 配置的主叫号码

    private String answerPhone; // 配置的被叫号码

    private String netPhoneUserId; // 配置的网络号码

    private String meetUserId;// 云会议id

    private String meetUserPwd;// 云会议密码

    private int netPhoneSwitcher;// 是否允许拨打网络号码

    private int meetSwitcher;//是否允许通过云会议召开视频会议。

    private int joinType;

    private String identityName;

    private String childrenName;

    private String childRelationship;

    /**
     * These are plain English constants; getPriorityIdName compares against the Chinese role
     * strings, not against these.
     */
    public static final String student = "student";

    public static final String teacher = "teacher";

    public static final String parent = "parent";

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public OrgMember() {
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check comes first, and equality then rests only on profileId and orgId, so
        // two members with different ids, jids or names but the same pair are equal.
        if (obj == this)
            return true;
        if (obj instanceof OrgMember) {
            OrgMember otherOrgMember = (OrgMember) obj;
            return (this.profileId == otherOrgMember.profileId && this.orgId == otherOrgMember.orgId)? true : false ;
        }

        // For anything that is not an OrgMember this falls to Object.equals, which is true only
        // for the same reference; that case was already handled above, so the result here is
        // false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by XOR of its halves, as Long.hashCode does, then
        // combines them with 31. It uses only the fields equals compares, so equal members always
        // hash alike; for example, profileId 1 and orgId 2 give 31*1+2 = 33.
        int result = (int) (profileId ^ (profileId >>> 32));
        return 31 * result + (int) (orgId ^ (orgId >>> 32));
    }

    /**
     * identityName must be non-null, and without ';' the whole string comes back unchanged. With
     * ';', "老师" wins at once, "家长" always replaces the current choice, and "学生" replaces it only
     * if the choice is not already "家长". Parts that match none of these are skipped, and if no
     * part matches, the full joined string is returned. For example, "学生;家长" returns "家长", and
     * "家长;学生;老师" returns "老师".
     */
    public String getPriorityIdName() {
        String mIdentity = identityName;
        if (identityName.contains(";")) {
            // split takes a regular expression, hence the escaped semicolon, and it drops empty
            // trailing parts.
            String[] identitys = identityName.split("\\;");
            for (String data : identitys) {
                if (TextUtils.equals("老师", data)) {
                    return data;
                }
                if (TextUtils.equals("家长", data)
                        || (TextUtils.equals("学生", data) && !TextUtils.equals("家长", mIdentity))) {
                    mIdentity = data;
                }
            }
        }
        return mIdentity;
    }

    /**
     * The parameter order differs from the field order, with memberId coming before orgId and
     * profileId, so callers must pass arguments in this order.
     */
    public OrgMember(Long id, String jid, long memberId, long orgId, long profileId, int no,
            String remarkName, String email, String phoneNum, String callPhone, String answerPhone,
            String netPhoneUserId, String meetUserId, String meetUserPwd, int netPhoneSwitcher,
            int meetSwitcher, int joinType, String identityName, String childrenName,
            String childRelationship) {
        this.id = id;
        this.jid = jid;
        this.memberId = memberId;
        this.orgId = orgId;
        this.profileId = profileId;
        this.no = no;
        this.remarkName = remarkName;
        this.email = email;
        this.phoneNum = phoneNum;
        this.callPhone = callPhone;
        this.answerPhone = answerPhone;
        this.netPhoneUserId = netPhoneUserId;
        this.meetUserId = meetUserId;
        this.meetUserPwd = meetUserPwd;
        this.netPhoneSwitcher = netPhoneSwitcher;
        this.meetSwitcher = meetSwitcher;
        this.joinType = joinType;
        this.identityName = identityName;
        this.childrenName = childrenName;
        this.childRelationship = childRelationship;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getCallPhone() {
        return callPhone;
    }

    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
    }

    public String getAnswerPhone() {
        return answerPhone;
    }

    public void setAnswerPhone(String answerPhone) {
        this.answerPhone = answerPhone;
    }

    public String getNetPhoneUserId() {
        return netPhoneUserId;
    }

    public void setNetPhoneUserId(String netPhoneUserId) {
        this.netPhoneUserId = netPhoneUserId;
    }

    public String getMeetUserId() {
        return meetUserId;
    }

    public void setMeetUserId(String meetUserId) {
        this.meetUserId = meetUserId;
    }

    public String getMeetUserPwd() {
        return meetUserPwd;
    }

    public void setMeetUserPwd(String meetUserPwd) {
        this.meetUserPwd = meetUserPwd;
    }

    public int getNetPhoneSwitcher() {
        return netPhoneSwitcher;
    }

    public void setNetPhoneSwitcher(int netPhoneSwitcher) {
        this.netPhoneSwitcher = netPhoneSwitcher;
    }

    public int getMeetSwitcher() {
        return meetSwitcher;
    }

    public void setMeetSwitcher(int meetSwitcher) {
        this.meetSwitcher = meetSwitcher;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getChildrenName() {
        return childrenName;
    }

    public void setChildrenName(String childrenName) {
        this.childrenName = childrenName;
    }

    public String getChildRelationship() {
        return childRelationship;
    }

    public void setChildRelationship(String childRelationship) {
        this.childRelationship = childRelationship;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
