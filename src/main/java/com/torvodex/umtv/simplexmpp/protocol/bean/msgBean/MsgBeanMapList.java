/*
 * Maps a numeric message type to the bean class that holds that message's body. getMsgBeanClass
 * turns the int into its decimal string and looks it up in a fixed table filled once when the
 * class loads.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import java.util.HashMap;
import java.util.Map;

public class MsgBeanMapList {

    private static Map<String, Class> msgBeanMap = new HashMap<String, Class>() {
        private static final long serialVersionUID = 2248101653531481866L;

        {
            put("1", TextPicAtMsg.class);
            put("2", VoiceMsg.class);
            put("3", FileMsg.class);
            put("4", SmsMsg.class);
            put("5", RichTextMsg.class);
            put("6", PromptMsg.class);
            put("11", WorkLineMsg.class);
            put("13", CallRecordMsg.class);
            put("14", VedioMeetMsg.class);
            put("15", InteractMsg.class);
            put("16", FeedBackMsg.class);
            put("17", ReplyFeedBackMsg.class);
        }
    };

    public static Class getMsgBeanClass(int msgType){
        // For example, 14 becomes "14" and yields VedioMeetMsg. Types with no entry, such as 7 or
        // 12, return null.
        return msgBeanMap.get(msgType + "");
    }
}
