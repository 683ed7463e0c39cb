/*
 * Serializable holder that pairs a notice id and a jid with a boolean status and an optional Long
 * id.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class ReliableNoticeInfo implements Serializable{
	/**
	 * Fixed version id, so serialized instances stay readable after compatible changes to the
	 * class; changing it breaks reading data serialized earlier.
	 */
	private static final long serialVersionUID = 1647297468949609783L;
	private Long id;
	private String noticeId;
	private String jid;
	/**
	 * Primitive field, so an instance built with the no-argument constructor starts with status
	 * false.
	 */
	private boolean status;
	
	public ReliableNoticeInfo(Long id, String noticeId, String jid, boolean status) {
		super();
		this.id = id;
		this.noticeId = noticeId;
		this.jid = jid;
		this.status = status;
	}
	
	public ReliableNoticeInfo() {
		super();
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	
}
