/*
 * Holds one record decoded from a JSON response with Gson, each private field bound to a JSON key
 * by @SerializedName and reached through a getter and setter pair. Gson writes the fields by
 * reflection through the implicit no-argument constructor and leaves a field null whenever its key
 * is absent or null. Every scalar, counts and dates included, is a String, and the two list fields
 * are plain ArrayList<String> references that the accessors hand out and store without copying.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Every field is a String or a list of Strings, so decoding this class needs no other entity type
 * from this package, unlike HttpLiveInfo with its menus list.
 */
public class LiveMoosInfo {
	 /**
	  * 认证状态。
	  */
	 @SerializedName(value = "approveStatus")
	 private String approveStatus;

	 /**
	  * 关联数量。
	  */
	 @SerializedName(value = "associationNum")
	 private String associationNum;

	 /**
	  * 权限列表。
	  */
	 @SerializedName(value = "authList")
	 private ArrayList<String> authList;

	 /**
	  * 权限学校。
	  */
	 @SerializedName(value = "authSchools")
	 private ArrayList<String> authSchools;

	 /**
	  * 关联后台公司。
	  */
	 @SerializedName(value = "companyId")
	 private String companyId;

	 /**
	  * 后台密码。
	  */
	 @SerializedName(value = "companyPassword")
	 private String companyPassword;

	 /**
	  * 课程数。
	  */
	 @SerializedName(value = "courseNum")
	 private String courseNum;

	 /**
	  * 创建时间。
	  */
	 @SerializedName(value = "createTime")
	 private String createTime;

	 /**
	  * 当前账号。
	  */
	 @SerializedName(value = "curYwAccount")
	 private String curYwAccount;

	 /**
	  * 机构详情。
	  */
	 @SerializedName(value = "detail")
	 private String detail;

	 /**
	  * 结束时间。
	  */
	 @SerializedName(value = "endDate")
	 private String endDate;

	 /**
	  * 关注量。
	  */
	 @SerializedName(value = "followNum")
	 private String followNum;

	 /**
	  * 来源终端。
	  */
	 @SerializedName(value = "fromTerminal")
	 private String fromTerminal;

	 /**
	  * 图片。
	  */
	 @SerializedName(value = "imageUrl")
	 private String imageUrl;

	 /**
	  * 简介。
	  */
	 @SerializedName(value = "introduction")
	 private String introduction;

	 /**
	  * 是否归属此机构。
	  */
	 @SerializedName(value = "isBelong")
	 private String isBelong;

	 /**
	  * 是否关注。
	  */
	 @SerializedName(value = "isFollow")
	 private String isFollow;

	 /**
	  * 是否为直播终端。
	  */
	 @SerializedName(value = "isTerminal")
	 private String isTerminal;

	 /**
	  * 学校ID。
	  */
	 @SerializedName(value = "jstSchoolId")
	 private String jstSchoolId;

	 /**
	  * 服务地址。
	  */
	 @SerializedName(value = "jstServer")
	 private String jstServer;

	 /**
	  * 加密key。
	  */
	 @SerializedName(value = "keys")
	 private String keys;

	 /**
	  * 直播服务状态。
	  */
	 @SerializedName(value = "liveServiceStatus")
	 private String liveServiceStatus;

	 /**
	  * APP图片。
	  */
	 @SerializedName(value = "mbImageUrl")
	 private String mbImageUrl;

	 /**
	  * 修改时间。
	  */
	 @SerializedName(value = "modifyTime")
	 private String modifyTime;

	 /**
	  * 机构名称。
	  */
	 @SerializedName(value = "name")
	 private String name;

	 /**
	  * Bound to the orgId key and stored as raw text, null when the key is absent; getOrgId and
	  * setOrgId are its only accessors.
	  */
	 @SerializedName(value = "orgId")
	 private String orgId;

	 /**
	  * pc端图片。
	  */
	 @SerializedName(value = "pcImageUrl")
	 private String pcImageUrl;

	 /**
	  * 机构联系号码。
	  */
	 @SerializedName(value = "phone")
	 private String phone;

	 /**
	  * Handled like orgId: filled from the profileId key by Gson, read through getProfileId, and
	  * null when the response lacks it.
	  */
	 @SerializedName(value = "profileId")
	 private String profileId;

	 /**
	  * 查询参数。
	  */
	 @SerializedName(value = "queryStr")
	 private String queryStr;

	 /**
	  * 查询参数。
	  */
	 @SerializedName(value = "queryString")
	 private String queryString;

	 /**
	  * 学校id。
	  */
	 @SerializedName(value = "schoolId")
	 private String schoolId;

	 /**
	  * 机构来源。
	  */
	 @SerializedName(value = "source")
	 private String source;

	 /**
	  * 开始时间。
	  */
	 @SerializedName(value = "startDate")
	 private String startDate;

