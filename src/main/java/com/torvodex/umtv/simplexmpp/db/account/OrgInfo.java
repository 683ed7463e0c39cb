/*
 * Carries one organisation's profile: names and name forms, contact data, feature switches, call
 * and conference ids, codes, verification fields, auth state, creation time and industry. The
 * 34-argument constructor fills every field except showCodeEdit in declaration order; showCodeEdit
 * starts false and changes only through its setter. Identity is by orgId alone: equals and
 * hashCode both read it, so hashed collections treat two beans for the same organisation as one.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;
import java.util.Date;

/**
 * greenDAO entity of table "ORG_INFO"; OrgInfoDao says each column.
 */
public class OrgInfo implements Serializable {

    /**
     * Fixed at 1; changing it makes Java reject data serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String orgId;
    private String name;
    private String pyName;
    private String pyjcName;
    private String abbrName;
    /**
     * type, scale, review, the three enable fields, agreeType and auth are primitive ints that
     * read 0 when unset, and nothing here limits their range.
     */
    private int type;
    private String email;
    private String logo;
    private int scale;
    private String webAddress;
    private String description;
    private String contact;
    private String tel;
    private String address;
    private int review;
    private String nameTemplate;
    /**
     * enableCall, enableConf and enableNotice are ints, not booleans, so the code reading them
     * decides which values count as on.
     */
    private int enableCall;
    private int enableConf;
    private int enableNotice;
    private String callOrgid;
    private String callOrgpwd;
    private String confOrgid;
    private String qrCode;
    private String keyCode;
    private int agreeType;
    private String vLegal;
    private String vName;
    private String vCode;
    private String vLicense;
    private int auth;
    private String reason;
    /**
     * Stored and returned by reference, so a caller that mutates the returned Date also changes
     * this bean.
     */
    private Date createTime;
    private String industry;
    /** Whether the search list shows the join-code field; not stored. */
    private boolean showCodeEdit;

    /**
     * Leaves orgId null, so until setOrgId runs this bean equals only itself.
     */
    public OrgInfo() {
    }

    /**
     * Arguments follow field order. Because of the long runs of String and int parameters,
     * swapping two neighbours of the same type compiles silently. showCodeEdit is not a parameter
     * and stays false.
     */
    public OrgInfo(Long id, String orgId, String name, String pyName, String pyjcName, String abbrName, int type, String email, String logo, int scale, String webAddress, String description, String contact, String tel, String address, int review, String nameTemplate, int enableCall, int enableConf, int enableNotice, String callOrgid, String callOrgpwd, String confOrgid, String qrCode, String keyCode, int agreeType, String vLegal, String vName, String vCode, String vLicense, int auth, String reason, Date createTime, String industry) {
        this.id = id;
        this.orgId = orgId;
        this.name = name;
        this.pyName = pyName;
        this.pyjcName = pyjcName;
        this.abbrName = abbrName;
        this.type = type;
        this.email = email;
        this.logo = logo;
        this.scale = scale;
        this.webAddress = webAddress;
        this.description = description;
        this.contact = contact;
        this.tel = tel;
        this.address = address;
        this.review = review;
        this.nameTemplate = nameTemplate;
        this.enableCall = enableCall;
        this.enableConf = enableConf;
        this.enableNotice = enableNotice;
        this.callOrgid = callOrgid;
        this.callOrgpwd = callOrgpwd;
        this.confOrgid = confOrgid;
        this.qrCode = qrCode;
        this.keyCode = keyCode;
        this.agreeType = agreeType;
        this.vLegal = vLegal;
        this.vName = vName;
        this.vCode = vCode;
        this.vLicense = vLicense;
        this.auth = auth;
        this.reason = reason;
        this.createTime = createTime;
        this.industry = industry;
    }

    /** Two organisations are equal when their org ids match (the app's list of joined ones holds each once). */
    @Override
    public boolean equals(Object o) {
        // Returns true for the same instance. This is also the only way two beans with a null
        // orgId compare equal, because the next line requires a non-null orgId.
        if (o == this) return true;
        // Requires o to be an OrgInfo or a subclass and this.orgId to be non-null, and a null o
        // fails instanceof and gives false. Example: two beans whose orgId is "x1" are equal even
        // if their names differ, while "x1" against a null orgId gives false.
        return o instanceof OrgInfo && orgId != null && orgId.equals(((OrgInfo) o).orgId);
    }

    /**
     * Derived from orgId so that equal beans share a hash; with a null orgId it falls back to the
     * identity hash, which matches equals accepting only the same instance. orgId must not change
     * while the bean is in a HashSet or serves as a HashMap key, or lookups will miss it.
     */
    @Override
    public int hashCode() {
        return orgId != null ? orgId.hashCode() : super.hashCode();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * Changes both equality and the hash code; see hashCode before calling this on a bean held in
     * a hashed collection.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPyName() {
        return pyName;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }

    public String getPyjcName() {
        return pyjcName;
    }

    public void setPyjcName(String pyjcName) {
        this.pyjcName = pyjcName;
    }

    public String getAbbrName() {
        return abbrName;
    }

    public void setAbbrName(String abbrName) {
        this.abbrName = abbrName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getNameTemplate() {
        return nameTemplate;
    }

    public void setNameTemplate(String nameTemplate) {
        this.nameTemplate = nameTemplate;
    }

    public int getEnableCall() {
        return enableCall;
    }

    public void setEnableCall(int enableCall) {
        this.enableCall = enableCall;
    }

    public int getEnableConf() {
        return enableConf;
    }

    public void setEnableConf(int enableConf) {
        this.enableConf = enableConf;
    }

    public int getEnableNotice() {
        return enableNotice;
    }

    public void setEnableNotice(int enableNotice) {
        this.enableNotice = enableNotice;
    }

    public String getCallOrgid() {
        return callOrgid;
    }

    public void setCallOrgid(String callOrgid) {
        this.callOrgid = callOrgid;
    }

    public String getCallOrgpwd() {
        return callOrgpwd;
    }

    public void setCallOrgpwd(String callOrgpwd) {
        this.callOrgpwd = callOrgpwd;
    }

    public String getConfOrgid() {
        return confOrgid;
    }

    public void setConfOrgid(String confOrgid) {
        this.confOrgid = confOrgid;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public int getAgreeType() {
        return agreeType;
    }

    public void setAgreeType(int agreeType) {
        this.agreeType = agreeType;
    }

    public String getVLegal() {
        return vLegal;
    }

    public void setVLegal(String vLegal) {
        this.vLegal = vLegal;
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getVCode() {
        return vCode;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }

    public String getVLicense() {
        return vLicense;
    }

    public void setVLicense(String vLicense) {
        this.vLicense = vLicense;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * Not read by equals or hashCode, so two beans that differ only here still compare equal.
     */
    public boolean isShowCodeEdit() {
        return showCodeEdit;
    }

    public void setShowCodeEdit(boolean showCodeEdit) {
        this.showCodeEdit = showCodeEdit;
    }
}
