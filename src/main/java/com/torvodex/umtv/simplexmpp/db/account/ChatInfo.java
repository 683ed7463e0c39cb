/*
 * Carries one chat row: a nullable Long id, the conversation id, a display flag and an unread
 * count, each read and written through its own accessor.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

/**
 * greenDAO entity of table "CHAT_INFO"; ChatInfoDao says each column.
 */
public class ChatInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String conversationId;
    private boolean isDisplay;
    private int unreadCount;

    /**
     * Leaves id and conversationId null, isDisplay false and unreadCount 0 until they are set.
     */
    public ChatInfo() {
    }

    public ChatInfo(Long id, String conversationId, boolean isDisplay, int unreadCount) {
        this.id = id;
        this.conversationId = conversationId;
        this.isDisplay = isDisplay;
        this.unreadCount = unreadCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Named getIsDisplay rather than isDisplay, so bean-style tools see a property called
     * isDisplay.
     */
    public boolean getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