	 /**
	  * 状态。
	  */
	 @SerializedName(value = "status")
	 private String status;

	 /**
	  * 学生数。
	  */
	 @SerializedName(value = "studentNum")
	 private String studentNum;

	 /**
	  * 老师数。
	  */
	 @SerializedName(value = "teacherNum")
	 private String teacherNum;

	 /**
	  * 类型。
	  */
	 @SerializedName(value = "type")
	 private String type;

	 /**
	  * 类型id。
	  */
	 @SerializedName(value = "typeId")
	 private String typeId;

	 /**
	  * 是否修改。
	  */
	 @SerializedName(value = "update")
	 private String update;

	 /**
	  * 智播宝编号。
	  */
	 @SerializedName(value = "zbbAccount")
	 private String zbbAccount;

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getAssociationNum() {
		return associationNum;
	}

	public void setAssociationNum(String associationNum) {
		this.associationNum = associationNum;
	}

	/**
	 * Returns the record's own list rather than a copy, so changes made through the result alter
	 * this object; it is null if authList was absent and empty if the response sent an empty
	 * array.
	 */
	public ArrayList<String> getAuthList() {
		return authList;
	}

	/**
	 * Stores the caller's reference as is, so the caller and this record share one list after the
	 * call.
	 */
	public void setAuthList(ArrayList<String> authList) {
		this.authList = authList;
	}

	/**
	 * Follows the same sharing and null rules as getAuthList, filled independently from the
	 * authSchools key.
	 */
	public ArrayList<String> getAuthSchools() {
		return authSchools;
	}

	public void setAuthSchools(ArrayList<String> authSchools) {
		this.authSchools = authSchools;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyPassword() {
		return companyPassword;
	}

	public void setCompanyPassword(String companyPassword) {
		this.companyPassword = companyPassword;
	}

	/**
	 * A count held as text; a JSON number such as 12 decodes to "12", and a caller needing
	 * arithmetic must parse it and handle null or non-numeric text itself.
	 */
	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCurYwAccount() {
		return curYwAccount;
	}

	public void setCurYwAccount(String curYwAccount) {
		this.curYwAccount = curYwAccount;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * No check ties endDate to startDate; either can be null or changed on its own through the
	 * setters.
	 */
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFollowNum() {
		return followNum;
	}

	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public String getFromTerminal() {
		return fromTerminal;
	}

	public void setFromTerminal(String fromTerminal) {
		this.fromTerminal = fromTerminal;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * Returns a String even though the name reads like a boolean; a JSON true decodes as the text
	 * "true", so callers compare strings.
	 */
	public String getIsBelong() {
		return isBelong;
	}

	public void setIsBelong(String isBelong) {
		this.isBelong = isBelong;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getIsTerminal() {
		return isTerminal;
	}

	public void setIsTerminal(String isTerminal) {
		this.isTerminal = isTerminal;
	}

	public String getJstSchoolId() {
		return jstSchoolId;
	}

	public void setJstSchoolId(String jstSchoolId) {
		this.jstSchoolId = jstSchoolId;
	}

	public String getJstServer() {
		return jstServer;
	}

	public void setJstServer(String jstServer) {
		this.jstServer = jstServer;
	}

	/**
	 * Despite the plural name this is a single String, not a list.
	 */
	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getLiveServiceStatus() {
		return liveServiceStatus;
	}

	public void setLiveServiceStatus(String liveServiceStatus) {
		this.liveServiceStatus = liveServiceStatus;
	}

	public String getMbImageUrl() {
		return mbImageUrl;
	}

	public void setMbImageUrl(String mbImageUrl) {
		this.mbImageUrl = mbImageUrl;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getPcImageUrl() {
		return pcImageUrl;
	}

	public void setPcImageUrl(String pcImageUrl) {
		this.pcImageUrl = pcImageUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	/**
	 * Filled from queryStr, a different key from queryString; the two fields are independent, and
	 * nothing copies one into the other.
	 */
	public String getQueryStr() {
		return queryStr;
	}

	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Independent of jstSchoolId; each is filled from its own key, and neither is derived from the
	 * other.
	 */
	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Another count kept as text, like courseNum and teacherNum, so it must be parsed before any
	 * arithmetic.
	 */
	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getTeacherNum() {
		return teacherNum;
	}

	public void setTeacherNum(String teacherNum) {
		this.teacherNum = teacherNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * Bound to the JSON key update and returned as raw text, not as a boolean.
	 */
	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	/**
	 * A plain String accessor like the rest; the class adds no validation or formatting on read or
	 * write.
	 */
	public String getZbbAccount() {
		return zbbAccount;
	}

	public void setZbbAccount(String zbbAccount) {
		this.zbbAccount = zbbAccount;
	}

	 
}
