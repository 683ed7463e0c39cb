/*
 * Serializable record linking a notification id to a chat and marking whether it is a notice.
 */
package com.alverio.school.entity;

import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;

/***
 * 消息通知类
 */
public class NotificationEntity implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -829830319440435682L;

	/***
	 * NotificationId
	 */
	private int notificationId;

	private ChatEntity chatEntity;
	
	/**
	 * Read through isNotice and written through setNotice; defaults to false.
	 */
	private boolean isNotice;
	
	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public ChatEntity getChatEntity() {
		return chatEntity;
	}

	public void setChatEntity(ChatEntity chatEntity) {
		this.chatEntity = chatEntity;
	}

	public boolean isNotice() {
		return isNotice;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

}
