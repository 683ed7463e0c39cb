/*
 * Receives a friend-state result for one chat message and forwards it to MsgFragment's static UI
 * handler as message 226, with the state in arg1 and the ChatEntity in obj, so the result is
 * handled on that handler's thread.
 */
package com.alverio.school.view.fragment;

import android.os.Message;

import com.alverio.school.protocol.request.ServerRequests;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

class MsgFriendCheckCallback implements ServerRequests.FriendCheckCallback {
    /**
     * 所属的MsgFragment
     */
    private final MsgFragment fragment;
    /**
     * 聊天消息
     */
    private final ChatEntity entity;

    MsgFriendCheckCallback(MsgFragment fragment, ChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public void onFriendState(int state) {
        Message msg = new Message();
        msg.arg1 = state;
        msg.obj = entity;
        msg.what = 226;
        MsgFragment.uiHandler.sendMessage(msg);
    }
}
