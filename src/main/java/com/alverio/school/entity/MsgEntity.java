/*
 * Serializable bundle of one chat, its messages and a map from string keys to person info.
 * Serializing succeeds only if the ChatEntity, ChatMsg and PersonInfo instances it holds are
 * serializable themselves.
 */
package com.alverio.school.entity;

import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgEntity implements Serializable {

	private static final long serialVersionUID = -1958985724515082130L;
	private ChatEntity chatEntity;
	/**
	 * Starts empty rather than null; the setter replaces the list reference and may store null.
	 */
	private List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
	/**
	 * Starts empty; the setter replaces the whole map.
	 */
	private Map<String, PersonInfo> membSumMap = new HashMap<String, PersonInfo>();

	public List<ChatMsg> getChatMsgs() {
		return chatMsgs;
	}

	public void setChatMsgs(List<ChatMsg> chatMsgs) {
		this.chatMsgs = chatMsgs;
	}

	public Map<String, PersonInfo> getMembSumMap() {
		return membSumMap;
	}

	public void setMembSumMap(Map<String, PersonInfo> membSumMap) {
		this.membSumMap = membSumMap;
	}

	public ChatEntity getChatEntity() {
		return chatEntity;
	}

	public void setChatEntity(ChatEntity chatEntity) {
		this.chatEntity = chatEntity;
	}

}
