/*
 * Extends ErrorModel with a single ClassMemberInfo read from the JSON data key, where
 * GetMoosClassMembsResp reads a list under the same key.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

public class GetClassMemberResp extends ErrorModel {

    @SerializedName(value = "data")
    private ClassMemberInfo classMemberInfo;

    public ClassMemberInfo getClassMemberInfo() {
        return classMemberInfo;
    }

    public void setClassMemberInfo(ClassMemberInfo classMemberInfo) {
        this.classMemberInfo = classMemberInfo;
    }
}
