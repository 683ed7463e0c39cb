/*
 * Holds a MediaPlayer together with the chat message it is playing, so a playback callback can
 * recover that message through getChatMsg.
 */
package com.alverio.school.audio;

import android.media.MediaPlayer;

import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

public class ChatMediaPlayer extends MediaPlayer {
	
	private ChatMsg chatMsg;

	public ChatMsg getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(ChatMsg chatMsg) {
		this.chatMsg = chatMsg;
	}

}
