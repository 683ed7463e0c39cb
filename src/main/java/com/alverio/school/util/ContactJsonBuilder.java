package com.alverio.school.util;

import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.List;

public class ContactJsonBuilder {

    /**
     * An empty list returns "". Items are joined with single quotes and names inserted with
     * backslashes and single quotes escaped. Two contacts give {'data':{...},{...}}, and the closing brace is added only after the
     * last item.
     */
    public static String buildContactJson(List<SelectContactBean> contacts){
		
		String contactStr="";
		for(int i=0;i<contacts.size();i++){
			PersonInfo personInfo=contacts.get(i).getPersonInfo();
			if(i==0){
				contactStr="{'data':"+"{'profileid':'"+personInfo.getProfileId()+"','mobile':'"+personInfo.getMobile()+"','name':'"+quoteValue(personInfo.getName())+"'}";
			}else{
				contactStr+=",{'profileid':'"+personInfo.getProfileId()+"','mobile':'"+personInfo.getMobile()+"','name':'"+quoteValue(personInfo.getName())+"'}";
			}
			if(i==contacts.size()-1){
				contactStr+="}";
			}
		}
        return contactStr;
	}

    private static String quoteValue(Object value){
        return String.valueOf(value).replace("\\","\\\\").replace("'","\\'");
    }
}
