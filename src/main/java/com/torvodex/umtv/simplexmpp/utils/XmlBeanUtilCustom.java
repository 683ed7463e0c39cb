/*
 * Each getter passes its message type's class to XmlBeanUtil.xml2Bean and casts the result to that
 * type. xml2Bean builds a fresh XStream on every call, reads the class's annotations and allows
 * only types under the class's package. The getters share no state, so they can be called in any
 * order and from any thread.
 */
package com.torvodex.umtv.simplexmpp.utils;

import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.PromptMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.ReplyFeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VedioMeetMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;

/**
 * Reads the body of each message type into its bean.
 */
public class XmlBeanUtilCustom {

    /**
     * Parse errors from XStream, and a ClassCastException when the XML maps to a class other than
     * FileMsg, pass to the caller. Utils.getChatMsgContent instead turns failures into null.
     */
    public static FileMsg getFileMsg(String xml) {
        return (FileMsg) XmlBeanUtil.xml2Bean(FileMsg.class, xml);
    }

    public static TextPicAtMsg getTextPicAtMsg(String xml) {
        return (TextPicAtMsg) XmlBeanUtil.xml2Bean(TextPicAtMsg.class, xml);
    }

    public static VoiceMsg getVoiceMsg(String xml) {
        return (VoiceMsg) XmlBeanUtil.xml2Bean(VoiceMsg.class, xml);
    }

    public static SmsMsg getSmsMsg(String xml) {
        return (SmsMsg) XmlBeanUtil.xml2Bean(SmsMsg.class, xml);
    }

    public static PromptMsg getPromptMsg(String xml) {
        return (PromptMsg) XmlBeanUtil.xml2Bean(PromptMsg.class, xml);
    }

    public static RichTextMsg getRichTextMsg(String xml) {
        return (RichTextMsg) XmlBeanUtil.xml2Bean(RichTextMsg.class, xml);
    }

    public static VedioMeetMsg getVedioMeetMsg(String xml) {
        return (VedioMeetMsg) XmlBeanUtil.xml2Bean(VedioMeetMsg.class, xml);
    }

    /**
     * Every getter differs only in its class. A new message type needs its bean class and one more
     * getter of this shape.
     */
    public static FeedBackMsg getFeedBackMsg(String xml) {
        return (FeedBackMsg) XmlBeanUtil.xml2Bean(FeedBackMsg.class, xml);
    }

    public static ReplyFeedBackMsg getReplyFeedBackMsg(String xml) {
        return (ReplyFeedBackMsg) XmlBeanUtil.xml2Bean(ReplyFeedBackMsg.class, xml);
    }

    public static InteractMsg getInteractMsg(String xml) {
        return (InteractMsg) XmlBeanUtil.xml2Bean(InteractMsg.class, xml);
    }
}
