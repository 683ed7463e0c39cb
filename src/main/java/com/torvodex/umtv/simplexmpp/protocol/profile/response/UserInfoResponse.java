/*
 * Carries a server reply listing UserInfo records that were added, modified or removed, plus a
 * status string, on top of BaseResponse. Setters keep the given list references and getters hand
 * them back unchanged, so any field never set reads as null.
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.response;

import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.List;

public class UserInfoResponse extends BaseResponse {
    private List<UserInfo> newUserInfos;
    private List<UserInfo> modifyUserInfos;
    private List<UserInfo> delUserInfos;

    private String userInfoStatus;

    public List<UserInfo> getNewUserInfos() {
        return newUserInfos;
    }

    public void setNewUserInfos(List<UserInfo> newUserInfos) {
        this.newUserInfos = newUserInfos;
    }

    public List<UserInfo> getModifyUserInfos() {
        return modifyUserInfos;
    }

    public void setModifyUserInfos(List<UserInfo> modifyUserInfos) {
        this.modifyUserInfos = modifyUserInfos;
    }

    public List<UserInfo> getDelUserInfos() {
        return delUserInfos;
    }

    public void setDelUserInfos(List<UserInfo> delUserInfos) {
        this.delUserInfos = delUserInfos;
    }

    public String getUserInfoStatus() {
        return userInfoStatus;
    }

    public void setUserInfoStatus(String userInfoStatus) {
        this.userInfoStatus = userInfoStatus;
    }

    /**
     * Builds one line of text from all four fields; each list is shown through its own toString
     * and a null list appears as null, while the status is wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "newUserInfos=" + newUserInfos +
                ", modifyUserInfos=" + modifyUserInfos +
                ", delUserInfos=" + delUserInfos +
                ", userInfoStatus='" + userInfoStatus + '\'' +
                '}';
    }
}
