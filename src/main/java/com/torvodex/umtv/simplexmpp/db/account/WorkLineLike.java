/*
 * Holds one like on a circle entry: the database row id, the circle id and the userJid of the user
 * who liked it. Equality and hashing use only userJid, so two likes from the same user count as
 * equal even when their id or circleId differ.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.text.TextUtils;

import java.io.Serializable;

public class WorkLineLike implements Serializable{

    /**
     * Fixed version number for Java serialization of this class.
     */
    private static final long serialVersionUID = 5390686555684472378L;

    private Long id;
    /** 朋友圈id */
    private String circleId;
    /** 点赞用户的userJid */
    private String userJid;

    public WorkLineLike(Long id, String circleId, String userJid) {
        this.id = id;
        this.circleId = circleId;
        this.userJid = userJid;
    }

    public WorkLineLike() {
        super();
    }

    @Override
    public boolean equals(Object o){
    	if(null == o)return false;
    	// Compares only userJid, with TextUtils.equals treating two null values as equal.
    	return TextUtils.equals(((WorkLineLike)o).userJid, this.userJid);
    }

    @Override
    public int hashCode(){
    	// Consistent with equals: a null userJid hashes to 0, otherwise the string's own hash is
    	// used.
    	return userJid == null ? 0 : userJid.hashCode();
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}  
    
}
